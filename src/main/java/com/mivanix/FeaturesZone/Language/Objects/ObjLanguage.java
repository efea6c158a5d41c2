package com.mivanix.FeaturesZone.Language.Objects;

/** A language the app offers: its code (MyDirection's pref value), its own name and its flag. */
public class ObjLanguage {
    public final String lang, name;
    private final int img_lang;

    public ObjLanguage(String lang, String name, int img_lang) {
        this.lang = lang;
        this.name = name;
        this.img_lang = img_lang;
    }

    public int getImg_lang() {
        return img_lang;
    }
}
