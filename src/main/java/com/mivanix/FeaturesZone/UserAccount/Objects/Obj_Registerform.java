/*
 * Holds one register-form field read leniently from JSON, with defaults for missing keys, and maps
 * a validate kind to EditText input flags; Act_CoustomRegister builds its inputs from these and
 * reads them back.
 */
package com.mivanix.FeaturesZone.UserAccount.Objects;

import android.text.InputType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One field of the "register_form" array: {"name","title","type" (text|dropdown|radio_button|chack_box|state),
 * "validate" (general|email|number|mobile|phone|password),"required","options":[...]}.
 */
public class Obj_Registerform {
    private final String name, title, type, validate;
    private final boolean required;
    private final List<String> options = new ArrayList<>();

    public Obj_Registerform(JSONObject j) {
        name = j.optString("name");
        title = j.optString("title");
        type = j.optString("type", "text");
        validate = j.optString("validate", "general");
        Object r = j.opt("required");
        // required may come as a boolean or a number: true, 1 or "1" mean required; a missing key
        // reads 0, so not required.
        required = r instanceof Boolean ? (Boolean) r : j.optInt("required") == 1;
        JSONArray o = j.optJSONArray("options");
        // No options array leaves the list empty.
        for (int i = 0; o != null && i < o.length(); i++) options.add(o.optString(i));
    }

    public static ArrayList<Obj_Registerform> Get_RegisterForm(JSONArray a) throws JSONException {
        ArrayList<Obj_Registerform> list = new ArrayList<>();
        // An element that isn't an object throws, so no list is returned.
        for (int i = 0; i < a.length(); i++) list.add(new Obj_Registerform(a.getJSONObject(i)));
        return list;
    }

    /** InputType flags for an EditText of the given validate kind. */
    public static int GetInputType(String validate) {
        // null and surrounding spaces are tolerated; "general" and any unknown kind fall to plain
        // text.
        switch (validate == null ? "" : validate.trim()) {
            case "email": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "number": return InputType.TYPE_CLASS_NUMBER;
            case "mobile":
            case "phone": return InputType.TYPE_CLASS_PHONE;
            case "password": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default: return InputType.TYPE_CLASS_TEXT;
        }
    }

    public String GetName() { return name; }
    public String GetTitle() { return title; }
    public String GetType() { return type; }
    public String GetValidate() { return validate; }
    public boolean GetRequired() { return required; }
    /**
     * The list itself is returned, not a copy.
     */
    public List<String> GetOptions() { return options; }
}
