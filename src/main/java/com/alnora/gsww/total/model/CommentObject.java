/*
 * Holds one comment from the server, copied from a JSON object into six read-only fields.
 * comment_id and id are separate keys in the payload.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论
 */
public class CommentObject implements Serializable {
    private int comment_id;
    private int id;
    private int type;
    private String alias;
    private String comment;
    private String time;

    /**
     * Each missing key falls back instead of throwing: comment_id, id and type to 0, and alias,
     * comment and time to an empty string. time is kept as the server's text and is not parsed.
     */
    public CommentObject(JSONObject json) {
        comment_id = json.optInt("comment_id");
        id = json.optInt("id");
        type = json.optInt("type");
        alias = json.optString("alias", "");
        comment = json.optString("comment", "");
        time = json.optString("time", "");
    }

    public int getComment_id() {
        return comment_id;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }
}
