/*
 * The certificate bytes live in one static field. fetch and loadCached fill it, and
 * getCertificateBytes and getTrustManagers read it, so one of the two loads has to run before
 * trust managers are asked for. fetch wraps the download in a Flowable run by RequestCall, sets
 * the field, then hands the bytes to the success consumer. save only writes bytes to server.cer in
 * the app's files folder and leaves the field as it is. getTrustManagers turns the held bytes into
 * a one-entry key store each time it is called.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

/**
 * The server's certificate: fetched from AppConfig.certUrl, kept in a file for the next start,
 * and held in memory for the HTTPS and MQTT connections.
 */
public class CertificateStore {
    private static byte[] certificate;

    public static void fetch(Consumer<byte[]> success, Consumer<ApiException> error) {
        // The download runs inside the callable, so an I/O failure becomes an error of the
        // Flowable rather than an exception thrown here.
        new RequestCall<byte[]>().fromFlowable(Flowable.fromCallable(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.certUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            } finally {
                // Disconnecting in finally releases the connection whether the read completes or
                // throws.
                connection.disconnect();
            }
        })).onSuccess(bytes -> {
            // The field is set before the success consumer runs, so that consumer can already call
            // getTrustManagers.
            certificate = bytes;
            success.accept(bytes);
        }).onError(error).start();
    }

    public static void save(Context context, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] loadCached(Context context) {
        File file = file(context);
        // A missing file gives null and leaves any certificate already held in memory untouched.
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            certificate = readAll(in);
            return certificate;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getCertificateBytes() {
        return certificate;
    }

    /** Trust managers that trust the server's certificate, or null for the system's. */
    public static TrustManager[] getTrustManagers() {
        if (certificate == null) return null;
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls initialises an empty key store; setCertificateEntry refuses a
            // store that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate)));
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            return factory.getTrustManagers();
        } catch (Exception e) {
            // Bytes that do not parse as an X.509 certificate are treated like having no
            // certificate at all.
            return null;
        }
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), "server.cer");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read gives -1 at the end of the stream, which ends the loop; each chunk of up to 4096
        // bytes is appended as it arrives.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
