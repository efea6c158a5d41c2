/*
 * Shows the stores from the saved settings' sub-domain array as a vertical list and switches the
 * app to the one tapped. onCreate applies layout direction and theme colours, builds the
 * RecyclerView in findview, attaches the touch listener, then parses the list and sets the
 * adapter. The listener reads the lst field, which is filled later in the same onCreate, before
 * any tap can be delivered. Choosing a store writes its subdomain, uniqid and name to preferences,
 * restarts the app and closes this screen.
 */
package com.mivanix.FeaturesZone.MultiDomain.Views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.MultiDomain.Objects.Obj_SubDomain;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;

import java.util.List;

import yairan.tr3.ir.R;

public class Act_SubDomain extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<Obj_SubDomain> lst;
    private Pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection myDirection = new MyDirection(getBaseContext());
        myDirection.Init();
        pref = new Pref(getBaseContext());

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour preferences hold only the hex digits, so "#" is prepended before parsing. A
        // stored value that is not valid hex would make parseColor throw here.
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later the light-status-bar flag makes the status bar icons dark.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.act_sub_domain);

        // Applied after setContentView so the direction reaches the inflated view tree.
        getWindow().getDecorView().setLayoutDirection(myDirection.GetLayoutDirection());
        findview();
        Lestiner();
        App_Setting app_setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));
        lst = Obj_SubDomain.GET_Convert(app_setting.Get_SubDomain().toString());
        Adp_SubDomain adp_subDomain = new Adp_SubDomain(Act_SubDomain.this, lst);
        recyclerView.setAdapter(adp_subDomain);

    }

    private void Lestiner() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position from the touch helper indexes lst directly, the same list given to
                // the adapter, so rows and entries stay aligned.
                selectDomain(lst.get(position));
            }
        }));
    }

    private void selectDomain(Obj_SubDomain obj_subDomain) {
        // switching to another store drops the saved login
        if (!pref.GetValue("subdomain_url", "").equals(obj_subDomain.GetSubDomain())) {
            pref.SetValue("pref_islogin2", false);
            pref.SetValue("pref_infologin2", "");
            pref.SetValue("pref_userlogin", "");
            pref.SetValue("pref_passlogin", "");
        }
        // These three values are written on every selection, even when the same store is chosen
        // again, and always before restartApp is called.
        pref.SetValue("subdomain_url", obj_subDomain.GetSubDomain());
        pref.SetValue("subdomain_store", obj_subDomain.GetUniqid());
        pref.SetValue("subdomain_store_name", obj_subDomain.name);
        ActionManager manager = new ActionManager(this);
        manager.restartApp();

        finish();
    }

    private void findview() {
        Typeface TF = Pref.GetFontApp(getBaseContext());
        TextView titlebar = findViewById(R.id.bar_txt);
        titlebar.setTypeface(TF);
        titlebar.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        recyclerView = findViewById(R.id.recyclerview_act_sdomain);
        recyclerView.setHasFixedSize(true);
        // Two units of spacing on each side of every row. Fixed size is set because the list is
        // never changed after it is bound.
        recyclerView.addItemDecoration(new SpacesItemDecoration(2, 2, 2, 2));
        LinearLayoutManager manager = new LinearLayoutManager(Act_SubDomain.this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);


        //style
        RelativeLayout parent = findViewById(R.id.bar);
        parent.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));


    }
}
