/*
 * Holds the views of one comment row in a second layout: username, date, message, report text,
 * reply icon and avatar image. The constructor applies the app typeface to the four text views and
 * shows the reply icon. Unlike ViewHolderComment1, it sets no text or layout direction.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;

import yairan.tr3.ir.R;

public class ViewHolderComment2 extends RecyclerView.ViewHolder {
    final TextView username;
    final TextView date;
    final TextView comment;
    final TextView report;
    final ImageView replayIcon;
    Typeface FontApp;
    final ImageView img_gravatar;

    public ViewHolderComment2(View view, Context context) {
        super(view);
        FontApp = Pref.GetFontApp(context);
        username = view.findViewById(R.id.textview_list_commentpost_username);
        date = view.findViewById(R.id.textview_list_commentpost_date);
        comment = view.findViewById(R.id.textview_list_commentpost_message);
        report = view.findViewById(R.id.textview_list_comment_report);
        replayIcon = view.findViewById(R.id.imageview_list_comment_replay);
        img_gravatar = view.findViewById(R.id.imageview_list_commentpost_username);


        username.setTypeface(FontApp);
        date.setTypeface(FontApp);
        comment.setTypeface(FontApp);
        report.setTypeface(FontApp);

        // Every holder starts with the reply icon visible, whatever the comment.
        replayIcon.setVisibility(View.VISIBLE);
    }
}
