/*
 * Collects share fields through setters, and show hands a plain-text ACTION_SEND to the system
 * chooser.
 */
package com.alnora.gsww.onekeyshare;

import android.content.Context;
import android.content.Intent;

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

    /**
     * 交给系统分享：标题和链接
     */
    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The title fills the subject, the title extra and the chooser heading.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // The message body is the url alone.
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
