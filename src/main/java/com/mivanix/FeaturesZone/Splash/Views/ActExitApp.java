package com.mivanix.FeaturesZone.Splash.Views;

import android.app.Activity;
import android.os.Bundle;

/** Started on a cleared task (ActionManager.goExitApp): ends the app's task. */
public class ActExitApp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
