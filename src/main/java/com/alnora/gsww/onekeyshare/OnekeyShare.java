package com.alnora.gsww.onekeyshare;

import android.content.Context;

/**
 * 一键分享
 */
public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        // [extras] plain until the extras issue
    }
}
