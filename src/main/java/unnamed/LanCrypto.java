package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the LAN packets a device sends from port 32100: AES with a key made from the
 * user's code.
 */
public class LanCrypto {

    public static byte[] keyFromUserCode(String userCode) {
        String code = userCode == null ? "" : userCode.replace("-", "");
        return Arrays.copyOf(code.getBytes(StandardCharsets.UTF_8), 16);
    }

    /** The plain bytes, or none when the data does not decrypt with this key. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
