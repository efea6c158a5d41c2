/*
 * Shows a dialog where the user picks one of four fixed violation reasons for a comment and sends
 * the report to the server. onCreate builds the reason list and wires the submit button. A click
 * with a reason chosen calls submit_report_violation, which requests a link built from the comment
 * id and the adapter's selected value. The JSON reply decides the outcome: the button shows
 * success and the dialog closes, or the button is reset so the user can try again.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.Adp_violation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

public class DlgSendReportViolation extends Dialog {

    private final Context context;
    private SubmitButton btn_submit;
    private RecyclerView recyclear_violation;
    /**
     * The adapter's selected field reads "-1" while no reason is chosen; any other value goes into
     * the report link.
     */
    Adp_violation adp;
    private String commentId;

    public DlgSendReportViolation(Context context, String commentId) {
        super(context);
        this.context = context;
        this.commentId = commentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView, because Android rejects window feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_report_violation);
        Typeface face = Pref.GetFontApp(context);
        btn_submit=findViewById(R.id.button_submit);
        btn_submit.setFontColors(face, Color.parseColor("#ffffff"), Color.parseColor("#FD2334"), Color.parseColor("#FD2334"), Color.YELLOW, Paint.Style.FILL);
        recyclear_violation=findViewById(R.id.recycler_violation);
        recyclear_violation.addItemDecoration(new SpacesItemDecoration(10,10,5,5));
        LinearLayoutManager layoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        recyclear_violation.setLayoutManager(layoutManager);
        // These four reason strings reach the adapter in this order, so editing this list changes
        // what the user can pick.
        List<String> items=new ArrayList<>();
        items.add("\u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u06a9\u0644\u0645\u0627\u062a \u0631\u06a9\u06cc\u06a9");
        items.add("\u062a\u0648\u0647\u06cc\u0646 \u0628\u0647 \u0645\u0642\u062f\u0633\u0627\u062a");
        items.add("\u062a\u0648\u0647\u06cc\u0646 \u0628\u0647 \u0642\u0648\u0645\u06cc\u062a \u0647\u0627");
        items.add("\u062a\u0648\u0647\u06cc\u0646 \u0628\u0647 \u0634\u062e\u0635\u06cc\u062a \u0647\u0627");
        adp=new Adp_violation(context,items);
        recyclear_violation.setAdapter(adp);
        btn_submit.setOnClickListener(view -> {
            // With no reason chosen, the click sends nothing and only resets the button to its
            // idle state.
            if(!adp.selected.equals("-1")){
                submit_report_violation();
            }else{
                btn_submit.reset();
            }
        });
        btn_submit.setOnResultEndListener(() -> {
            // The dialog closes only after a successful result; the reset runs in both cases so
            // the button is usable again.
            if(btn_submit.isSucceed()){
                dismiss();
            }
            btn_submit.reset();
        });
    }

    private void submit_report_violation(){
        FetchData fd=new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    // A true status marks success, closes the dialog and shows a toast. A false
                    // status, unparsable JSON or a missing status key (getBoolean then throws
                    // JSONException) only reset the button.
                    if(object.getBoolean("status")){
                        btn_submit.doResult(true);
                        dismiss();
                        ToastAlert.makeText(context,context.getResources().getString(R.string.msg_report_submit),Toast.LENGTH_SHORT).show();
                    }else{
                        btn_submit.reset();
                    }
                }catch (JSONException err){
                    err.printStackTrace();
                    btn_submit.reset();
                }
            }

            @Override
            public void onError(Exception error) {
                btn_submit.reset();
            }
        });
        // The callback is set before excute so the reply is handled above; the link carries the
        // constructor's comment id and the chosen reason.
        fd.excute(LinkMaker.getReport_Violation_CommentLINK(context,commentId,adp.selected));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the window to full width with height fitting its content each time the dialog
        // starts, once the window exists.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
