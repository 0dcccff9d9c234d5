/*
 * Holds the logged-in user as read from the login reply JSON. LoginActivity builds it from the
 * whole reply and stores it in MyApp.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登录用户
 */
public class UserObject implements Serializable {
    private int u_type;
    private String user_phone;
    private String pw;
    private String alias;

    /**
     * Absent keys give 0 or an empty string, so a reply without u_type yields type 0.
     */
    public UserObject(JSONObject json) {
        u_type = json.optInt("u_type");
        user_phone = json.optString("user_phone", "");
        pw = json.optString("pw", "");
        alias = json.optString("alias", "");
    }

    public int getU_type() {
        return u_type;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getPw() {
        return pw;
    }

    public String getAlias() {
        return alias;
    }
}
