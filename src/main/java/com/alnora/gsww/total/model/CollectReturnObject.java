/*
 * Holds one favourite entry as the server returns it, with an o_type beside its id. It is built
 * from a JSON object and only read afterwards.
 */
package com.alnora.gsww.total.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收藏对象
 */
public class CollectReturnObject implements Serializable {
    private int id;
    private int o_type;
    private String name;
    private String thumb_id;

    /**
     * Absent numbers become 0 and absent strings become empty, because optInt and optString are
     * used.
     */
    public CollectReturnObject(JSONObject json) {
        id = json.optInt("id");
        o_type = json.optInt("o_type");
        name = json.optString("name", "");
        thumb_id = json.optString("thumb_id", "");
    }

    public int getId() {
        return id;
    }

    public int getO_type() {
        return o_type;
    }

    public String getName() {
        return name;
    }

    public String getThumb_id() {
        return thumb_id;
    }
}
