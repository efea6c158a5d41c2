/*
 * Fragment with a rating form and a market link, each shown according to static flags read when
 * the view is created. Sending reads the rating and message at click time, adds the username when
 * logged in plus install and device details, and makes one request. A status-true reply or a tap
 * on the market link removes the fragment.
 */
package com.mivanix.FeaturesZone.Feedback.Views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.AppInfo;
import com.mivanix.AppSetting.TFace;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;

import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * Asks for the user's opinion: a rating and a message sent to the store (dlg_rateInApp), and a
 * link to rate the app in its market (dlg_rateInMarket, not for a "direct" download).
 */
public class FrgFeedback extends Fragment {
    /**
     * Static values read in onCreateView, so they must be set before the view is created; "direct"
     * hides the market link.
     */
    public static String Market_App = "direct";
    public static boolean dlg_rateInMarket, dlg_rateInApp;

    public static Fragment newInstance() {
        return new FrgFeedback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_feedback, container, false);
        // Applies the app font to the whole inflated view tree.
        TFace.overrideFonts(requireContext(), v);
        RatingBar rating = v.findViewById(R.id.frg_feedback_rating);
        EditText msg = v.findViewById(R.id.frg_feedback_msg);
        v.findViewById(R.id.frg_feedback_form).setVisibility(dlg_rateInApp ? View.VISIBLE : View.GONE);
        View market = v.findViewById(R.id.frg_feedback_market);
        market.setVisibility(dlg_rateInMarket && !"direct".equals(Market_App) ? View.VISIBLE : View.GONE);
        market.setOnClickListener(b -> {
            // Opens the app's own page through a market: URI and then removes the fragment.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName())));
            close();
        });
        v.findViewById(R.id.frg_feedback_close).setOnClickListener(b -> close());
        // Rating and trimmed message are read when the button is pressed.
        v.findViewById(R.id.frg_feedback_send).setOnClickListener(b -> send(rating.getRating(), msg.getText().toString().trim()));
        return v;
    }

    private void send(float rate, String msg) {
        Pref pref = new Pref(requireContext());
        // The username is sent only when logged in, otherwise an empty string.
        String user = pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)
                ? ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", "")).GetUsername() : "";
        AppInfo info = new AppInfo(requireContext());
        FetchData fetch = new FetchData(requireContext());
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                JSONObject reply;
                try {
                    reply = new JSONObject(output);
                } catch (Exception e) {
                    // An unparsable reply is handled like a failed request.
                    onError(e);
                    return;
                }
                // The reply can arrive after the fragment has been removed, so toasts need
                // isAdded.
                if (isAdded())
                    ToastAlert.makeText(requireContext(), reply.optString("msg"), Toast.LENGTH_LONG).show();
                // The fragment closes only on status true; a failure leaves the form open for
                // another try.
                if (reply.optBoolean("status"))
                    close();
            }

            @Override
            public void onError(Exception ex) {
                if (isAdded())
                    ToastAlert.makeText(requireContext(), getString(R.string.feedback_not_sent), Toast.LENGTH_LONG).show();
            }
        });
        // Every value is passed to LinkMaker to build the request URL.
        fetch.excute(LinkMaker.getSendFeedbackURL(requireContext(), user, msg, rate, info.getInstallId(), info.getAppVersion(), info.getOsVersion()));
    }

    private void close() {
        // Removes itself only while still attached, so a late close does nothing.
        if (isAdded())
            getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
