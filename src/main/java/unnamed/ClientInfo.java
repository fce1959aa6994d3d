package unnamed;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.TimeZone;

/**
 * Facts about this client for requests and logs.
 */
public class ClientInfo {

    /** This client's version name, as the settings show it. */
    public static String getVersionName() {
        android.app.Application app = SdkFacade.getInstance().application;
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** The first keep characters of the text, the rest hidden. */
    public static String mask(String text, int keep) {
        if (text == null) return null;
        if (text.length() <= keep) return text;
        StringBuilder masked = new StringBuilder(text.substring(0, keep));
        for (int i = keep; i < text.length(); i++) masked.append('*');
        return masked.toString();
    }

    /** The JSON text indented for reading, or as it is when it does not parse. */
    public static String formatJson(String json) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return json;
        }
    }
}
