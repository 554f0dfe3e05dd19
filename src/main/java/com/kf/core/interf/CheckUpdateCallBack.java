/*
 * Declares one init hook that hands a UnionCallBack listener to its implementer.
 */
package com.kf.core.interf;

/**
 * 检测版本更新回调函数
 */
public interface CheckUpdateCallBack {
    void init(UnionCallBack listener);
}
