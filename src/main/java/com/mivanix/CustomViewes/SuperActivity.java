package com.mivanix.CustomViewes;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.FeaturesZone.MainPage.Views.DialogLoading;

/** A screen that shows the app's loading dialog while it waits for the server. */
public class SuperActivity extends AppCompatActivity {
    private DialogLoading loading;

    public void showLoading() {
        if (loading == null)
            loading = new DialogLoading(this);
        if (!loading.isShowing() && !isFinishing())
            loading.show();
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing())
            loading.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
