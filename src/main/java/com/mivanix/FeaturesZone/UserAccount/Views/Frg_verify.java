package com.mivanix.FeaturesZone.UserAccount.Views;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

public class Frg_verify extends Fragment {
    public static int TimeSec_Verfiy = 1;
    Timer Timer_Spicial;
    Context context;
    EditText edt_verify;
    View view;
    TextView txt_resend,txt_btn;
    Pref pref;
    Typeface TF;
    Boolean Flag_sms = true;
    CardView cv_btn;
    ProgressView pView ;
    View.OnClickListener listiner_resendcode = new View.OnClickListener() {
        public void onClick(View clickedView) {
            if (Flag_sms) {
                return;
            }
            Frg_verify.this.Timer_Spicial = new Timer();
            Frg_verify.this.Timer_Spicial.schedule(new Frg_verify.RemindTask_Spicial(Long.valueOf((Frg_verify.TimeSec_Verfiy * 60000)), Long.valueOf(0L),Frg_verify.this.Timer_Spicial), (long)0,1000);
            Frg_verify.this.Go();
        }
    };
    IFace_DisposablePass ondo;
    String res,  Phone, Code_Verfiy = "";

    public Frg_verify(IFace_DisposablePass disposablePass, String phone) {
        this.ondo = disposablePass;
        this.Phone = phone;
    }

    MyDirection dir;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dir = new MyDirection(getActivity());
        this.context = dir.Init();
        this.view = inflater.inflate(R.layout.frg_verify, container, false);
        FindView();
        Listiner();
        this.Timer_Spicial = new Timer();
        this.Timer_Spicial.schedule(new Frg_verify.RemindTask_Spicial(Long.valueOf((TimeSec_Verfiy * 60000)), Long.valueOf(0L),Frg_verify.this.Timer_Spicial), (long)0,1000);
        Go();
        return this.view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void FindView() {
        this.pref = new Pref(getActivity());
        this.TF = Pref.GetFontApp(this.context);
        pView = (ProgressView) this.view.findViewById(R.id.pbar);
        pView.stop();
        this.txt_resend = (TextView)this.view.findViewById(R.id.txt_resend);
        this.txt_resend.setTypeface(this.TF);
        this.edt_verify = (EditText)this.view.findViewById(R.id.edt_verify);
        this.edt_verify.setTypeface(this.TF);
        this.cv_btn = (CardView)this.view.findViewById(R.id.frg_verify_cv_btn);
        this.txt_btn = (TextView)this.view.findViewById(R.id.frg_phone_txt_btn);
        this.txt_btn.setTypeface(TF,Typeface.BOLD);

        cv_btn.setCardBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        txt_btn.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
        txt_btn.setText(context.getResources().getString(R.string.continu));

    }

    private void Listiner() {
        cv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Code_Verfiy.trim().equals("") && Code_Verfiy.trim().equals(edt_verify.getText().toString().trim())) {
                    pView.start();
                    txt_btn.setVisibility(View.INVISIBLE);
                    Frg_verify.this.ondo.ondo_verify(2, Frg_verify.this.res, Frg_verify.this.Phone);
                    return;
                }
                ToastAlert.makeText(Frg_verify.this.context, Frg_verify.this.context.getResources().getString(R.string.entered_code_not_correct), Toast.LENGTH_SHORT).show();
            }

        });

        txt_resend.setOnClickListener(listiner_resendcode);
    }

    public void onDestroy() {
        super.onDestroy();
        this.Timer_Spicial.cancel();
    }

    void Go() {
        Flag_sms = true;
        String str = LinkMaker.Link_GET_VerifySms(this.context);
        ArrayList<NameValuePair> ValueG = LinkMaker.ValuePair_GET_VerifySms(this.Phone);
        FetchData it = new FetchData(this.context);
        it.setCallBack(new FetchData.onComplete() {
            public void onDone(String s) {
                Frg_verify.this.res = s;
                try {
                    JSONObject jSONObject = new JSONObject(s).getJSONObject("result");
                    if (jSONObject.getBoolean("status")) {
                        ToastAlert.makeText(Frg_verify.this.context, Frg_verify.this.getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
                        Frg_verify.this.Code_Verfiy = String.valueOf(jSONObject.getString("rand"));
                        Frg_verify.this.Code_Verfiy = Frg_verify.stringTransform(Frg_verify.this.Code_Verfiy);
                        return;
                    }
                    ToastAlert.makeText(Frg_verify.this.context, jSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException jSONException) {
                    ToastAlert.makeText(Frg_verify.this.context, Frg_verify.this.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                    jSONException.printStackTrace();
                }
            }

            public void onError(Exception exception) {
                ToastAlert.makeText(Frg_verify.this.context, Frg_verify.this.getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            }
        });
        it.excute(str, ValueG);
    }

    // XORs every character with 0xF; used to decode the code returned by the server
    public static String stringTransform(String str) {
        char[] charArray = str.toCharArray();
        for (int i = 0; i<charArray.length; i++) {
            charArray[i] = (char) (charArray[i]^15);
        }
        return String.valueOf(charArray);
    }


    class RemindTask_Spicial extends TimerTask {

        Long time_current,time_spicial;
        Timer Timer_S;

        public RemindTask_Spicial(Long spicial, Long current,Timer timer_spicial) {
            this.Timer_S = timer_spicial;
            this.time_spicial = spicial;
            this.time_current  =current;
        }

        public void run() {
            Frg_verify.this.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Long l = RemindTask_Spicial.this.time_spicial - RemindTask_Spicial.this.time_current;
                    RemindTask_Spicial.this.time_current += 1000;
                    if (l <= 0L) {
                        RemindTask_Spicial.this.Timer_S.cancel();
                        Flag_sms = false;
                        txt_resend.setText(context.getResources().getString(R.string.retry_send_sms));
                        return;
                    }
                    TimeUnit.MILLISECONDS.toHours(l);
                    int i = (int)(TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)));
                    int j = (int)(TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
                    String strr = String.format("%s:%s",i,j);
                    txt_resend.setText(context.getResources().getString(R.string.request_again).replace("#",strr));
                }
            });
        }
    }
}
