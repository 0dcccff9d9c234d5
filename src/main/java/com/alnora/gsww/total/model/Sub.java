/*
 * Leaf entry of a guide group, read from JSON, with title and desc falling back to empty strings.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 指南条目：标题和说明
 */
public class Sub implements Serializable {
    private String title;
    private String desc;

    public Sub(JSONObject json) {
        title = json.optString("title", "");
        desc = json.optString("desc", "");
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
