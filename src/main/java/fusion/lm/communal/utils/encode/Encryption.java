/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using the key's bytes
 * as both key and IV, and carries cipher text as single-line Base64; any exception is logged and
 * turned into an empty string.
 */
package fusion.lm.communal.utils.encode;

import android.util.Base64;

import fusion.lm.communal.utils.various.FLogger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, PKCS5 padding, the key also as IV) with the 16-character keys the fusion layer
 * builds; cipher text travels as Base64. A failure gives "".
 */
public class Encryption {

    private static final String TAG = "fusion_lm_sdk";

    public static String encrypt(String text, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            FLogger.e(TAG, "encrypt failed: " + e);
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            FLogger.e(TAG, "decrypt failed: " + e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // AES accepts 16, 24 or 32 key bytes and the CBC IV must be exactly 16, so only a 16-byte
        // key works; any other length throws here and the public method returns "".
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return cipher;
    }
}
