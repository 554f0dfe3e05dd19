/*
 * Process-wide holder for the logged-in user. The eagerly created singleton only stores the
 * reference.
 */
package com.kf.core.user;

import com.kf.core.bean.UnionUserInfo;

/**
 * 当前登录用户（内存）。null means no session.
 */
public class UserManager {
    private static final UserManager sInstance = new UserManager();
    /**
     * Declared volatile so that a write on one thread is visible to reads on any other thread
     * without locking.
     */
    private volatile UnionUserInfo mUserInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return sInstance;
    }

    public UnionUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UnionUserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
