/*
 * Turns a Base64 string into plain UTF-8 text with a key fixed at construction. Each decrypt call
 * gets its own Cipher, so calls do not share cipher state.
 */
package com.rt.mobile.english.service;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the remote URL config: Base64 text of AES cipher text made with the given key alone
 * (no IV is passed, so ECB with PKCS5 padding).
 */
public class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private final SecretKeySpec secretKey;

    public AES(String key) {
        // The key's UTF-8 bytes are used as the AES key as they are, so it must encode to 16, 24
        // or 32 bytes or cipher init throws.
        this.secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // A wrong key or damaged input makes doFinal throw, which decrypt passes on to its caller.
        byte[] decrypted = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
