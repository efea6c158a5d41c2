/*
 * Shows an address form, fills it from either a stored address or the customer profile, and writes
 * it back through AddressManager. onCreate picks the source. When editing is enabled and
 * AddressManager has an entry for the extra's id, that entry is loaded and its id is kept in
 * addressId. Otherwise a blank ObjAddress is filled from the stored customer if the user is logged
 * in. The state is picked from a dialog list built from a string-array resource. save() gathers
 * the trimmed fields, requires six of them and passes the address with addressId to
 * AddressManager.save.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.AddressManager;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_state;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

/**
 * Adds a saved address, or edits the one named by extra "ext_address_id" when ObjAddress.Is_Editable.
 * A new address starts from the logged-in customer's profile.
 */
public class Act_UserAddress extends AppCompatActivity {
    /**
     * Intent extra key for the address id to edit; a missing extra reads as 0.
     */
    public static final String EXT_ADDRESS_ID = "ext_address_id";
    private EditText edtFirstName, edtLastName, edtPhone, edtEmail, edtCity, edtAddress, edtPostcode;
    private TextView txtState;
    /**
     * Stays 0 for a new address; it is set to the extra's id only when an existing address was
     * found.
     */
    private int addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        dir.Init();
        setContentView(R.layout.act_user_address);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Pref pref = new Pref(this);
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        edtFirstName = findViewById(R.id.user_address_edt_fname);
        edtLastName = findViewById(R.id.user_address_edt_lname);
        edtPhone = findViewById(R.id.user_address_edt_phone);
        edtEmail = findViewById(R.id.user_address_edt_email);
        edtCity = findViewById(R.id.user_address_edt_city);
        edtAddress = findViewById(R.id.user_address_edt_address);
        edtPostcode = findViewById(R.id.user_address_edt_postcode);
        txtState = findViewById(R.id.user_address_txt_state);

        // When Is_Editable is false the id extra is ignored and the form always starts as a new
        // address.
        ObjAddress a = ObjAddress.Is_Editable ? AddressManager.get(this, getIntent().getIntExtra(EXT_ADDRESS_ID, 0)) : null;
        if (a != null) {
            addressId = getIntent().getIntExtra(EXT_ADDRESS_ID, 0);
        } else {
            a = new ObjAddress();
            // A guest gets an empty form; only a logged-in user's profile is copied in.
            if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
                ObjCustomer c = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
                // Profile getters may return null; str maps that to an empty string before the
                // value reaches the form.
                a.first_name = str(c.GetFirst_Name());
                a.last_name = str(c.GetLast_Name());
                a.phone = str(c.GetPhone());
                a.email = str(c.GetEmail());
                a.state = str(c.GetState());
                a.city = str(c.GetCity());
                a.address = str(c.GetAddress());
                a.postcode = str(c.GetPostcode());
            }
        }
        edtFirstName.setText(a.first_name);
        edtLastName.setText(a.last_name);
        edtPhone.setText(a.phone);
        edtEmail.setText(a.email);
        txtState.setText(a.state);
        edtCity.setText(a.city);
        edtAddress.setText(a.address);
        edtPostcode.setText(a.postcode);

        txtState.setOnClickListener(v -> chooseState());
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.user_address_btn_save).setOnClickListener(v -> save());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private void chooseState() {
        String[] names = getResources().getStringArray(R.array.iran_states);
        List<State> states = new ArrayList<>();
        // States are numbered from 1 in array order, so the third name gets id 3.
        for (int i = 0; i < names.length; i++) states.add(new State(i + 1, names[i]));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new Adp_state(this, R.layout.cell_state, states, txtState.getText().toString()));
        AlertDialog dialog = new AlertDialog.Builder(this).setView(list).create();
        // The dialog is created before this listener so that a tap can write the chosen name into
        // txtState and then dismiss it.
        list.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            txtState.setText(states.get(position).Get_Name());
            dialog.dismiss();
        }));
        dialog.show();
    }

    private void save() {
        // A fresh object is built from the form, so fields of a loaded address that are not on the
        // form are not carried over.
        ObjAddress a = new ObjAddress();
        a.first_name = edtFirstName.getText().toString().trim();
        a.last_name = edtLastName.getText().toString().trim();
        a.phone = edtPhone.getText().toString().trim();
        a.email = edtEmail.getText().toString().trim();
        a.state = txtState.getText().toString().trim();
        a.city = edtCity.getText().toString().trim();
        a.address = edtAddress.getText().toString().trim();
        a.postcode = edtPostcode.getText().toString().trim();
        // Country is set to IR on every save.
        a.country = "IR";
        // E-mail and postcode may be empty; the other six fields must be filled, and the first
        // empty one stops the save with a single toast.
        for (String required : new String[]{a.first_name, a.last_name, a.phone, a.state, a.city, a.address}) {
            if (required.isEmpty()) {
                ToastAlert.makeText(this, getString(R.string.msg_required), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            // addressId is passed as it stands: 0 for a new address, otherwise the id of the
            // address being edited.
            AddressManager.save(this, addressId, a);
        } catch (Exception e) {
            ToastAlert.makeText(this, getString(R.string.error_in_pursing_data), Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
    }
}
