/*
 * Holds the views of one comment row and prepares them once per holder. It looks up the author,
 * date, content and reply texts, the reply icon, the letter avatar, the rating bar and three
 * layouts. It applies the app typeface to the four text views and sets their text and layout
 * direction from MyDirection. Fields are package-private so code in this package can fill them for
 * each comment.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.fab_pro.FloatingActionButton;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import yairan.tr3.ir.R;

public class ViewHolderComment1 extends RecyclerView.ViewHolder {
    final TextView author;
    final TextView date;
    final TextView content;
    final TextView replayContent;
    Typeface FontApp;
    final FloatingActionButton replayIcon;
    final CircleImageView iv_letter;
    final RatingBar ratingBar;
    final RelativeLayout replayContent_layout;
    final RelativeLayout Rl_body;
    final RelativeLayout Rl_header;


    /**
     * The context is used only inside this constructor, for the typeface and the direction
     * settings, and is not kept.
     */
    public ViewHolderComment1(View view, Context context) {
        super(view);
        FontApp = Pref.GetFontApp(context);
        MyDirection myDirection = new MyDirection(context);
        author = view.findViewById(R.id.textView_comment_author);
        date = view.findViewById(R.id.textView_comment_date);
        content = view.findViewById(R.id.textView_CommentContent);
        replayContent = view.findViewById(R.id.textView_ReplayCommentContent);
        replayIcon = view.findViewById(R.id.fab_replayIcon);
        iv_letter = view.findViewById(R.id.show_letter_author);
        replayContent_layout = view.findViewById(R.id.replay_layout_comment);
        Rl_body = view.findViewById(R.id.rl_body);
        Rl_header = view.findViewById(R.id.rl_header);
        ratingBar = view.findViewById(R.id.ratingBar);
        // Header and body layouts take the layout direction, and each text view also takes the
        // text direction, so the whole row follows the direction MyDirection reports for this
        // context.
        Rl_header.setLayoutDirection(new MyDirection(context).GetLayoutDirection());
        Rl_body.setLayoutDirection(new MyDirection(context).GetLayoutDirection());
        replayContent.setTextDirection(myDirection.GetTextDirection());
        replayContent.setLayoutDirection(myDirection.GetLayoutDirection());
        content.setTextDirection(myDirection.GetTextDirection());
        content.setLayoutDirection(myDirection.GetLayoutDirection());
        date.setTextDirection(myDirection.GetTextDirection());
        date.setLayoutDirection(myDirection.GetLayoutDirection());
        author.setTextDirection(myDirection.GetTextDirection());
        author.setLayoutDirection(myDirection.GetLayoutDirection());
        author.setTypeface(FontApp);
        date.setTypeface(FontApp);
        content.setTypeface(FontApp);
        replayContent.setTypeface(FontApp);
        // The reply icon is made visible for every holder here; any hiding has to happen later,
        // when the row is bound.
        replayIcon.setVisibility(View.VISIBLE);

    }
}
