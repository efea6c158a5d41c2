/*
 * Builds a two-button AlertDialog once in the constructor; each button forwards to the matching
 * OnClick method, and the dialog closes itself after the click.
 */
package com.mivanix.CustomViewes;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

/** A question with an ok and a cancel button, answered through OnClick. */
public class Dialog_Alert {
    private final AlertDialog dialog;

    public Dialog_Alert(Activity act, OnClick onClick, String message, String ok, String cancel, MyDirection dir) {
        dialog = new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton(ok, (d, w) -> onClick.OnOk())
                .setNegativeButton(cancel, (d, w) -> onClick.OnCancle())
                .create();
        // Direction is applied when the dialog shows, once its window's decor view exists, so the
        // message and buttons follow the chosen direction.
        dialog.setOnShowListener(d -> dialog.getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection()));
    }

    public void show() {
        dialog.show();
    }

    public interface OnClick {
        void OnOk();

        void OnCancle();
    }
}
