/*
 * Read-only wrapper whose type parameter decides how the Data payload is parsed; it has no
 * setters, so its fields are only ever filled from JSON.
 */
package com.evrelio.android.sdk.entity;

/**
 * 服务器返回的公共结构: {"ResultCode": "...", "ResultMessage": "...", "Data": ...}，ResultCode "0"为成功
 */
public class BaseEntity<T> {
    private String ResultCode;
    private String ResultMessage;
    private T Data;

    public String getResultCode() {
        return ResultCode;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public T getData() {
        return Data;
    }
}
