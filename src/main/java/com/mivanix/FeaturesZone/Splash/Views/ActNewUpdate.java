package com.mivanix.FeaturesZone.Splash.Views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.TFace;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import yairan.tr3.ir.R;

/** Says a newer version of the app exists; its button carries on to the main page. */
public class ActNewUpdate extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MyDirection(this).Init();
        setContentView(R.layout.act_new_update);
        TFace.overrideFonts(this, findViewById(R.id.act_new_update_root));
        findViewById(R.id.act_new_update_btn).setOnClickListener(v -> {
            new ActionManager(this).goMainPage();
            finish();
        });
    }
}
