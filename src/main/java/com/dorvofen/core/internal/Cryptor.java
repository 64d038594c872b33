package com.dorvofen.core.internal;

import android.util.Base64;

import com.dorvofen.core.PwLog;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts request and response bodies with the session's encryption key (AES-128/CBC,
 * the key being the first 16 bytes of the key string's SHA-256, the random IV leading the Base64
 * text) and signs requests with the signature key (HMAC-SHA256, Base64).
 */
public class Cryptor {

    private static final String TAG = "Cryptor";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int IV_LENGTH = 16;

    /** @return the Base64 cipher text, or null when it fails */
    public String encrypt(String plainText, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV on every call means the same text and key give different output
            // each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));
            // The output is the 16-byte IV followed by the cipher text. For example, 5 bytes of
            // text pad to 16, giving 32 bytes, which is 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            PwLog.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /** @return the plain text, or null when it fails */
    public String decrypt(String cipherText, String key) {
        try {
            // DEFAULT decoding accepts wrapped input, and trim() drops surrounding whitespace.
            byte[] in = Base64.decode(cipherText.trim(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are the IV. Input shorter than 16 bytes makes the remaining
            // length negative, and the call returns null.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
        } catch (Exception e) {
            PwLog.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    /** @return the Base64 HMAC-SHA256 of the message under the key */
    public String hash(String message, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] keyBytes = key.getBytes(UTF8);
            // An empty key is not accepted by SecretKeySpec: sign with one zero byte instead.
            mac.init(new SecretKeySpec(keyBytes.length > 0 ? keyBytes : new byte[1], "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(message.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, a null key or message included, becomes a SignatureException. Unlike
            // encrypt and decrypt, this method never returns null.
            throw new SignatureException("Failed to generate HMAC: " + e.getMessage());
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        // Any key string yields a 128-bit AES key: SHA-256 gives 32 bytes and the first 16 are
        // kept. Both ends must derive the key the same way.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
