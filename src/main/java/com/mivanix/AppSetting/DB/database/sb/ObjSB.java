package com.mivanix.AppSetting.DB.database.sb;

/** A stored key/value row (a saved address: its value is the address JSON). */
public class ObjSB {
    private final int id;
    private final String key;
    private final String value;

    public ObjSB(int id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
