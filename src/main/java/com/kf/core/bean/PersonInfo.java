/*
 * Role data the game reports; HttpHelper.uploadUserInfo sends these five values as role_id,
 * role_name, role_level, server_id and server_name. The level is a String and is sent exactly as
 * the game set it.
 */
package com.kf.core.bean;

/**
 * 上报的角色信息
 */
public class PersonInfo {
    private String kfRoleId;
    private String kfRoleName;
    private String kfLevel;
    private String kfServerId;
    private String kfServerName;

    public String getKfRoleId() {
        return kfRoleId;
    }

    public void setKfRoleId(String kfRoleId) {
        this.kfRoleId = kfRoleId;
    }

    public String getKfRoleName() {
        return kfRoleName;
    }

    public void setKfRoleName(String kfRoleName) {
        this.kfRoleName = kfRoleName;
    }

    public String getKfLevel() {
        return kfLevel;
    }

    public void setKfLevel(String kfLevel) {
        this.kfLevel = kfLevel;
    }

    public String getKfServerId() {
        return kfServerId;
    }

    public void setKfServerId(String kfServerId) {
        this.kfServerId = kfServerId;
    }

    public String getKfServerName() {
        return kfServerName;
    }

    public void setKfServerName(String kfServerName) {
        this.kfServerName = kfServerName;
    }
}
