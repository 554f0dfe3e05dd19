/*
 * Generic result callback: a typed value on success, or an integer code and a message on failure.
 */
package com.kf.core.interf;

/**
 * SDK 统一回调
 */
public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
