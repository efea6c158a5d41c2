/*
 * Reuses the custom-register screen with three password fields in place of the store's form;
 * submit checks the new password locally and posts it.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.text.InputType;
import android.widget.EditText;

import com.mivanix.API.LinkMaker;

import yairan.tr3.ir.R;

/** Changes the logged-in user's password (hami_changepass) and keeps the new one for later requests. */
public class Act_ChengePass extends Act_CoustomRegister {
    private EditText edt_old, edt_new, edt_repeat;

    @Override
    void build() {
        title(R.string.acc_change_password);
        int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        edt_old = edit(form, getString(R.string.acc_old_password), type, "");
        edt_new = edit(form, getString(R.string.acc_new_password), type, "");
        edt_repeat = edit(form, getString(R.string.acc_repeat_password), type, "");
    }

    @Override
    void submit() {
        String pass = edt_new.getText().toString();
        // Only the new password and its repeat are checked here; the old one is left to the
        // server.
        if (pass.isEmpty() || !pass.equals(edt_repeat.getText().toString())) {
            toast(getString(R.string.acc_password_mismatch));
            return;
        }
        send(LinkMaker.getChengePassURL(context), LinkMaker.getChengePassParms(context, pref.GetValue("pref_userlogin", ""), edt_old.getText().toString(), pass), reply -> {
            // Stored only after the server reports status true, since later requests such as the
            // profile edit send this password.
            pref.SetValue("pref_passlogin", pass);
            finish();
        });
    }
}
