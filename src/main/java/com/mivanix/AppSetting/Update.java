package com.mivanix.AppSetting;

/** The app's update and install steps share this log tag. */
public class Update {
    public static final String TAG = "Update";
}
