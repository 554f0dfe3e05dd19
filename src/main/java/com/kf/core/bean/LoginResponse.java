/*
 * Serializable, so it can travel as an Intent or Bundle extra; the empty constructor leaves both
 * the open uid and the token null until the setters run.
 */
package com.kf.core.bean;

import java.io.Serializable;

/**
 * 登录结果，交给游戏的 uid 与 sid
 */
public class LoginResponse implements Serializable {
    private String openUid;
    private String accessToken;

    public LoginResponse() {
    }

    public LoginResponse(String openUid, String accessToken) {
        this.openUid = openUid;
        this.accessToken = accessToken;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
