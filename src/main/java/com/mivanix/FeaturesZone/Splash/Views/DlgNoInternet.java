/*
 * Shows a modal dialog with a message and two buttons, and closes itself as soon as the device
 * reports a connected network. The constructor stores the texts, the fonts and the callback.
 * onCreate inflates the layout, fills it in findView and then wires the buttons in Lestiner. While
 * the dialog is started, a ConnectionReceiver is registered on the owning activity and checks
 * connectivity on every broadcast. Button taps go only to the OnClick callback.
 */
package com.mivanix.FeaturesZone.Splash.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

public class DlgNoInternet extends Dialog {
    private final Activity activity;
    private final OnClick ondo;
    private Button btn_cancel, btn_ok;

    public DlgNoInternet(Activity act, OnClick ondo, String message, String confirm, String cancle) {
        super(act);
        this.message = message;
        this.confirm = confirm;
        this.cancle = cancle;
        pref = new Pref(act);
        activity = act;
        TF = Pref.GetFontApp(act);
        FontIcon = Pref.GetFontAwesome(act);
        this.ondo = ondo;
    }

    private final String message;

    private final String confirm;

    private final String cancle;
    private final Pref pref;

    private final Typeface TF, FontIcon;
    private ConnectionReceiver connectionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_no_internet);
        findView();
        // Lestiner must run after findView, because btn_ok and btn_cancel stay null until findView
        // assigns them. Neither listener dismisses the dialog, so closing it after a tap is up to
        // the OnClick implementation.
        Lestiner();
        setCanceledOnTouchOutside(false);
    }

    private void findView() {
        TextView Txt_msg = findViewById(R.id.txt);
        TextView no_icon = findViewById(R.id.img_wifi);
        btn_ok = findViewById(R.id.ok);
        btn_cancel = findViewById(R.id.cancel);
        no_icon.setTypeface(FontIcon);
        Txt_msg.setText(message);
        btn_ok.setText(confirm);
        btn_cancel.setText(cancle);
        btn_ok.setTypeface(TF);
        btn_cancel.setTypeface(TF);
        Txt_msg.setTypeface(TF);
        // The preference value is stored without '#', so "ff0000" becomes "#ff0000". A value that
        // is not 6 or 8 hex digits makes Color.parseColor throw IllegalArgumentException.
        btn_ok.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_CATLISTBUTTON_TEXT", "ffffff")));
        btn_cancel.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        Txt_msg.setTextColor(Color.parseColor("#000000"));
    }

    private void Lestiner() {
        btn_ok.setOnClickListener(view -> ondo.OnOk());
        btn_cancel.setOnClickListener(view -> ondo.OnCancle());
    }

    @Override
    protected void onStart() {
        // A new receiver is created on each start and registered on the activity rather than on
        // the dialog. onStop must then unregister this same instance from that same activity.
        connectionReceiver = new ConnectionReceiver();
        activity.registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop() {
        activity.unregisterReceiver(connectionReceiver);
        super.onStop();
    }

    public interface OnClick {
        void OnOk();

        void OnCancle();
    }

    class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no network. In that case, or while
            // the network is still connecting, the dialog stays open.
            if (networkInfo != null && networkInfo.isConnected()) {
                DlgNoInternet.this.dismiss();
            }
        }
    }
}
