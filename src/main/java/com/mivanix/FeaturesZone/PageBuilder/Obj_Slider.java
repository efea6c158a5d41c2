/*
 * An immutable slide built only through the two GetSlider factories. The first parses the settings
 * text and hands its "slider" array to the second. The second skips hidden or non-object entries
 * and turns each remaining one into a slide, passing its picture through ObjMainPage.Convert_pic.
 */
package com.mivanix.FeaturesZone.PageBuilder;

import android.content.Context;

import com.mivanix.API.Parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** One slide: picture, title and the SliderActionManager action with its value. */
public class Obj_Slider {
    private final String title, pic, value;
    private final int action;

    private Obj_Slider(String title, String pic, int action, String value) {
        this.title = title;
        this.pic = pic;
        this.action = action;
        this.value = value;
    }

    /** The header slides of the settings JSON ("slider"). */
    public static List<Obj_Slider> GetSlider(Context context, String settingsJson) throws JSONException {
        // Malformed settings text throws JSONException; a missing "slider" key yields a null
        // array, which the next overload turns into an empty list.
        return GetSlider(context, new JSONObject(settingsJson).optJSONArray("slider"));
    }

    /** The shown slides of an array (sl_flagshow 0 hides a slide). */
    public static List<Obj_Slider> GetSlider(Context context, JSONArray slides) {
        List<Obj_Slider> lst = new ArrayList<>();
        for (int i = 0; slides != null && i < slides.length(); i++) {
            JSONObject s = slides.optJSONObject(i);
            // The flag must equal "0" or "false" exactly to hide a slide; a missing flag defaults
            // to "1", and a value like "no" still shows.
            if (s == null || s.optString(Parse.Slider_FlagShow, "1").matches("0|false"))
                continue;
            // A missing action type becomes 0 through optInt, and a missing title or value becomes
            // "" through optString.
            lst.add(new Obj_Slider(s.optString(Parse.Slider_Title), ObjMainPage.Convert_pic(context, s.optString(Parse.Slider_Pic)),
                    s.optInt(Parse.Slider_Type), s.optString(Parse.Slider_Value)));
        }
        return lst;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public int getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }
}
