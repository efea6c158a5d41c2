/*
 * Gives app metadata: the OS release, a fixed version string and a per-install id kept in Pref.
 */
package com.mivanix.AppSetting;

import android.content.Context;
import android.os.Build;

import com.mivanix.AppSetting.pref.Pref;

import java.util.UUID;

public class AppInfo {
    Context myContext;

    public AppInfo(Context context) {
        myContext = context;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        return "9.3";
    }

    public String getInstallId() {
        String id = new Pref(myContext).GetValue("INSTALL-ID", "");
        // An empty value means no id yet; a random UUID is then made once, stored under INSTALL-ID
        // and reused afterwards.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            new Pref(myContext).SetValue("INSTALL-ID", id);
        }
        return id;
    }
}
