package com.mivanix.AppSetting.DB;

/** A state (province) of the address forms. */
public class State {
    private final int id;
    private final String name;

    public State(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int Get_Id() {
        return id;
    }

    public String Get_Name() {
        return name;
    }
}
