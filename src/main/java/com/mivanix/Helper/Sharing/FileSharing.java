/*
 * Builds a plain-text share intent and opens the system chooser for it.
 */
package com.mivanix.Helper.Sharing;

import android.content.Context;
import android.content.Intent;

/** Hands content to other apps through the share sheet. */
public class FileSharing {
    private final Context context;

    public FileSharing(Context context) {
        this.context = context;
    }

    public void shareLinkWithPath(String link, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The shared text is the title, a newline, then the link; for example, title "Sale" and
        // link L give "Sale" on one line and L on the next.
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + link);
        Intent chooser = Intent.createChooser(send, title);
        // NEW_TASK lets the chooser start even when context is not an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
