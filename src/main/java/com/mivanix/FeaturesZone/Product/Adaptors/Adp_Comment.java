/*
 * Binds a list of comments into RecyclerView rows using one of two cell layouts, chosen once by
 * the constructor's selectedType, so every row of one adapter uses the same layout. Each bind
 * works out an avatar (a Gravatar image from an MD5 of the email, or a letter or placeholder), a
 * date in the calendar stored in preferences, and, for replies, a short quote of the parent
 * comment found by id in the same list. Row taps open the reply or report dialogs or start the
 * profile screen. Each listener reads the row position back from a view tag set during bind.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.TextDrawer.TextDrawable;
import com.mivanix.CustomViewes.TextDrawer.util.ColorGenerator;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.Product.Views.DlgSendProductComment;
import com.mivanix.FeaturesZone.UserAccount.Views.actProfileUser;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.FeaturesZone.Wordpress.Views.DlgSendReportViolation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

public class Adp_Comment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two accepted values for selectedType; each picks a layout resource and its matching
     * holder class in onCreateViewHolder.
     */
    public static final int CELL_LAYOUT_1=1001;
    public static final int CELL_LAYOUT_2=1002;
    private  int selectedType=CELL_LAYOUT_1;
    /**
     * Static, so it is overwritten by every new adapter; all instances and their holders share the
     * most recently passed Context.
     */
    private static Context context;

    private final List<ObjComment> lst;
    /**
     * FontApp and dir are static as well, and each constructor call replaces them.
     */
    private static Typeface FontApp;
    private static MyDirection dir;
    private final Pref pref;
    /**
     * A fresh color is requested from this palette on every bind rather than being stored per
     * comment.
     */
    private final ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Keeps lst by reference; the bind methods later write each reply row's replay text back into
     * these same ObjComment objects.
     */
    public Adp_Comment(Context ctx,List<ObjComment> lst,int selectedType) {
        this.selectedType=selectedType;
        this.lst=lst;
        this.context=ctx;
        pref=new Pref(context);
        FontApp = Pref.GetFontApp(context);
        dir = new MyDirection(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (selectedType){
            case CELL_LAYOUT_1:
                view = LayoutInflater.from(context).inflate(R.layout.list_comment, parent, false);
                return new ViewHolderComment1(view,context);
            case CELL_LAYOUT_2:
                view = LayoutInflater.from(context).inflate(R.layout.list_commentpost, parent, false);
                return  new ViewHolderComment2(view,context);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on position; this works because
        // onCreateViewHolder only ever creates one of the two holder kinds per adapter.
        if(holder instanceof  ViewHolderComment1){
            bindViewHolder1(position,holder);
        }else if(holder instanceof  ViewHolderComment2){
            bindViewHolder2(position,holder);
        }

    }
    /**
     * Fills a list_comment row: avatar, author or the unknown string, date, text, rating, and for
     * replies a quote of the parent taken from lst. It finishes by wiring the reply icon to
     * NewRepalyComment.
     */
    public  void bindViewHolder1(int position,RecyclerView.ViewHolder holder){

        ViewHolderComment1 viewHolderComment=(ViewHolderComment1)holder;
        // Guards charAt(0) so an empty author name does not throw.
        String letterAuth="";
        if (lst.get(position).getComment_author().length() > 0) {
            letterAuth =String.valueOf(lst.get(position).getComment_author().charAt(0));
        }

        // A 100x100 round letter drawable; it is only shown when the email is empty, because the
        // email branch loads the Gravatar image instead.
        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontApp).width(100).height(100).endConfig()
                .buildRound(letterAuth, generator.getRandomColor());

        // A non-empty email always takes the Gravatar path; if building the URL or Glide throws,
        // the exception is only logged, and no fallback image is set here, unlike bindViewHolder2.
        if (!lst.get(position).email.equals("")) {
            try {
                final String url = Adp_Comment.setGravatar(lst.get(position).email);
                Glide.with(context).load(url).into(viewHolderComment.iv_letter);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            viewHolderComment.iv_letter.setImageDrawable(drawable);
        }


        if (lst.get(position).getComment_author().length() > 0) {
            viewHolderComment.author.setText(lst.get(position).getComment_author());
        } else {
            viewHolderComment.author.setText(context.getResources().getString(R.string.unknown));
        }

        // The default is solar when nothing is stored; any other stored value, including an empty
        // one, falls through to the Gregorian formatter below.
        String calendar = pref.GetValue("calendar", "solar");
        if (!calendar.equals("")) {
            calendar = pref.GetValue("calendar", "solar");
        } else {
            calendar = "";
        }
        if (calendar.equals("solar")) {
            viewHolderComment.date.setText(String.format("%s", ObjOrder_2Remove.getShortDate(lst.get(position).getComment_rawDate())));
        } else {
            viewHolderComment.date.setText(String.format("%s ", ObjOrder_2Remove.getDate_Gregorain(lst.get(position).getComment_rawDate())));
        }

        viewHolderComment.content.setText(lst.get(position).getComment_content());

        viewHolderComment.ratingBar.setRating(lst.get(position).getRate());


        // A parent of 0 means no parent, so the quote box is hidden; any other value is looked up
        // as a comment_id within lst.
        if (lst.get(position).getComment_parent() == 0) {
            viewHolderComment.replayContent_layout.setVisibility(View.GONE);
            viewHolderComment.content.setText(lst.get(position).getComment_content());

        } else {

            viewHolderComment.replayContent_layout.setVisibility(View.VISIBLE);
            int parent = lst.get(position).getComment_parent();

            // Scans the whole list on each bind, and only the first match is used. A parent id
            // that is not present in lst shows the msg_removed string instead of a quote.
            List<ObjComment> replyList = new ArrayList<>();
            for (final ObjComment comment : lst) {
                if (comment.getComment_id() == parent) {
                    replyList.add(comment);
                }
            }
            if (replyList.size() > 0) {
                // getWords cuts the parent's content to at most six words, adding an ellipsis when
                // it reaches the sixth.
                final String text = getWords(replyList.get(0).getComment_content());
                if (replyList.get(0).getComment_author().length() > 0) {
                    // Stored on the item as well as shown. For example, a parent by author A with
                    // content "x y" gives the answer_to string + " : A" + newline + "x y ".
                    lst.get(position).replay = context.getResources().getString(R.string.answer_to) + " : " + replyList.get(0).getComment_author() + "\n" + text;
                } else {
                    lst.get(position).replay = context.getResources().getString(R.string.answer_to) + " : " + context.getResources().getString(R.string.unknown) + "\n" + text;
                }
                viewHolderComment.replayContent.setText(lst.get(position).replay);
            } else {
                lst.get(position).replay = context.getResources().getString(R.string.msg_removed) + "\n";
                viewHolderComment.replayContent.setText(lst.get(position).replay);

            }
        }

        // The position goes into the tag and is read back in the listener, so a click uses the
        // position from this view's latest bind.
        viewHolderComment.replayIcon.setTag(position);
        viewHolderComment.replayIcon.setOnClickListener(v -> {
            int id = (Integer) v.getTag();
            NewRepalyComment(id);
        });

    }

    /**
     * Fills a list_commentpost row with the same name, date and reply-text logic as
     * bindViewHolder1. Here the avatar falls back to a drawable resource, solar dates use
     * ObjPost.getLongDate, and the row adds report and profile taps.
     */
    public void bindViewHolder2(int position,RecyclerView.ViewHolder holder) {
        ViewHolderComment2 viewHolderComment=(ViewHolderComment2)holder;

        String letterAuth="";
        if (lst.get(position).getComment_author().length() > 0) {
            letterAuth =String.valueOf(lst.get(position).getComment_author().charAt(0));
        }

        TextDrawable drawable = TextDrawable.builder().beginConfig().useFont(FontApp).width(100).height(100).endConfig()
                .buildRound(letterAuth, generator.getRandomColor());


        if (!lst.get(position).email.equals("")) {
            try {
                final String url = Adp_Comment.setGravatar(lst.get(position).email);
                Glide.with(context).load(url).into(viewHolderComment.img_gravatar);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Unlike layout 1, a failed Gravatar load still leaves the placeholder drawable in
                // place.
                viewHolderComment.img_gravatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_person_comment_70));
            }
        } else {
            viewHolderComment.img_gravatar.setImageDrawable(context.getResources().getDrawable(R.drawable.img_person_comment_70));
        }

        if (lst.get(position).getComment_author().length() > 0) {
            viewHolderComment.username.setText(lst.get(position).getComment_author());
        } else {
            viewHolderComment.username.setText(context.getResources().getString(R.string.unknown));
        }
        String calendar = pref.GetValue("calendar", "solar");
        if (!calendar.equals("")) {
            calendar = pref.GetValue("calendar", "solar");
        } else {
            calendar = "";
        }
        if (calendar.equals("solar")) {
            // Solar dates use the long format here, while layout 1 uses the short one.
            viewHolderComment.date.setText(String.format("%s", ObjPost.getLongDate(lst.get(position).getComment_rawDate())));
        } else {
            viewHolderComment.date.setText(String.format("%s ", ObjOrder_2Remove.getDate_Gregorain(lst.get(position).getComment_rawDate())));
        }


        viewHolderComment.comment.setText(lst.get(position).getComment_content());

        if (lst.get(position).getComment_parent() == 0) {
            viewHolderComment.replayIcon.setVisibility(View.GONE);
            viewHolderComment.comment.setText(lst.get(position).getComment_content());

        } else {


            viewHolderComment.replayIcon.setVisibility(View.VISIBLE);
            int parent = lst.get(position).getComment_parent();
            List<ObjComment> replyList = new ArrayList<>();
            for (final ObjComment comment : lst) {
                if (comment.getComment_id() == parent) {
                    replyList.add(comment);
                }
            }
            if (replyList.size() > 0) {
                final String text = getWords(replyList.get(0).getComment_content());
                if (replyList.get(0).getComment_author().length() > 0) {
                    lst.get(position).replay = context.getResources().getString(R.string.answer_to) + " : " + replyList.get(0).getComment_author() + "\n" + text;
                } else {
                    lst.get(position).replay = context.getResources().getString(R.string.answer_to) + " : " + context.getResources().getString(R.string.unknown) + "\n" + text;
                }

            } else {
                lst.get(position).replay = context.getResources().getString(R.string.msg_removed) + "\n";
            }
        }

        // Whatever the parent branch above chose, every row of this layout ends with the reply
        // icon set to GONE.
        viewHolderComment.replayIcon.setVisibility(View.GONE);
        viewHolderComment.replayIcon.setTag(position);
        viewHolderComment.replayIcon.setOnClickListener(v -> {
            int id = (Integer) v.getTag();
            NewRepalyComment(id);
        });
        // As with the reply icon, the position is passed through the view tag, not captured by the
        // listener.
        viewHolderComment.report.setTag(position);
        viewHolderComment.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int pos = (Integer) v.getTag();
                DlgReportViolation(pos);

            }
        });


        viewHolderComment.itemView.setTag(position);
        viewHolderComment.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                int i = (Integer) v.getTag();
                // Opens the profile only when user_id has non-blank text; trim makes an id of only
                // whitespace count as empty. The id is passed as the Ext_IdUser extra.
                if (!(lst.get(i).getUser_id().trim().equals(""))) {
                    context.startActivity(new Intent(context, actProfileUser.class).putExtra(actProfileUser.Ext_IdUser, String.valueOf(lst.get(i).getUser_id())));
                }
            }
        });
    }

    /**
     * Reports by the comment's id, turned into a string, not by list position.
     */
    private void DlgReportViolation(int pos) {
        new DlgSendReportViolation(context, String.valueOf(lst.get(pos).getComment_id())).show();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }


    /**
     * Appends the hex MD5 of the email, exactly as stored, to the Gravatar avatar base URL.
     */
    private static String setGravatar(String email) {
        String url = "http://www.gravatar.com/avatar/";
        url += md5(email);
        return url;
    }

    /**
     * Hashes the bytes of s in the platform default charset. If MD5 is unavailable it returns "",
     * and setGravatar then yields the bare base URL.
     */
    private static String md5(String s) {
        try {
            // Create MD5 Hash
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hex = new StringBuilder();

            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps the signed byte to 0-255, so byte -1 becomes "ff" rather
                // than "ffffffff". The loop left-pads single digits, so 0x0a becomes "0a" and the
                // 16-byte digest always gives 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hex.append(h);

            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Keeps at most six space-separated tokens, each followed by a space, and appends "..." once
     * index 5 is reached. For example, "a b c d e f g" gives "a b c d e f ..." and "a b c" gives
     * "a b c ". Double spaces produce empty tokens, and these still count toward the six.
     */
    private String getWords(String text) {
        String[] whispers = text.split(" ");
        String whispers_text = "";
        for (int i = 0; i < whispers.length; i++) {
            whispers_text = whispers_text + whispers[i] + " ";
            if (i == 5) {
                whispers_text = whispers_text + "...";
                break;
            }
        }
        return whispers_text;
    }

    /**
     * Opens the send-comment dialog for the same post, passing this comment's id as the last
     * argument and empty strings for the two in the middle.
     */
    private void NewRepalyComment(int pos) {
        ObjComment comment = lst.get(pos);
        DlgSendProductComment dlgComment = new DlgSendProductComment(context, comment.getComment_post_id(), "", "", comment.getComment_id());
        dlgComment.show();
    }


}
