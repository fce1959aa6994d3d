/*
 * Builds each remote call as a RequestCall around Flowable.fromCallable, so the HTTP work runs on
 * the thread that subscribes and its exceptions reach subscribers as errors. All traffic goes
 * through post, which turns name/value pairs into a JSON body, sends it, checks the answer's code
 * and converts its data to the wanted type. request only posts; change posts and then reloads
 * syncData into LocalDataStore; signedIn and signedOut store or clear the current user and connect
 * or disconnect MqManager. baseUrl and sslSocketFactory are state shared by every call, set by
 * init, useHttp, useHttps and setCertificate.
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solmeno.id3.sdk.data.AppVersion;
import com.solmeno.id3.sdk.data.Cmd;
import com.solmeno.id3.sdk.data.Device;
import com.solmeno.id3.sdk.data.Home;
import com.solmeno.id3.sdk.data.Room;
import com.solmeno.id3.sdk.data.Rule;
import com.solmeno.id3.sdk.data.Scene;
import com.solmeno.id3.sdk.data.Timer;
import com.solmeno.id3.sdk.data.User;
import com.solmeno.id3.sdk.data.gdpr.GdprPolicy;
import com.solmeno.id3.sdk.data.gdpr.GdprPolicyType;
import com.solmeno.id3.sdk.data.response.GetAuthorizedResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import io.reactivex.Flowable;

/**
 * The cloud's HTTP API. Every call is a POST of a JSON object to {base}/api/{name}, the access
 * token among its fields; the answer is {"code", "msg", "data"}, code "0" for success. The calls
 * that sign in, sign out or sync also keep LocalDataStore up to date.
 */
public class ApiClient {
    /** The server's code for an access token it no longer accepts. */
    public static final String CODE_TOKEN_INVALID = "10002";

    /**
     * One shared instance, so the base URL and socket factory chosen on it apply to every later
     * call from any caller.
     */
    private static ApiClient instance = new ApiClient();
    private final Gson gson = new Gson();
    private String baseUrl;
    /**
     * Null means each HTTPS connection keeps its default factory and the system trust store; only
     * setCertificate sets it.
     */
    private SSLSocketFactory sslSocketFactory;
    /**
     * Told to show sign-in when a request that carried a token gets the invalid-token answer; may
     * stay null.
     */
    private SdkListener listener;

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Starts on the plain HTTP base URL and leaves any socket factory set earlier unchanged.
     */
    public void init(Application application) {
        baseUrl = AppConfig.httpBaseUrl;
    }

    public void useHttp() {
        baseUrl = AppConfig.httpBaseUrl;
        sslSocketFactory = null;
    }

    /** Talks HTTPS from now on, trusting the system's certificates. */
    public void useHttps() {
        baseUrl = AppConfig.httpsBaseUrl;
        // Clearing the factory makes post fall back to the connection's default trust handling.
        sslSocketFactory = null;
    }

    /** Talks HTTPS from now on, trusting the server's X.509 certificate. */
    public void setCertificate(InputStream certificate) {
        try {
            // Builds an in-memory keystore, created empty by load(null, null), that holds just the
            // one certificate read from the stream.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(certificate));
            // A trust manager built on that keystore trusts only chains anchored at this
            // certificate; the TLS context turns it into the factory post sets on each HTTPS
            // connection.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            sslSocketFactory = context.getSocketFactory();
            baseUrl = AppConfig.httpsBaseUrl;
        } catch (Exception e) {
            // Any failure, such as an unreadable stream or a malformed certificate, still switches
            // to HTTPS, but with the system's trust store.
            useHttps();
        }
    }

    public void setListener(SdkListener listener) {
        this.listener = listener;
    }

    // Account

    public RequestCall<Boolean> login(String token, String loginName, String password, boolean keepLogin) {
        return call(() -> {
            // post throws on any failure and never returns null, so reaching return true means the
            // user was stored and MQTT was started.
            signedIn(post("login", User.class, token, "loginName", loginName, "password", password, "keepLogin", keepLogin));
            return true;
        });
    }

    /** Creates the account, with a default home. */
    public RequestCall<Boolean> register(String email, String password) {
        // The comparison is true whenever post returns, because null data already throws; failures
        // arrive as errors, not as false.
        return call(() -> post("register", User.class, null, "email", email, "password", password) != null);
    }

    public RequestCall<User> loginUser(String account, String password, boolean keepLogin) {
        return call(() -> {
            User user = signedIn(post("login", User.class, null, "loginName", account, "password", password, "keepLogin", keepLogin));
            // Runs only after a successful sign-in, since post throws first on failure; passing a
            // null token means an invalid-token answer cannot end a session here.
            LocalDataStore.getInstance().setLoginInfo(account, password);
            return user;
        });
    }

    public RequestCall<User> getLoginState(String token) {
        // Treats the token's user as a fresh sign-in: stores it and reconnects MQTT.
        return call(() -> signedIn(post("userInfo", User.class, token)));
    }

    public RequestCall<User> getCachedUser() {
        return call(() -> {
            // Answers from LocalDataStore without any request; no stored user is reported with the
            // invalid-token code, as an expired session would be.
            User user = LocalDataStore.getInstance().getCurrentUser();
            if (user == null) throw ApiException.of(CODE_TOKEN_INVALID, "Not signed in");
            return user;
        });
    }

    public RequestCall<Boolean> verifyAccount(String account) {
        return request("verifyAccount", Boolean.class, null, "account", account);
    }

    public RequestCall<Boolean> requestPasswordReset(String account) {
        return request("resetPassword", Boolean.class, null, "account", account);
    }

    /** Changes the password; the login kept for the next sign-in gets the new one. */
    public RequestCall<Boolean> modifyPassword(String token, String account, String oldPassword, String newPassword) {
        return call(() -> {
            Boolean changed = post("modifyPassword", Boolean.class, token, "account", account,
                    "oldPassword", oldPassword, "newPassword", newPassword);
            // Reached only when post succeeded, so a rejected change leaves the stored password as
            // it was.
            LocalDataStore.getInstance().setLoginInfo(account, newPassword);
            return changed;
        });
    }

    /** Saves the user's name (userInfo) and this client's details with the account. */
    public RequestCall<User> registerUser(String token, String userInfo, String programName, String deviceCode,
                                          String deviceToken, String appCode, String brand, String model,
                                          String osVersion, String programVersion) {
        return call(() -> signedIn(post("registerUser", User.class, token, "userInfo", userInfo,
                "programName", programName, "deviceCode", deviceCode, "deviceToken", deviceToken,
                "appCode", appCode, "brand", brand, "model", model, "osVersion", osVersion,
                "programVersion", programVersion)));
    }

    public RequestCall<Boolean> logoutAll(String token) {
        return call(() -> signedOut(post("logout", Boolean.class, token)));
    }

    public RequestCall<Boolean> clearAccount(String account, String password) {
        // The token comes from LocalDataStore when the work runs; on success MQTT disconnects and
        // the stored user is cleared.
        return call(() -> signedOut(post("clearAccount", Boolean.class, currentToken(), "account", account,
                "password", password)));
    }

    public RequestCall<Boolean> deleteUser(String ids, String token) {
        return call(() -> signedOut(post("deleteUser", Boolean.class, token, "ids", ids)));
    }

    public RequestCall<String> uploadFile(String token, File file) {
        return call(() -> upload(token, file));
    }

    /** Uploads the picture and saves its address as the user's logo; gives the address. */
    public RequestCall<String> uploadUserIcon(String token, File file) {
        return call(() -> {
            // The upload has to finish first because the address it returns is the logo saved; the
            // user the server returns then replaces the stored one.
            String url = upload(token, file);
            LocalDataStore.getInstance().setCurrentUser(post("updateUser", User.class, token, "logo", url));
            return url;
        });
    }

    /** Uploads the log file for support. */
    public RequestCall<Boolean> uploadLog(String token, File log) {
        return call(() -> upload(token, log) != null);
    }

    // Versions and policies

    /** type 1: the app's newest version; type 5: the newest firmware for a device. */
    public RequestCall<AppVersion> checkVersion(String headCode, String languageCode, String appVersion, int type) {
        // Sends the stored token, which may be null when nobody is signed in; post only ends the
        // session for an invalid-token answer when the token is non-null.
        return request("checkVersion", AppVersion.class, currentToken(), "headCode", headCode,
                "languageCode", languageCode, "appVersion", appVersion, "type", type);
    }

    public RequestCall<GdprPolicy> getGdprPolicy(String policyCode, String homeId) {
        return request("getGdprPolicy", GdprPolicy.class, currentToken(), "policyCode", policyCode, "homeId", homeId);
    }

    public RequestCall<Boolean> updateGdprPolicy(String token, Map<GdprPolicyType, Boolean> policies) {
        return request("updateGdprPolicy", Boolean.class, token, "policies", policies);
    }

    // Sync

    /** Loads the account's homes with their rooms, devices, scenes and timers into LocalDataStore. */
    public RequestCall<Boolean> syncData(String token) {
        return call(() -> {
            // Replaces LocalDataStore's data with the whole sync answer; change repeats this step
            // after each edit.
            LocalDataStore.getInstance().setData(post("syncData", LocalDataStore.SyncData.class, token));
            return true;
        });
    }

    // Homes

    public RequestCall<Home> createHome(String token, String name, String location, String city, String timeZone,
                                        double latitude, double longitude) {
        return change("createHome", Home.class, token, "name", name, "location", location, "city", city,
                "timeZone", timeZone, "lat", latitude, "lng", longitude);
    }

    public RequestCall<Home> createHomeLocation(String token, String name, String location, String timeZone,
                                                double latitude, double longitude) {
        // Passes a null city, which Gson writes as a JSON null field.
        return createHome(token, name, location, null, timeZone, latitude, longitude);
    }

    /** Shares the homes with the account. */
    public RequestCall<Boolean> shareHomes(String token, String account, ArrayList<Home> homes) {
        // Only the homes' codes are sent; codes skips null entries, so an empty or all-null list
        // sends an empty array.
        return request("shareHomes", Boolean.class, token, "account", account, "homes", codes(homes));
    }

    /** Stops sharing the homes with the account. */
    public RequestCall<Boolean> unshareHomes(String token, String account, ArrayList<Home> homes) {
        return request("unshareHomes", Boolean.class, token, "account", account, "homes", codes(homes));
    }

    /** Saves the home's name, logo and place; gives the home as saved. */
    public RequestCall<Home> saveHome(String token, String homeId, String name, String logo, double latitude,
                                      double longitude) {
        return change("saveHome", Home.class, token, "homeId", homeId, "name", name, "logo", logo,
                "lat", latitude, "lng", longitude);
    }

    public RequestCall<Boolean> deleteHome(String token, String homeId) {
        return change("deleteHome", Boolean.class, token, "homeId", homeId);
    }

    public RequestCall<Boolean> updateHomeMode(String token, String homeId, int mode) {
        // Goes through request, not change, so the mode is saved without a resync, while
        // updateHomeName on the same endpoint does resync.
        return request("updateHome", Boolean.class, token, "homeId", homeId, "mode", mode);
    }

    public RequestCall<Boolean> updateHomeName(String token, String homeId, String name) {
        return change("updateHome", Boolean.class, token, "homeId", homeId, "name", name);
    }

    public RequestCall<Boolean> renameHome(String homeId, String name) {
        return updateHomeName(currentToken(), homeId, name);
    }

    public RequestCall<ArrayList<GetAuthorizedResponse.DestAccount>> getAuthorizedAccounts(
            String token, String account, int type, String homeId, String start, String size) {
        // The TypeToken subclass keeps the list's element type at run time, so Gson builds
        // DestAccount objects rather than maps.
        return request("getAuthorizedAccounts", new TypeToken<ArrayList<GetAuthorizedResponse.DestAccount>>() {}.getType(),
                token, "homeId", homeId);
    }

    public RequestCall<String> getSessionCode(String token, String homeId) {
        // The four code getters share one endpoint and differ only in kind and in the subject
        // sent, a home code or a MAC.
        return request("getCode", String.class, token, "kind", "session", "subject", homeId);
    }

    public RequestCall<String> getPairCode(String token, String homeId) {
        return request("getCode", String.class, token, "kind", "pair", "subject", homeId);
    }

    public RequestCall<String> getHomeIdentifier(String token, String homeId) {
        return request("getCode", String.class, token, "kind", "home", "subject", homeId);
    }

    public RequestCall<String> getBindKey(String token, String mac) {
        return request("getCode", String.class, token, "kind", "bind", "subject", mac);
    }

    // Rooms, scenes, timers

    /** A room of the home, or of the zone, with that code. */
    public RequestCall<Room> createRoom(String token, String homeId, String name, String icon) {
        return change("createRoom", Room.class, token, "subject", homeId, "name", name, "logo", icon);
    }

    public RequestCall<Room> updateRoom(String token, String roomId, String name, String icon) {
        return change("updateRoom", Room.class, token, "roomCode", roomId, "name", name, "logo", icon);
    }

    /** Deletes the room; its devices stay in the home, in no room. */
    public RequestCall<Boolean> deleteRoom(String token, String roomId) {
        return change("deleteRoom", Boolean.class, token, "roomCode", roomId);
    }

    public RequestCall<Room> addRoom(String token, String homeId, String name, String icon) {
        return createRoom(token, homeId, name, icon);
    }

    public RequestCall<Scene> createScene(String token, String homeId, String name, String icon,
                                          ArrayList<Rule> rules, ArrayList<Timer> timers) {
        return change("saveScene", Scene.class, token, "homeId", homeId, "name", name, "logo", icon,
                "rules", rules, "timers", timers);
    }

    public RequestCall<Scene> updateScene(String token, String homeId, String sceneId, String name, String icon,
                                          ArrayList<Rule> rules) {
        return change("saveScene", Scene.class, token, "homeId", homeId, "sceneCode", sceneId, "name", name,
                "logo", icon, "rules", rules);
    }

    public RequestCall<Boolean> deleteScene(String token, String sceneId) {
        return change("deleteScene", Boolean.class, token, "sceneCode", sceneId);
    }

    /** Runs the scene: its devices get their rules' commands, and report back over MQTT (P013). */
    public RequestCall<Boolean> triggerScene(String token, String sceneId) {
        return request("triggerScene", Boolean.class, token, "sceneCode", sceneId);
    }

    public RequestCall<Boolean> deleteTimer(String token, String timerId) {
        return change("deleteTimer", Boolean.class, token, "timerCode", timerId);
    }

    /** Creates the timer, or saves it when it has a code; gives its code. */
    public RequestCall<String> createTimer(String token, Timer timer) {
        // Gson serializes the whole Timer as a nested object under the timer field, with a code
        // when it has one.
        return change("saveTimer", String.class, token, "timer", timer);
    }

    public RequestCall<Timer> getTimer(String token, String homeId, int timerId) {
        return request("getTimer", Timer.class, token, "homeId", homeId, "timerCode", String.valueOf(timerId));
    }

    // Devices

    /** mode 1 binds the device to the home subject; mode 3 moves it to the room subject. Both set the name and the logo given.
     * The bound device, in its home and room, is then in LocalDataStore, where the screens look it up next. */
    public RequestCall<Device> bindDevice(String token, String mac, String deviceType, String name, String subject,
                                          int mode, String logo) {
        return change("bindDevice", Device.class, token, "mac", mac, "deviceType", deviceType, "name", name,
                "subject", subject, "mode", mode, "logo", logo);
    }

    public RequestCall<Boolean> setWifiConfig(String token, String mac, String ssid, String password, String key,
                                              String ext) {
        return request("setWifiConfig", Boolean.class, token, "mac", mac, "ssid", ssid, "password", password,
                "key", key, "ext", ext);
    }

    public RequestCall<Boolean> removeDevice(String token, String mac, String deviceType) {
        return change("removeDevice", Boolean.class, token, "mac", mac, "deviceType", deviceType);
    }

    /** The result comes over MQTT (P009, action 105). */
    public RequestCall<Boolean> removeSubDevice(String token, String parentMac, String parentType, String mac,
                                                String deviceType) {
        return request("removeSubDevice", Boolean.class, token, "parentMac", parentMac, "parentType", parentType,
                "mac", mac, "deviceType", deviceType);
    }

    /**
     * Has the hub pair a child of that type; the result comes over MQTT (P009, action 204, then
     * P003 with the hub's children).
     */
    public RequestCall<Boolean> pairDevice(String token, String hostMac, String hostType, String childMac,
                                           String childType, int type, int mode) {
        return request("pairDevice", Boolean.class, token, "hostMac", hostMac, "hostType", hostType,
                "mac", childMac, "deviceType", childType, "type", type, "mode", mode);
    }

    /** Starts the device's firmware update; progress (P026) and result (P009, action 109) come over MQTT. */
    public RequestCall<Boolean> updateFirmware(String token, String mac, String deviceType, String versionCode) {
        return request("updateFirmware", Boolean.class, token, "mac", mac, "deviceType", deviceType,
                "versionCode", versionCode);
    }

    /** Puts the devices in relation with the subject: 1 the home (out of any room), 3 the room. */
    public RequestCall<Boolean> updateRelations(String token, String subject, int type, ArrayList<Device> devices) {
        // The MAC list is built when the method is called, outside the Flowable, so a null list or
        // device throws straight to the caller instead of arriving as an error.
        ArrayList<String> macs = new ArrayList<>();
        for (Device device : devices) macs.add(device.getMac());
        return change("updateRelation", Boolean.class, token, "subject", subject, "type", type, "macs", macs);
    }

    public RequestCall<Boolean> updateRelation(String token, String subject, int type, String mac, String data) {
        ArrayList<String> macs = new ArrayList<>();
        macs.add(mac);
        return change("updateRelation", Boolean.class, token, "subject", subject, "type", type, "macs", macs,
                "data", data);
    }

    public RequestCall<Device> getDevice(String token, String mac, String homeId) {
        return request("getDevice", Device.class, token, "mac", mac, "homeId", homeId);
    }

    /** The device as the server has it; a device LocalDataStore holds takes that state there too (a new Wi-Fi). */
    public RequestCall<Device> getDeviceInfo(String token, String mac, String deviceType) {
        return call(() -> {
            Device device = post("getDevice", Device.class, token, "mac", mac, "deviceType", deviceType);
            // Only a device already held in LocalDataStore is overwritten; a device it does not
            // know is returned without being stored.
            if (LocalDataStore.getInstance().getDevice(device.getMac()) != null) LocalDataStore.getInstance().saveDevice(device);
            return device;
        });
    }

    public RequestCall<Device> fetchDeviceInfo(String homeId, String mac, String deviceType) {
        return getDevice(currentToken(), mac, homeId);
    }

    /** Loads the home's devices into LocalDataStore. */
    public RequestCall<ArrayList<Device>> fetchDevices(String homeId) {
        return call(() -> {
            ArrayList<Device> devices = post("fetchDevices", new TypeToken<ArrayList<Device>>() {}.getType(),
                    currentToken(), "homeId", homeId);
            // The list is stored only when it is for the home LocalDataStore currently has
            // selected; a null homeId or another home just returns it.
            if (homeId != null && homeId.equals(LocalDataStore.getInstance().getHomeId())) {
                LocalDataStore.getInstance().setDevices(devices);
            }
            return devices;
        });
    }

    /** Reports the devices and their state, for support. */
    public RequestCall<Boolean> syncDevices(String token, ArrayList<Device> devices) {
        return request("reportDevices", Boolean.class, token, "devices", devices);
    }

    /** Device control: the device's new state comes back over MQTT (P013). */
    public RequestCall<Boolean> sendData(String token, String homeId, String mac, ArrayList<Cmd.DataCmd> cmds, int action) {
        return request("sendData", Boolean.class, token, "homeId", homeId, "mac", mac, "cmds", cmds, "action", action);
    }

    public RequestCall<Boolean> checkNetwork() {
        // Sends a null token, so even an invalid-token answer cannot end the session.
        return request("ping", Boolean.class, null);
    }

    // Plumbing

    private static String currentToken() {
        // Passed as an argument to request, the token is read when the call is built; inside a
        // call lambda, as in clearAccount and fetchDevices, it is read when the work runs.
        return LocalDataStore.getInstance().getAccessToken();
    }

    /**
     * Keeps the homes' order, so the server gets codes in the same order as the list.
     */
    private static ArrayList<String> codes(ArrayList<Home> homes) {
        ArrayList<String> codes = new ArrayList<>();
        for (Home home : homes) {
            if (home != null) codes.add(home.getCode());
        }
        return codes;
    }

    private String upload(String token, File file) throws Exception {
        // Reads the whole file into memory, since it travels Base64-encoded inside the JSON body;
        // every 3 bytes become 4 characters, so a 3 KB file adds about 4 KB.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return post("uploadFile", String.class, token, "name", file.getName(),
                "content", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    private User signedIn(User user) {
        LocalDataStore.getInstance().setCurrentUser(user);
        // Runs on the subscribing thread, so the MQTT connect is posted to the main thread and
        // happens after this method has returned.
        new Handler(Looper.getMainLooper()).post(() -> MqManager.getInstance().connect());
        return user;
    }

    private Boolean signedOut(Boolean result) {
        // Disconnects MQTT before clearing the user; reached only after a successful request, so a
        // failed sign-out keeps both.
        MqManager.getInstance().disconnect();
        LocalDataStore.getInstance().setCurrentUser(null);
        return result;
    }

    private <T> RequestCall<T> call(Callable<T> callable) {
        // Every public method ends here, so all results, including cached ones, reach callers
        // through the same RequestCall type.
        return new RequestCall<T>().fromFlowable(Flowable.fromCallable(callable));
    }

    private <T> RequestCall<T> request(String name, Type type, String token, Object... fields) {
        // Builds no local state change; the answer's data is the only result.
        return call(() -> post(name, type, token, fields));
    }

    /** A request that changes the account's data, then loads the data again into LocalDataStore. */
    private <T> RequestCall<T> change(String name, Type type, String token, Object... fields) {
        return call(() -> {
            T result = post(name, type, token, fields);
            // The sync reuses the caller's token; if it fails, the call reports that error
            // although the server already applied the change.
            LocalDataStore.getInstance().setData(post("syncData", LocalDataStore.SyncData.class, token));
            return result;
        });
    }

    /** Posts the fields (name, value, name, value...) and gives the answer's data as that type. */
    private <T> T post(String name, Type type, String token, Object... fields) throws Exception {
        JsonObject body = new JsonObject();
        // A null token is written as a JSON null field rather than left out.
        body.addProperty("token", token);
        // Fields come in pairs, and i + 1 < length drops a trailing value with no partner: ("a",
        // 1, "b") sends only a. Each value goes through Gson, so lists, maps and model objects
        // become nested JSON.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.add((String) fields[i], gson.toJsonTree(fields[i + 1]));
        }
        // With the name login, the request goes to the base URL followed by /api/login.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/api/" + name).openConnection();
        // The pinned factory applies only to HTTPS connections; with the plain HTTP base URL it is
        // ignored.
        if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        // 10 seconds to connect and 20 to read; a timeout is an IOException and ends up as code -1
        // below.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        JsonObject answer;
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            // From status 400 up the error stream is read, so the server's JSON error body still
            // yields its code; with no stream the text stays empty, fails as a non-object and
            // becomes code -1.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            answer = JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
        } catch (java.io.IOException | RuntimeException e) {
            throw ApiException.of("-1", e.getMessage());
        } finally {
            // Runs on success and on failure alike, releasing the connection before the answer is
            // checked.
            connection.disconnect();
        }
        // A missing code counts as -1; anything other than "0" fails, whatever the HTTP status
        // was.
        String code = answer.has("code") ? answer.get("code").getAsString() : "-1";
        if (!"0".equals(code)) {
            // Only requests that carried a token end the session, so a failed sign-in with a null
            // token just reports the error.
            if (CODE_TOKEN_INVALID.equals(code) && token != null) sessionExpired();
            throw ApiException.of(code, answer.has("msg") ? answer.get("msg").getAsString() : null);
        }
        JsonElement data = answer.get("data");
        // Absent or null data fails as 20009, so post never returns null and callers can use its
        // result without a null check.
        T result = data == null || data.isJsonNull() ? null : gson.<T>fromJson(data, type);
        if (result == null) throw ApiException.of("20009", null);
        return result;
    }

    /**
     * The user and MQTT are cleared at once on the worker thread, while the listener runs later on
     * the main thread, where UI navigation can happen.
     */
    private void sessionExpired() {
        MqManager.getInstance().disconnect();
        LocalDataStore.getInstance().setCurrentUser(null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.goToSignIn();
        });
    }
}
