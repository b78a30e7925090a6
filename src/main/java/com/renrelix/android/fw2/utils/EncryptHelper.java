/*
 * Wraps the XXTEA, DES, MD5 and Android Base64 helpers as string-in, string-out calls, and adds
 * simple encodings built from a prefix, random characters and Base64. The XXTEA and DES methods
 * catch every exception and return the input unchanged, so a caller cannot tell a failure from a
 * result.
 */
package com.renrelix.android.fw2.utils;

import android.util.Base64;

import com.renrelix.android.fw2.utils.encrypt.DES;
import com.renrelix.android.fw2.utils.encrypt.MD5;
import com.renrelix.android.fw2.utils.encrypt.XXTEA;

/**
 * 加密帮助类
 */
public class EncryptHelper {


    /* Advance Encrypt */

    public static String encryptByXXTEAWithBase64(String content, String key) {
        try {
            // The UTF-8 bytes of content and key go through XXTEA, and the cipher bytes are then
            // Base64-encoded.
            return encodeByBase64(XXTEA.encrypt(content.getBytes("UTF-8"), key.getBytes("UTF-8")));
        } catch (Exception e) {
            // nothing to do
            return content;
        }
    }

    public static String decryptByXXTEAWithBase64(String content, String key) {
        try {
            return new String(XXTEA.decrypt(decodeByBase64(content), key.getBytes("UTF-8")), "UTF-8");
        } catch (Exception e) {
            // nothing to do
            return content;
        }
    }

    public static String encryptByDesWithBase64(String content, String key) {
        try {
            // DES receives at most the first 8 key characters, so "abcdefghij" becomes "abcdefgh"
            // and shorter keys pass unchanged. A null key throws inside the try and returns the
            // original content.
            return DES.encryptDESWithBase64(content, key.length() > 8 ? key.substring(0, 8) : key);
        } catch (Exception e) {
            // nothing to do
            return content;
        }
    }

    public static String decryptByDESWithBase64(String content, String key) {
        try {
            return DES.decryptDESWithBase64(content, key.length() > 8 ? key.substring(0, 8) : key);
        } catch (Exception e) {
            // nothing to do
            return content;
        }
    }

    /* Base64: String and byte[] */

    public static String encodeByBase64(String value) {
        // Input that Helper.isNotEmpty rejects is returned as given. Otherwise the bytes come from
        // the platform default charset, not explicitly UTF-8.
        return Helper.isNotEmpty(value) ? encodeByBase64(value.getBytes()) : value;
    }

    public static String encodeByBase64(byte[] value) {
        // NO_WRAP keeps the encoded output on one line without trailing newlines.
        return new String(Base64.encode(value, Base64.NO_WRAP));
    }

    public static byte[] decodeByBase64(String value) {
        return Base64.decode(value, Base64.NO_WRAP);
    }

    public static String decodeByBase64ToStrng(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP));
    }

    /* MD5 */

    public static String encryptByMD5(String content) {
        return MD5.md5(content);
    }

    /* 简单编码 */

    /**
     * 简单编码<br>
     * 编码格式: 前缀 + 随机字符串 + BASE64<br>
     *
     * @param prefix     前缀<br>
     * @param num        随机字符的数量, 0为不启用<br>
     * @param encodeStr  待编码的字符串<br>
     */
    public static String simpleEncode(String prefix, int num, String encodeStr) {
        String result = null;
        if (Helper.isNotEmpty(encodeStr)) {
            // For example, prefix "ab", num 3 and "hi" give "ab", then three random characters,
            // then "aGk=". Empty input yields null.
            result = String.format("%s%s%s", prefix, num > 0 ? Helper.createRandomString(num) : "", encodeByBase64(encodeStr));
        }
        return result;
    }

    /**
     * 简单解码<br>
     * 说明: 与simpleEncode(String, int, String)对称的解码算法<br>
     *
     * @param prefix    前缀，为空时不判断前缀<br>
     * @param num       随机字符的数量
     * @param decodeStr 待解码的字符串<br>
     */
    public static String simpleDecode(String prefix, int num, String decodeStr) {
        String result = null;
        // Decoding starts after the prefix plus num characters. A prefix that does not match
        // leaves the result null, and an empty prefix skips only the num random characters.
        if (Helper.isNotEmpty(decodeStr) && num >= 0 && decodeStr.length() > num) {
            if (Helper.isNotEmpty(prefix)) {
                if (decodeStr.startsWith(prefix)) {
                    result = decodeByBase64ToStrng(decodeStr.substring(prefix.length() + num));
                }
            } else {
                result = decodeByBase64ToStrng(decodeStr.substring(num));
            }
        }
        return result;
    }

    /**
     * BASE64编码后在第4位插入随机字符串
     */
    public static String simpleEncodeBbs(int num, String encodeStr) {
        StringBuilder result = null;
        if (Helper.isNotEmpty(encodeStr)) {
            final String base64Str = encodeByBase64(encodeStr);
            result = new StringBuilder(base64Str);

            final String randomStr = Helper.createRandomString(num);
            // Base64 of non-empty input is at least 4 characters long, so index 4 is always valid.
            // For "hi" ("aGk=") the random string ends up at the end.
            result.insert(4, randomStr);
        }
        return result == null ? null : result.toString();
    }
}
