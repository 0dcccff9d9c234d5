/*
 * Holds one country under a continent. It is built directly from six values instead of a JSON
 * object, so the caller supplies every field, including the thumbnail file id as an int.
 */
package com.alnora.gsww.total.model;

/**
 * 大洲下的国家
 */
public class ContinentObject {
    private String name;
    private String country_name_en;
    private int id;
    private int score;
    private int collect_num;
    private int thumb_file_id;

    /**
     * Stores the arguments as given without checking them, so a null name passes straight through
     * to getName.
     */
    public ContinentObject(String name, String country_name_en, int id, int score, int collect_num, int thumb_file_id) {
        this.name = name;
        this.country_name_en = country_name_en;
        this.id = id;
        this.score = score;
        this.collect_num = collect_num;
        this.thumb_file_id = thumb_file_id;
    }

    public String getName() {
        return name;
    }

    public String getCountry_name_en() {
        return country_name_en;
    }

    public int getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public int getThumb_file_id() {
        return thumb_file_id;
    }
}
