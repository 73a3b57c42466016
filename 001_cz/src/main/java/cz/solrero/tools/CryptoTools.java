package cz.solrero.tools;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short texts stored in the database (passwords, credit check values):
 * AES/CBC with a random IV and a key derived (SHA-256) from a constant of this class; the result
 * is Base64 of IV and cipher text.
 */
public class CryptoTools {

    private static final String KEY_SOURCE = "cz.solrero.tools.CryptoTools/postmistr";
    private static final CryptoTools instance = new CryptoTools();

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    private CryptoTools() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes(StandardCharsets.UTF_8));
            // AES-128 key from the first 16 bytes of the SHA-256 hash. Changing KEY_SOURCE makes
            // every stored value undecryptable.
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static CryptoTools getInstance() {
        return instance;
    }

    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on each call means the same text encrypts differently every time,
            // so encrypted values cannot be compared to find equal texts.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout is the 16-byte IV followed by the cipher text, and decrypt relies on it.
            // Example: "abc" gives 16 + 16 bytes, which is 44 Base64 characters.
            byte[] result = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(result);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Chyba sifrovani", e);
        }
    }

    /** The original text; an exception for a text that was not produced by encrypt. */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.getDecoder().decode(text.trim());
            // PKCS5 padding always adds at least one 16-byte block, so anything encrypt made is at
            // least 32 bytes long. Invalid Base64 already throws IllegalArgumentException in the
            // decoder.
            if (data.length < 32) {
                throw new IllegalArgumentException("Neplatny sifrovany text");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Neplatny sifrovany text", e);
        }
    }
}
