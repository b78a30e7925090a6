package com.renrelix.android.fw2.helper;

import com.renrelix.android.fw2.helper.encrypt.RenrelixEncryption;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的描述，由Builder创建
 */
public class RequestEntity {

    private String mUrl;
    private String mRequestParams;
    private int mGact;
    private boolean mIsPostDirectly;
    private String mPostKey;
    private Map<String, String> mRequestHeaderMap = new HashMap<>();
    private int mTimeoutMs = 30 * 1000;
    private int mEncryptMethod = RenrelixEncryption.NONE;
    private String mEncryptKey = "";
    private int mDecryptMethod = RenrelixEncryption.NONE;
    private String mDecryptKey = "";

    private RequestEntity() {
    }

    public String getUrl() {
        return mUrl;
    }

    public String getRequestParams() {
        return mRequestParams;
    }

    public int getGact() {
        return mGact;
    }

    public boolean isPostDirectly() {
        return mIsPostDirectly;
    }

    public String getPostKey() {
        return mPostKey;
    }

    public Map<String, String> getRequestHeaderMap() {
        return mRequestHeaderMap;
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    public int getEncryptMethod() {
        return mEncryptMethod;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public int getDecryptMethod() {
        return mDecryptMethod;
    }

    public String getDecryptKey() {
        return mDecryptKey;
    }

    public static class Builder {
        private final RequestEntity mEntity = new RequestEntity();

        public Builder setUrl(String url) {
            mEntity.mUrl = url;
            return this;
        }

        /**
         * 可重复调用，后一次替换前一次；null表示不发送参数
         */
        public Builder setRequestParams(String requestParams) {
            mEntity.mRequestParams = requestParams;
            return this;
        }

        public Builder setGact(int gact) {
            mEntity.mGact = gact;
            return this;
        }

        /**
         * @param isPostDirectly true: 参数作为表单字段postKey的值发送; false: 参数作为请求体原样发送
         */
        public Builder setIsPostDirectly(boolean isPostDirectly, String postKey) {
            mEntity.mIsPostDirectly = isPostDirectly;
            mEntity.mPostKey = postKey;
            return this;
        }

        public Builder setRequestHeaderMap(Map<String, String> headerMap) {
            mEntity.mRequestHeaderMap = headerMap == null ? new HashMap<String, String>() : headerMap;
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            mEntity.mTimeoutMs = timeoutMs;
            return this;
        }

        /**
         * 请求参数的加密方式(RenrelixEncryption.BASE64/XXTEA/DES)与密钥
         */
        public Builder setEncrypt(int method, String key) {
            mEntity.mEncryptMethod = method;
            mEntity.mEncryptKey = key;
            return this;
        }

        /**
         * 返回内容的解密方式与密钥
         */
        public Builder setDecrypt(int method, String key) {
            mEntity.mDecryptMethod = method;
            mEntity.mDecryptKey = key;
            return this;
        }

        /**
         * 返回当前设置的一份副本，之后对Builder的修改不影响已返回的请求
         */
        public RequestEntity getRequestEntity() {
            RequestEntity entity = new RequestEntity();
            entity.mUrl = mEntity.mUrl;
            entity.mRequestParams = mEntity.mRequestParams;
            entity.mGact = mEntity.mGact;
            entity.mIsPostDirectly = mEntity.mIsPostDirectly;
            entity.mPostKey = mEntity.mPostKey;
            entity.mRequestHeaderMap = new HashMap<>(mEntity.mRequestHeaderMap);
            entity.mTimeoutMs = mEntity.mTimeoutMs;
            entity.mEncryptMethod = mEntity.mEncryptMethod;
            entity.mEncryptKey = mEntity.mEncryptKey;
            entity.mDecryptMethod = mEntity.mDecryptMethod;
            entity.mDecryptKey = mEntity.mDecryptKey;
            return entity;
        }
    }
}
