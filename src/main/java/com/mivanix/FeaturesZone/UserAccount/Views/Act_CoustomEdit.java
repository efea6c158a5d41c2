/*
 * Overrides the register screen's hooks to edit the profile: the form is prefilled from the stored
 * login reply, user name and password are hidden, and the reply to the save replaces the stored
 * data.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import com.mivanix.API.LinkMaker;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_RegisterUser;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_Registerform;

import org.json.JSONObject;

import yairan.tr3.ir.R;

/** The register form (without user name and password) filled with the logged-in user's data; saved by user_edit. */
public class Act_CoustomEdit extends Act_CoustomRegister {

    @Override
    void build() {
        title(R.string.acc_edit_profile);
        try {
            // Set before addFields, which reads each field's starting value from user; missing or
            // broken stored data gives an empty form.
            user = new Obj_RegisterUser(new JSONObject(pref.GetValue("pref_infologin2", "")));
        } catch (Exception e) {
            user = new Obj_RegisterUser();
        }
        addFields(pref.GetValue("pref_register_frm", ""));
    }

    @Override
    boolean shows(Obj_Registerform f) {
        return !f.GetName().equals(Obj_RegisterUser.USER_LOGIN) && !f.GetName().equals("user_pass");
    }

    @Override
    void submit() {
        if (!collect())
            return;
        send(LinkMaker.Link_PUT_Customer(context), LinkMaker.ValuePair_PUT_customer_cf(pref.GetValue("pref_userlogin", ""),
                pref.GetValue("pref_passlogin", ""), user.Get_Meta()), reply -> {
            // Replacing the stored reply and broadcasting lets open screens pick up the new data.
            pref.SetValue("pref_infologin2", reply.toString());
            LoginManager.changed(this);
            finish();
        });
    }
}
