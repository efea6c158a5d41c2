/*
 * Shows a dialog where a logged-in customer writes a product comment with a star rating and sends
 * it to the server, while a guest gets a button that opens the customer login and closes the
 * dialog. onCreate reads the login flag and the stored customer from Pref, builds the views, and
 * picks one of two click listeners based on that flag. On submit the text is checked, a request
 * URL is built from the customer, post id, parent, user id and rating, and FetchData delivers the
 * reply to callbacks that show a toast and set the SubmitButton's result. The button's result-end
 * listener then dismisses the dialog on success and resets the button in every case.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

public class DlgSendProductComment extends Dialog {
    private final Context context;
    private final int postID;
    private final String postImage;

    /**
     * Passed unchanged to LinkMaker.sendCommentLINK as its parent argument.
     */
    private final int parent;
    private ObjCustomer Objcustomer;
    /**
     * Set in onCreate: the stored customer's id when logged in, otherwise -1.
     */
    private int UserId;
    private EditText edt_content;
    private RatingBar rating;
    private SubmitButton btn_submit;

    public DlgSendProductComment(Context context, int postID, String postName, String postImage, int parent) {
        super(context);
        this.context = context;
        this.postID = postID;
        this.postImage = postImage;

        this.parent = parent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        Objects.requireNonNull(getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.frg_send_cnt_vendor);
        Pref pref = new Pref(context);
        // Customer parsed from the stored login data; its name, email and id are only read on the
        // logged-in path.
        Objcustomer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));

        Typeface TF = Pref.GetFontApp(context);

        ImageView img = findViewById(R.id.imageView);
        btn_submit = findViewById(R.id.button_submit);
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            btn_submit.setText("\u062b\u0628\u062a \u0646\u0638\u0631");
        } else {
            btn_submit.setText("\u0648\u0631\u0648\u062f \u0648 \u0639\u0636\u0648\u06cc\u062a");

        }
        // Stored colors are hex strings without '#', so a value like "f5363e" becomes "#f5363e";
        // the text uses the action bar text color and both fill colors use the action bar
        // background color.
        btn_submit.setFontColors(TF, Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")), Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")), Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")), Color.YELLOW, Paint.Style.FILL);
        edt_content = findViewById(R.id.editText_content);
        edt_content.setTypeface(TF);

        EditText edt_subject = findViewById(R.id.editText_subject);
        edt_subject.setTypeface(TF);
        rating = findViewById(R.id.ratingBar);
        // If Glide throws while starting the load, the image view is hidden rather than left as an
        // empty frame.
        try {
            Glide.with(context).load(postImage).into(img);
        } catch (Exception ex) {
            img.setVisibility(View.GONE);
        }

        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            UserId = Objcustomer.GetId();
        } else {
            UserId = -1;
        }
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            btn_submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // The rating travels in this JSON object as the link's extra data; a
                    // JSONException is only logged, so the comment is still sent with an empty
                    // object.
                    JSONObject OtherData = new JSONObject();
                    try {
                        OtherData.put("rating", rating.getRating());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A request is sent only for at least 3 characters; the checks below show the
                    // matching message and reset the button otherwise, e.g. "ab" has length 2, so
                    // nothing is sent and the too-short toast appears.
                    if (!edt_content.getText().toString().isEmpty() && edt_content.getText().length() >= 3) {
                        String Url = LinkMaker.sendCommentLINK(
                                context,
                                postID,//post id
                                Objcustomer.GetLast_Name(),
                                Objcustomer.GetEmail(),
                                "url",
                                edt_content.getText().toString(),
                                parent,
                                UserId,
                                "",
                                "",
                                OtherData);

                        FetchData fetchData = new FetchData(context);
                        fetchData.setCallBack(new FetchData.onComplete() {
                            @Override
                            public void onDone(String jsonString) {
                                // Starts at 0 so that a reply Parse.SendComment cannot read counts
                                // as a failure; only 1 counts as success.
                                int result = 0;

                                try {
                                    result = Parse.SendComment(jsonString);
                                } catch (Exception e) {
                                }
                                if (result == 1) {

                                    ToastAlert.makeText(context, context.getResources().getString(R.string.comment_published_after_review), Toast.LENGTH_SHORT).show();

                                    // doResult sets the button's result state; the result-end
                                    // listener below reads isSucceed to decide whether to dismiss.
                                    btn_submit.doResult(true);
                                } else {
                                    ToastAlert.makeText(context, context.getResources().getString(R.string.error_in_sent_comment), Toast.LENGTH_SHORT).show();

                                    btn_submit.doResult(false);
                                }
                            }

                            @Override
                            public void onError(Exception ex) {
                                ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                                btn_submit.doResult(false);

                            }
                        });
                        fetchData.excute(Url);
                    }
                    if (edt_content.getText().toString().isEmpty()) {
                        ToastAlert.makeText(context, context.getResources().getString(R.string.msg_required), Toast.LENGTH_SHORT).show();

                        btn_submit.reset();
                    } else if (edt_content.getText().toString().length() < 3) {
                        ToastAlert.makeText(context, context.getResources().getString(R.string.msg_more_than_3char), Toast.LENGTH_SHORT).show();

                        btn_submit.reset();
                    }
                }
            });
        } else {
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guests are sent to the login screen; the button is reset and relabeled
                    // before the dialog closes.
                    new ActionManager(context).goCustomerLogin();
                    btn_submit.reset();
                    btn_submit.setText("\u062b\u0628\u062a \u0646\u0638\u0631");
                    dismiss();
                }
            });
        }

        // Runs once the button has finished showing a result: it dismisses on success and always
        // resets, so a failed attempt can be retried.
        btn_submit.setOnResultEndListener(new SubmitButton.OnResultEndListener() {
            @Override
            public void onEnd() {
                if (btn_submit.isSucceed()) {
                    dismiss();
                }
                btn_submit.reset();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();

        // Stretches the window to full width with content height; this is done in onStart, once
        // the dialog's window has been laid out.
        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
}
