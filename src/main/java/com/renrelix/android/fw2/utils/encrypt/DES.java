package com.renrelix.android.fw2.utils.encrypt;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES(CBC, PKCS5Padding)加解密，密钥取UTF-8字节的前8位，不足8位补0，向量与密钥相同；
 * 密文以Base64(NO_WRAP)表示
 */
public class DES {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    public static String encryptDESWithBase64(String content, String key) throws Exception {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return new String(Base64.encode(encrypted, Base64.NO_WRAP), "UTF-8");
    }

    public static String decryptDESWithBase64(String content, String key) throws Exception {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE, key);
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, "UTF-8");
    }

    private static Cipher createCipher(int mode, String key) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
