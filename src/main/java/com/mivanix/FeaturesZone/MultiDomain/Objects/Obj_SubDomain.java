/*
 * Parses store (sub-domain) entries from a JSON array and looks up a store's display name in the
 * saved app settings. GET_Convert turns each array element into an Obj_SubDomain from its uniqid,
 * name, subdomain and icon strings, and skips any element that fails to parse. GetNameSubDomain
 * scans the sub-domain array taken from the pref_jsonsetting preference for a matching subdomain
 * value. The nested Meta class holds login, shipping, buy and coupon values, fills defaults for
 * absent keys, and converts to and from JSONObject under the same key names.
 */
package com.mivanix.FeaturesZone.MultiDomain.Objects;

import android.content.Context;

import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

public class Obj_SubDomain {
    private final String uniqid;
    public final String name;
    private final String img;
    private final String subdomain;
    //////////api
    private static final String Api_Icon = "icon";
    private static final String Api_Name = "name";
    private static final String Api_Meta = "meta";
    private static final String Api_Uniqid = "uniqid";
    private static final String Api_Subdomain = "subdomain";

    /**
     * Only built by GET_Convert. The argument order puts subdomain before image, unlike the field
     * order above.
     */
    private Obj_SubDomain(String _uniqid, String _name, String _subdomain, String _img, Meta _meta) {
        this.uniqid = _uniqid;
        this.name = _name;
        this.img = _img;
        this.subdomain = _subdomain;
    }

    public String GetName() {
        return this.name;
    }

    public String GetImg() {
        return this.img;
    }

    public String GetSubDomain() {
        return subdomain;
    }

    public String GetUniqid() {
        return uniqid;
    }

    /**
     * Returns an empty list if the input is not a JSON array. Any element missing one of the four
     * required string keys is dropped, and the loop continues. For example, an array of one
     * complete object followed by an object holding only name yields one item. The returned list
     * is never null.
     */
    public static List<Obj_SubDomain> GET_Convert(String json) {
        List<Obj_SubDomain> items = new ArrayList<>();
        try {
            JSONArray domain_data = new JSONArray(json);

            for (int i = 0; i < domain_data.length(); i++) {

                try {
                    JSONObject j = domain_data.getJSONObject(i);
                    // A missing or JSON-null meta key falls back to an empty object, so
                    // Meta.GetConvert still runs for every element and fills its defaults.
                    JSONObject JSON_MetaDoamin = new JSONObject();
                    if (!j.isNull(Api_Meta)) {
                        JSON_MetaDoamin = j.getJSONObject(Api_Meta);

                    }
                    items.add(new Obj_SubDomain(j.getString(Api_Uniqid),
                            j.getString(Api_Name),
                            j.getString(Api_Subdomain),
                            j.getString(Api_Icon),
                            Meta.GetConvert(JSON_MetaDoamin)));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Returns the app name in three cases: the F-multi-domain feature is off, no entry's subdomain
     * equals unique, or the settings JSON throws before a match is found. Otherwise it returns the
     * name of the first matching entry.
     */
    public static String GetNameSubDomain(String unique, Context _context) {
        Pref pref = new Pref(_context);
        if (!FeatureValidation.isValid("F-multi-domain")) {
            return _context.getResources().getString(R.string.app_name);
        }
        try {
            App_Setting app_setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
            JSONArray domain_data = app_setting.Get_SubDomain();
            // Matches by exact string equality on the subdomain field, not on uniqid. An entry
            // without a subdomain key throws and ends the whole scan.
            for (int i = 0; i < domain_data.length(); i++) {
                JSONObject j = domain_data.getJSONObject(i);
                if (j.getString(Api_Subdomain).equals(unique)) {
                    return j.getString(Api_Name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return _context.getResources().getString(R.string.app_name);
    }

    /**
     * Field values are package-private. The public setters change them, and GetConvert(Meta)
     * writes them back out under the same keys the constructor reads.
     */
    public static class Meta {
        static final String Api_Meta_IsLogin = "is_login";
        static final String Api_Meta_InfoLogin = "info_login";
        static final String Api_Meta_UserName_Login = "user_login";
        static final String Api_Meta_Password_Login = "pass_login";
        static final String Api_Meta_ShipingMeta = "shiping_meta";
        static final String Api_Meta_JsonBuy = "json_buy";
        static final String Api_Meta_JsonCoupon = "json_coupon";
        String info_login;
        String user_login;
        String pass_login;
        String shiping_meta;
        String json_buy;
        Boolean is_login;
        String json_coupon;

        /**
         * Each key that is absent or JSON null gets a default: false for is_login, an empty string
         * for the text fields, and "[]" for json_buy and json_coupon. A key that is present with
         * an unusable type throws. The catch then leaves that field and every field assigned after
         * it as null.
         */
        Meta(JSONObject metas) {
            try {

                if (!metas.isNull(Api_Meta_IsLogin)) {
                    this.is_login = metas.getBoolean(Api_Meta_IsLogin);
                } else {
                    this.is_login = false;
                }
                if (!metas.isNull(Api_Meta_InfoLogin)) {
                    this.info_login = metas.getString(Api_Meta_InfoLogin);
                } else {
                    this.info_login = "";

                }
                if (!metas.isNull(Api_Meta_ShipingMeta)) {
                    this.shiping_meta = metas.getString(Api_Meta_ShipingMeta);
                } else {
                    this.shiping_meta = "";
                }
                if (!metas.isNull(Api_Meta_UserName_Login)) {
                    this.user_login = metas.getString(Api_Meta_UserName_Login);
                } else {
                    this.user_login = "";
                }
                if (!metas.isNull(Api_Meta_Password_Login)) {
                    this.pass_login = metas.getString(Api_Meta_Password_Login);
                } else {
                    this.pass_login = "";
                }
                if (!metas.isNull(Api_Meta_JsonBuy)) {
                    this.json_buy = metas.getString(Api_Meta_JsonBuy);
                } else {
                    this.json_buy = "[]";
                }
                if (!metas.isNull(Api_Meta_JsonCoupon)) {
                    this.json_coupon = metas.getString(Api_Meta_JsonCoupon);
                } else {
                    this.json_coupon = "[]";
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public void Set_IsLogin(Boolean _isLogin) {
            this.is_login = _isLogin;
        }

        public void Set_InfoLogin(String _infoLogin) {
            this.info_login = _infoLogin;
        }

        public void Set_Shiping_Meta(String _shipingmeta) {
            this.shiping_meta = _shipingmeta;
        }

        public void Set_UserLogin(String _userlogin) {
            this.user_login = _userlogin;
        }

        public void Set_PassLogin(String _passLogin) {
            this.pass_login = _passLogin;
        }

        public void Set_JsonBuy(String _jsonBuy) {
            this.json_buy = _jsonBuy;
        }

        public void Set_JsonCoupon(String _jsonCoupon) {
            this.json_coupon = _jsonCoupon;
        }

        Boolean Get_IsLogin() {
            return this.is_login;
        }

        String Get_InfoLogin() {
            return this.info_login;
        }

        String Get_Shiping_Meta() {
            return this.shiping_meta;
        }

        String Get_UserLogin() {
            return this.user_login;
        }

        String Get_PassLogin() {
            return this.pass_login;
        }

        String Get_JsonBuy() {
            return this.json_buy;
        }

        String Get_JsonCoupon() {
            return this.json_coupon;
        }


        /**
         * Writes all seven fields under the keys the constructor reads, so the result can be
         * passed back to Meta(JSONObject) or GetConvert(JSONObject).
         */
        public static JSONObject GetConvert(Meta meta) {
            JSONObject data = new JSONObject();
            try {
                data.put(Api_Meta_IsLogin, meta.Get_IsLogin());
                data.put(Api_Meta_InfoLogin, meta.Get_InfoLogin());
                data.put(Api_Meta_ShipingMeta, meta.Get_Shiping_Meta());
                data.put(Api_Meta_UserName_Login, meta.Get_UserLogin());
                data.put(Api_Meta_Password_Login, meta.Get_PassLogin());
                data.put(Api_Meta_JsonBuy, meta.Get_JsonBuy());
                data.put(Api_Meta_JsonCoupon, meta.Get_JsonCoupon());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        /**
         * Starts from Meta(new JSONObject()), which sets every default, then overwrites the fields
         * in order. Unlike the constructor, every key is required here. The first missing or
         * mistyped key stops the copy, so the fields before it keep their parsed values and the
         * fields after it keep their defaults. For example, input holding only is_login=true gives
         * is_login true, info_login "" and json_buy "[]".
         */
        static Meta GetConvert(JSONObject JSON_MetaInput) {
            Meta temp = new Meta(new JSONObject());

            try {
                temp.is_login = JSON_MetaInput.getBoolean(Api_Meta_IsLogin);
                temp.info_login = JSON_MetaInput.getString(Api_Meta_InfoLogin);
                temp.shiping_meta = JSON_MetaInput.getString(Api_Meta_ShipingMeta);
                temp.user_login = JSON_MetaInput.getString(Api_Meta_UserName_Login);
                temp.pass_login = JSON_MetaInput.getString(Api_Meta_Password_Login);
                temp.json_buy = JSON_MetaInput.getString(Api_Meta_JsonBuy);
                temp.json_coupon = JSON_MetaInput.getString(Api_Meta_JsonCoupon);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return temp;
        }
    }
}
