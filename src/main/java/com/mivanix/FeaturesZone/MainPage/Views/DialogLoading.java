/*
 * Shows a loading dialog with an optional line of text over an image loaded by Glide. Its window
 * is transparent and undimmed, and neither touches outside nor the back key close it, so only code
 * calling dismiss ends it. The text and the image URL come from App_Setting. Empty or "false" text
 * hides the label, and an empty URL falls back to a fixed GIF address.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setDimAmount(0.0f);
        setCanceledOnTouchOutside(false);
        TextView txt = findViewById(R.id.dlg_loading_txt);
        txt.setTypeface(Pref.GetFontApp(getContext()));
        App_Setting appSetting = new App_Setting(getContext());
        String url = appSetting.getString("AppLoadingImage","AppLoadingImage");
        String loadingText = appSetting.getString("AppLoadingImage","LoadingText");
        txt.setText(loadingText);
        if(loadingText.equals("") ||loadingText.equals("false")){
            txt.setVisibility(View.GONE);
        }
        ImageView img = findViewById(R.id.dlg_loading_img);
        if(url.equals("")){
            url = "https://appfiles.example/document/uploaded/app-files/loading.gif";

        }

        Glide.with(getContext()).load(url).into(img);
    }

    /**
     * Left empty so the back key cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
    }

}
