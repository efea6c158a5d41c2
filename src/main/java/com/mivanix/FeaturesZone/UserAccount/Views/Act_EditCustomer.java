/*
 * Fills the form built by Act_CoustomRegister with seven fields taken from the stored customer
 * JSON, then sends the edited values back. build() and submit() are hooks of that base class. The
 * order of HINTS fixes both which getter fills each field and the argument order of the update
 * call.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.text.InputType;
import android.widget.EditText;

import com.mivanix.API.LinkMaker;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;

import yairan.tr3.ir.R;

/** The plain profile edit: name, phone and address of the logged-in customer, saved by PUT_customer. */
public class Act_EditCustomer extends Act_CoustomRegister {
    /**
     * Indexes map one-to-one to vals in build and to the PUT arguments in submit; index 2 is the
     * phone and gets a phone keyboard.
     */
    private static final int[] HINTS = {R.string.acc_first_name, R.string.acc_last_name, R.string.acc_phone,
            R.string.acc_address, R.string.acc_city, R.string.acc_state, R.string.acc_postcode};
    private final EditText[] edts = new EditText[HINTS.length];
    private ObjCustomer customer;

    @Override
    void build() {
        title(R.string.acc_edit_profile);
        customer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        String[] vals = {customer.GetFirst_Name(), customer.GetLast_Name(), customer.GetPhone(), customer.GetAddress(),
                customer.GetCity(), customer.GetState(), customer.GetPostcode()};
        for (int i = 0; i < edts.length; i++)
            edts[i] = edit(form, getString(HINTS[i]), i == 2 ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT, vals[i] == null ? "" : vals[i]);
    }

    @Override
    void submit() {
        String[] v = new String[edts.length];
        for (int i = 0; i < v.length; i++)
            v[i] = edts[i].getText().toString().trim();
        // The stored login password is sent along with the new values, after the customer id.
        send(LinkMaker.Link_PUT_Customer_Update(context), LinkMaker.ValuePair_PUT_Customer_Update(customer.Id,
                pref.GetValue("pref_passlogin", ""), v[0], v[1], v[2], v[3], v[4], v[5], v[6]), reply -> {
            // The server reply replaces the stored customer JSON, and LoginManager.changed is
            // called before the screen closes.
            pref.SetValue("pref_infologin2", reply.toString());
            LoginManager.changed(this);
            finish();
        });
    }
}
