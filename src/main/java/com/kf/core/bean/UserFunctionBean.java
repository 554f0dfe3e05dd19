/*
 * Immutable entry for the user-centre function list, holding an icon drawable name and a title
 * fixed at construction.
 */
package com.kf.core.bean;

/**
 * 用户中心功能项：图标 drawable 名、标题（构造参数 remind 不保存）
 */
public class UserFunctionBean {
    private final String icon;
    private final String title;

    public UserFunctionBean(String icon, String title, String remind) {
        this.icon = icon;
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
