package com.mivanix.FeaturesZone.PageBuilder;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Reads the main page's elements from the stored settings ("elements", in order). */
public class PBHandler {
    public List<PBObject> getMainPageElements(Context context) {
        List<PBObject> lst = new ArrayList<>();
        try {
            JSONArray elements = new JSONObject(new Pref(context).GetValue("pref_jsonsetting", "")).optJSONArray("elements");
            for (int i = 0; elements != null && i < elements.length(); i++) {
                JSONObject e = elements.optJSONObject(i);
                if (e != null && e.optInt("type") != PBObject.TYPE_VENDORS_MAP) // the vendors element: Act_Main adds it behind F-dokan
                    lst.add(new PBObject(e.optInt("type"), e));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lst;
    }
}
