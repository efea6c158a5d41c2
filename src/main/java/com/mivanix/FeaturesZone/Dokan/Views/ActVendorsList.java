/*
 * Shows a screen with the shared coloured bar titled with the vendors string and a PBE_Vendors
 * element placed in its body frame. Language direction and the status-bar colour are set up the
 * same way as on the vendor profile.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Vendors.PBE_Vendors;

import yairan.tr3.ir.R;

/** The Dokan vendors list (F-dokan); a tap on a vendor opens its profile. */
public class ActVendorsList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection direction = new MyDirection(getBaseContext());
        Context context = direction.Init();
        Pref pref = new Pref(context);
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        setContentView(R.layout.act_vendors_list);
        getWindow().getDecorView().setLayoutDirection(direction.GetLayoutDirection());
        // Reuses the profile screen's bar setup, so this layout must contain the same bar ids.
        ActVendorProfile.initBar(this, pref, getString(R.string.vendors));
        ((FrameLayout) findViewById(R.id.act_vendors_list_body)).addView(new PBE_Vendors(this, null));
    }
}
