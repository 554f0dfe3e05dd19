/*
 * Holds one login session and account record: the ids and token from the server, the account name
 * and password also kept in local storage, phone and real-name state, and two switches for
 * identity checks and the float ball. The defaults keep switchRev at NORMAL and flow at 1 when the
 * server leaves them out.
 */
package com.kf.core.bean;

import java.io.Serializable;

/**
 * 登录用户信息，字段对应服务端 data 的 uid, token, open_uid, user_account, password, phone,
 * id_match, real_name, id_number, switch_rev, flow。
 */
public class UnionUserInfo implements Serializable {
    private String uid;
    private String token;
    private String openUid;
    private String userAccount;
    private String password;
    /**
     * Empty when no phone is bound.
     */
    private String phone;
    /**
     * 1 means the identity is verified.
     */
    private int idMatch;
    private String realName;
    private String idNumber;
    /**
     * NORMAL, TRY, IDENTIFICATION or FORCE_IDENTIFICATION; callers switch on it, so never null.
     */
    private String switchRev = "NORMAL";
    /**
     * 0 hides the float ball.
     */
    private int flow = 1;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIdMatch() {
        return idMatch;
    }

    public void setIdMatch(int idMatch) {
        this.idMatch = idMatch;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getSwitchRev() {
        return switchRev;
    }

    public void setSwitchRev(String switchRev) {
        // Replaces a null from JSON mapping or from a caller; together with the field default,
        // this keeps the value from ever being null.
        this.switchRev = switchRev == null ? "NORMAL" : switchRev;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }
}
