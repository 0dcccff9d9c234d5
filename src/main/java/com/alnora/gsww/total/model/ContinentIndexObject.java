/*
 * Immutable name and id pair for one continent entry, built from plain values rather than JSON.
 */
package com.alnora.gsww.total.model;

/**
 * 目的地左侧菜单的大洲
 */
public class ContinentIndexObject {
    private String name;
    private int id;

    public ContinentIndexObject(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
