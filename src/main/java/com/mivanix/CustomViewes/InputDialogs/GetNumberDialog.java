/*
 * A title-less dialog that builds its layout in code: a title, a number field and an OK button. OK
 * parses the field. When the number is outside [min, max] it shows an error on the field and stays
 * open; otherwise it passes the number and the caller's additionalData to the callback and closes.
 */
package com.mivanix.CustomViewes.InputDialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

/** Asks for a whole number between min and max (max < 1: no upper bound) and hands it back with additionalData. */
public class GetNumberDialog extends Dialog {
    public interface Callback {
        void onSelect(int number, Object additionalData);
    }

    /**
     * Returned unchanged with the chosen number; the dialog never reads it.
     */
    private final Object additionalData;
    private final int min, max;
    private final Callback callback;
    private final String title;

    public GetNumberDialog(Context context, Object additionalData, int min, int max, Callback callback, String title) {
        super(context);
        this.additionalData = additionalData;
        this.min = min;
        this.max = max;
        this.callback = callback;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView txtTitle = new TextView(c);
        txtTitle.setText(title);
        txtTitle.setTypeface(Pref.GetFontApp(c));
        EditText edt = new EditText(c);
        edt.setId(R.id.dlg_get_number_edt);
        edt.setInputType(InputType.TYPE_CLASS_NUMBER);
        edt.setGravity(Gravity.CENTER);
        Button ok = new Button(c);
        ok.setId(R.id.dlg_get_number_ok);
        ok.setText(R.string.ok);
        ok.setTypeface(Pref.GetFontApp(c));
        root.addView(txtTitle);
        root.addView(edt);
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(v -> {
            int n;
            try {
                // Empty text, non-digits and values past the int range all throw
                // NumberFormatException and become -1, which fails the check whenever min is 0 or
                // more.
                n = Integer.parseInt(edt.getText().toString().trim());
            } catch (NumberFormatException e) {
                n = -1;
            }
            // A max of 0 or below removes the upper limit; e.g. min 1 and max 0 accepts 1 and 5000
            // but rejects 0.
            if (n < min || (max > 0 && n > max)) {
                // The message receives min and either max or ∞ when there is no upper limit.
                edt.setError(c.getString(R.string.number_between, min, max > 0 ? String.valueOf(max) : "∞"));
                return;
            }
            callback.onSelect(n, additionalData);
            dismiss();
        });
    }
}
