/*
 * Describes one order the game wants paid: its own order id, an integer amount, product, role and
 * server details, free extend text and a notify address. It is a plain Serializable bean with a
 * getter and a setter for each field. Its toString lists every field for logging.
 */
package com.kf.core.bean;

import java.io.Serializable;

/**
 * 支付订单信息。KFChannelSDK.pay checks the declared fields by reflection, so add no other field.
 */
public class PayInfo implements Serializable {
    private String cpOrderId;
    /**
     * 金额，单位元
     */
    private int amount;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String extend;
    private String notifyUrl;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    /**
     * Whole yuan held in an int, so a fractional price cannot be expressed; 6 means six yuan.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Uses plain concatenation, so a null field prints as the word null, and the amount prints as
     * its raw integer.
     */
    @Override
    public String toString() {
        return "PayInfo{cpOrderId=" + cpOrderId + ", amount=" + amount + ", productId=" + productId
                + ", productName=" + productName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", serverId=" + serverId + ", serverName=" + serverName + ", extend=" + extend
                + ", notifyUrl=" + notifyUrl + "}";
    }
}
