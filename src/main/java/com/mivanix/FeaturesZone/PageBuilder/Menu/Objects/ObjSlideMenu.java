/*
 * Parses a JSON menu definition into ObjSlideMenu instances and later expands each one into a
 * sorted list of ObjSlideMenuItem. GetMenu reads position, the optional show_account, bg and mode
 * fields, and keeps the raw items array as text. GetItems re-parses that text on every call,
 * filtering by the login flag in Pref as it is at that moment. getCellType turns mode into the
 * Adp_ItemMenu cell style.
 */
package com.mivanix.FeaturesZone.PageBuilder.Menu.Objects;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.PageBuilder.Menu.Adp.Adp_ItemMenu;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjSlideMenu {
    /**
     * The only mode values getCellType distinguishes; any other value gets the default style.
     */
    public static final int MENU_MODE_1 = 5001;
    public static final int MENU_MODE_2 = 5002;
    public static final int MENU_MODE_3 = 5003;

    /**
     * Values expected in the "position" field and returned by GetPositon.
     */
    public static final int Position_Menu_Hide = -1;
    public static final int Position_Menu_Right = 1;
    public static final int Position_Menu_Left = 2;
    public static final int Position_MenuFlot_Right = 3;
    public static final int Position_MenuFlot_Left = 4;
    private final int positon;
    /**
     * The menu's items array kept as JSON text and parsed anew in each GetItems call.
     */
    private final String items;
    private static final String Menu_Position = "position";
    private static final String Menu_Mode = "mode";
    private static final String Menu_ShowAccountInfo = "show_account";
    private static final String Menu_AccountBG = "bg";
    private static final String Menu = "menu";
    private static final String Menu_Items = "items";
    private static final String Menu_Items_Title = "title";
    private static final String Menu_Items_Value = "value";
    private static final String Menu_Items_Order = "order";
    private static final String Menu_Items_Pic = "pic";
    private static final String Menu_Items_Action = "action";
    private static final String Menu_Items_ShowLogin = "showlogin";

    /* showAccountInfo -> show account tab */
    private Boolean showAccountInfo;
    public String accountBg;
    /**
     * Stays 0 when "mode" is absent, which getCellType maps to CELL_1_RIGHT.
     */
    public int mode;
    /**
     * Private, so instances come only from GetMenu, which always sets showAccountInfo.
     */
    private ObjSlideMenu(int positon, String items) {
        this.positon = positon;
        this.items = items;
    }

    public int GetPositon() {
        return this.positon;
    }

    /**
     * Builds items in array order, skipping filtered entries, then sorts the result. Because the
     * login flag is read here, two calls can return different lists if login state changes between
     * them.
     */
    public List<ObjSlideMenuItem> GetItems(Context context) {
        List<ObjSlideMenuItem> lstM = new ArrayList<>();
        Pref pref = new Pref(context);
        JSONObject obj;
        try {
            JSONArray JA = new JSONArray(this.items);
            for (int i = 0; i < JA.length(); i++) {
                obj = JA.getJSONObject(i);
                // The picture field is converted before the filters run, so it is read even for
                // items that are then skipped.
                String pic = ObjMainPage.Convert_pic(context, obj.getString(Menu_Items_Pic));

                // When logged in, items with action 12 or 13 are dropped. The action field is a
                // string parsed as an int.
                if (pref.GetValue("pref_islogin2", false)  && (Integer.parseInt(obj.getString(Menu_Items_Action)) == 12 || Integer.parseInt(obj.getString(Menu_Items_Action)) == 13)) {
                    continue;
                }


                // items flagged showlogin are shown only to logged-in users
                boolean flag_show = false;

                // An absent or null showlogin counts as false, so the item is kept regardless of
                // login state.
                if (!obj.isNull(Menu_Items_ShowLogin))
                    flag_show = obj.getBoolean(Menu_Items_ShowLogin);

                if (!pref.GetValue("pref_islogin2", false) && flag_show)
                    continue;


                // Action and order arrive as strings and are parsed to ints. Value and title are
                // passed as read.
                ObjSlideMenuItem ospmi = new ObjSlideMenuItem(Integer.parseInt(obj.getString(Menu_Items_Action)), obj.getString(Menu_Items_Value), obj.getString(Menu_Items_Title), pic, Integer.parseInt(obj.getString(Menu_Items_Order)));
                lstM.add(ospmi);
            }
        } catch (JSONException e) {
            // On a JSONException, items added before the failing entry are kept and still sorted
            // and returned.
            e.printStackTrace();
        }

        // Uses ObjSlideMenuItem's natural ordering.
        Collections.sort(lstM);
        return lstM;
    }

    /**
     * Expects an object whose "menu" array holds one entry per menu. On a JSONException, the menus
     * parsed before the error are returned, and an unparsable whole string gives an empty list.
     */
    public static List<ObjSlideMenu> GetMenu(String jsonstring) {
        List<ObjSlideMenu> lstM = new ArrayList<>();
        JSONObject jsonchild;
        try {
            JSONObject json = new JSONObject(jsonstring);
            JSONArray jsarray = json.getJSONArray(Menu);
            for (int i = 0; i < jsarray.length(); i++) {
                jsonchild = jsarray.getJSONObject(i);
                ObjSlideMenu osm = new ObjSlideMenu(Integer.parseInt(jsonchild.getString(Menu_Position)), jsonchild.getJSONArray(Menu_Items).toString());

                // Any non-zero integer is true: 1 gives true, 0 gives false, and a missing key
                // gives false.
                if (!jsonchild.isNull(Menu_ShowAccountInfo))
                    osm.showAccountInfo = jsonchild.getInt(Menu_ShowAccountInfo) != 0;
                else
                    osm.showAccountInfo = false;

                // accountBg remains null when bg is absent or null.
                if (!jsonchild.isNull(Menu_AccountBG))
                    osm.accountBg = jsonchild.getString(Menu_AccountBG);

                if (!jsonchild.isNull(Menu_Mode))
                    osm.mode = jsonchild.getInt(Menu_Mode);

                lstM.add(osm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstM;
    }

    public Boolean Flag_Show_MAcount() {
        return showAccountInfo;
    }


    /**
     * Multiplies by the display density: 8 dp on a density of 2.0 gives 16 px.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }




    /**
     * For example, mode 5002 yields CELL_2, while 5001, 0 or any unknown value yields
     * CELL_1_RIGHT.
     */
    public Adp_ItemMenu.MENU_CELL_TYPE getCellType() {
        switch (mode) {
            case ObjSlideMenu.MENU_MODE_1:
                return Adp_ItemMenu.MENU_CELL_TYPE.CELL_1_RIGHT;
            case ObjSlideMenu.MENU_MODE_2:
                return Adp_ItemMenu.MENU_CELL_TYPE.CELL_2;
            case ObjSlideMenu.MENU_MODE_3:
                return Adp_ItemMenu.MENU_CELL_TYPE.CELL_3;

            default:
                return Adp_ItemMenu.MENU_CELL_TYPE.CELL_1_RIGHT;
        }
    }
}
