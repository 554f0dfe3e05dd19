package com.kf.core.bean;

/**
 * 用户中心功能项：图标 drawable 名、标题、提示
 */
public class UserFunctionBean {
    private final String icon;
    private final String title;
    private final String remind;

    public UserFunctionBean(String icon, String title, String remind) {
        this.icon = icon;
        this.title = title;
        this.remind = remind;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
