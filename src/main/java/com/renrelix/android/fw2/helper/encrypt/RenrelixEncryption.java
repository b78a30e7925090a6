/*
 * Encodes request content with the method the request entity selects and prefixes the result with
 * that method's number as one digit. decryptImpl reads that digit back to choose the decoder.
 */
package com.renrelix.android.fw2.helper.encrypt;

import android.text.TextUtils;

import com.renrelix.android.fw2.helper.RequestEntity;
import com.renrelix.android.fw2.utils.EncryptHelper;
import com.renrelix.android.fw2.utils.Helper;

/**
 * 加密工具类
 */
public class RenrelixEncryption {

    /**
     * Marks content with no usable method digit, which decryptImpl returns unchanged.
     */
    public static final int NONE = -1;

    public static final int BASE64 = 0;
    public static final int XXTEA = 1;
    public static final int DES = 2;

    // Header添加上标识
    public static final int HEADER_ENCRYPTION = DES;

    /**
     * 加密，结果以加密方式的编号开头
     *
     * @param requestEntity
     */
    public static String encryptImpl(RequestEntity requestEntity, String content) {
        final int _id = requestEntity.getEncryptMethod();
        final String _key = requestEntity.getEncryptKey();

        switch (_id) {
            case BASE64:
                // Adding an int to a String concatenates them, so Base64 output starts with "0",
                // XXTEA output with "1" and DES output with "2".
                return BASE64 + EncryptHelper.encodeByBase64(content);
            case XXTEA:
                return XXTEA + EncryptHelper.encryptByXXTEAWithBase64(content, _key);
            case DES:
                return DES + EncryptHelper.encryptByDesWithBase64(content, _key);
        }
        // Any other method number, NONE included, returns the content without a prefix.
        return content;
    }

    /**
     * 解密，按内容首字符识别加密方式
     *
     * @param requestEntity
     */
    public static String decryptImpl(RequestEntity requestEntity, String content) {

        int _decryptId = requestEntity.getDecryptMethod();
        String _decryptKey = requestEntity.getDecryptKey();

        // Only the first character is parsed, which works because every method id is a single
        // digit.
        int _id = TextUtils.isEmpty(content) ? NONE : Helper.toInt("" + content.charAt(0), NONE);

        // 首字符与参数的decrypt一致或为Header添加的标识时才解密
        if (_id == NONE || (_id != _decryptId && _id != HEADER_ENCRYPTION)) return content;

        // Drops the digit before decoding, so "1xyz" with decrypt method 1 reaches XXTEA as "xyz".
        // Because HEADER_ENCRYPTION is DES, a leading "2" is decoded whatever the decrypt method
        // is.
        content = content.substring(1);

        switch (_id) {
            case BASE64:
                return EncryptHelper.decodeByBase64ToStrng(content);
            case XXTEA:
                return EncryptHelper.decryptByXXTEAWithBase64(content, _decryptKey);
            case DES:
                return EncryptHelper.decryptByDESWithBase64(content, _decryptKey);
        }
        return content;
    }
}
