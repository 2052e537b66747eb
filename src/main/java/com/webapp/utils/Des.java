/*
 * Decrypts Base64 DES ciphertext with a text key.
 */
package com.webapp.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {

    //data 为服务端 DES 加密后的 Base64 文本
    public static String decrypt(String data, String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the key and throws if there are fewer.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        // A wrong key or damaged data makes doFinal throw, and the exception reaches the caller.
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
