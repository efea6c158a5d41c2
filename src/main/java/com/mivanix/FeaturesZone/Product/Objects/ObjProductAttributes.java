/*
 * Represents one product attribute: its name, slug, position, visibility and variation flags, and
 * its options kept as raw JSON array text. Every call to an options getter re-parses that text.
 * Get_AttOptions reads it as an array of strings, while Get_AttOptions2 reads it as an array of
 * objects and joins their display names with " - ". Parse errors are printed and never thrown, so
 * callers receive an empty or partial result.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ObjProductAttributes {
    private final String Att_name;
    private final String Att_slug;
    private final int Att_position;
    private final int Att_visible;
    private final int Att_variation;
    private final String Att_options;

    public ObjProductAttributes(String att_name, String att_slug, int att_position, int att_visible, int att_variation, String att_options) {
        Att_name = att_name;
        Att_slug = att_slug;
        Att_position = att_position;
        Att_visible = att_visible;
        Att_variation = att_variation;
        Att_options = att_options;
    }
    public String Get_AttName()
    {
        return Att_name;
    }
    public String Get_AttSlug()
    {
        return  Att_slug;
    }
    public int Get_AttPosition()
    {
        return Att_position;
    }
    public int Get_AttVisible()
    {
        return Att_visible;
    }
    public int Get_AttVariation()
    {
        return Att_variation;
    }
    public List<String> Get_AttOptions()
    {
        List<String> lst=new ArrayList<>();

        try {
            // Malformed text fails here and yields an empty list; an element that is not a string
            // stops the loop and returns the items read so far.
            JSONArray jsonArray=new JSONArray(Att_options);
            for (int i = 0; i < jsonArray.length(); i++) {
                lst.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lst;
    }
    public String Get_AttOptions2()
    {
        String value="";

        try {
            JSONArray jsonArray=new JSONArray(Att_options);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A name that is blank or the literal text "null" is replaced by the option's
                // slug.
                if (jsonArray.getJSONObject(i).getString("name").trim().equals("") ||
                        jsonArray.getJSONObject(i).getString("name").trim().equals("null")
                )
                    value+=jsonArray.getJSONObject(i).getString("slug")+" - ";
                else
                    value+=jsonArray.getJSONObject(i).getString("name")+" - ";

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Removes the final three-character " - ": [{"name":"Red"},{"name":"","slug":"blue"}]
        // builds "Red - blue - " and returns "Red - blue". An empty array skips this step and
        // returns "".
        if (value.length() > 0) {
            value = value.substring(0, value.length() - 3);
        }

        return value;
    }
}
