/*
 * Carries a float-window icon address and a page address, filled through the setters from the
 * activity object of a login answer.
 */
package com.kf.core.bean;

import java.io.Serializable;

/**
 * 活动信息：悬浮窗图标和活动页地址
 */
public class ActivityInfo implements Serializable {
    private String iconUrl;
    private String url;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
