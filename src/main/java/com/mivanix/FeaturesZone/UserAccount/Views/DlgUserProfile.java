/*
 * Builds a dialog from the stored customer JSON and invite settings, then routes each action
 * button to an ActionManager screen. The avatar comes from Google when the user logged in with
 * Google; otherwise it comes from Gravatar when an e-mail is known. The score line joins up to two
 * optional parts chosen by the inviter settings. It is shown only when the affiliate feature is
 * valid and the text is not empty. Each action first dismisses the dialog and then runs.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Helper.AgentCode;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;

import yairan.tr3.ir.R;

/** The logged-in user's card: avatar, name, user name and e-mail, invite score/code, and the account actions. */
public class DlgUserProfile extends Dialog {
    /**
     * The context given at construction, used for prefs, Glide, direction and ActionManager.
     */
    private final Context context;

    public DlgUserProfile(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_user_profile);
        MyDirection dir = new MyDirection(context);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Pref pref = new Pref(context);
        ObjCustomer c = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        ImageView img = findViewById(R.id.dlg_profile_img);
        // A customer without an e-mail gets an empty load source instead of a Gravatar address;
        // the placeholder image is set either way.
        Glide.with(context).load(pref.GetValue("pref_is_logingoogle", false) ? c.GetAvatarGoogle(context)
                : c.GetEmail() == null ? "" : c.GetAvatarGravatar()).placeholder(R.drawable.img_person_comment_70).into(img);
        ((TextView) findViewById(R.id.dlg_profile_name)).setText(c.GetFullName());
        ((TextView) findViewById(R.id.dlg_profile_info)).setText(c.GetUsername() + "\n" + c.GetEmail());
        TextView txt_score = findViewById(R.id.dlg_profile_score);
        AgentCode.ObjInviter inviter = AgentCode.ObjInviter.GetInviter(pref.GetValue("pref_register_frm", ""));
        AgentCode.ObjMyScore my = AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", ""));
        // Example: with both flags on, the text is "score title : score", a newline, then
        // "marketer title : code"; with only the code flag on, it is just the code line.
        String score = (inviter.display_score_in_menu ? inviter.score_user_title + " : " + my.score + "\n" : "")
                + (inviter.display_marketer_code ? inviter.marketer_title + " : " + my.myinviter : "");
        // Visibility is decided on the untrimmed text, which is empty only when both display flags
        // are off.
        txt_score.setVisibility(FeatureValidation.isValid("F-woo-affiliate") && !score.isEmpty() ? View.VISIBLE : View.GONE);
        // trim drops the trailing newline that is left when only the score part is present.
        txt_score.setText(score.trim());
        int[] ids = {R.id.dlg_profile_name, R.id.dlg_profile_info, R.id.dlg_profile_score, R.id.dlg_profile_edit,
                R.id.dlg_profile_pass, R.id.dlg_profile_page, R.id.dlg_profile_logout};
        for (int id : ids) {
            ((TextView) findViewById(id)).setTypeface(Pref.GetFontApp(context));
            ((TextView) findViewById(id)).setTextDirection(dir.GetTextDirection());
        }
        ActionManager am = new ActionManager(context);
        findViewById(R.id.dlg_profile_edit).setOnClickListener(v -> act(am::goCustomerEditProfile));
        findViewById(R.id.dlg_profile_pass).setOnClickListener(v -> act(am::goChangePassword));
        findViewById(R.id.dlg_profile_page).setOnClickListener(v -> act(() -> am.goProfileUser("")));
        findViewById(R.id.dlg_profile_logout).setOnClickListener(v -> act(am::showLogoutDialog));
    }

    /**
     * The dialog is dismissed before the action runs, so it is already closed when the next screen
     * or the logout dialog appears.
     */
    private void act(Runnable r) {
        dismiss();
        r.run();
    }
}
