/*
 * Creates the toast without showing it; callers must call show() on the result.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.widget.Toast;

/** The app's toast. */
public class ToastAlert {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
