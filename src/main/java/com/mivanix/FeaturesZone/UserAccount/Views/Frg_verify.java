/*
 * Runs the SMS code step of a phone sign-in. On creation it asks the server to send a code to the
 * given phone, starts a one-minute countdown and waits for the user to type the code. The server
 * reply carries the code in transformed form: stringTransform decodes it, and the typed code is
 * compared against it locally when the continue card is tapped. On a match, the raw reply and the
 * phone go back to the host through the IFace_DisposablePass callback. The request and the
 * countdown share Flag_sms, which keeps the resend link inert until the countdown has finished.
 */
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
    /**
     * Countdown length in minutes. It is multiplied by 60000 to get milliseconds, so the default 1
     * gives 60000 ms.
     */
    public static int TimeSec_Verfiy = 1;
    Timer Timer_Spicial;
    Context context;
    EditText edt_verify;
    View view;
    TextView txt_resend,txt_btn;
    Pref pref;
    Typeface TF;
    /**
     * True while a code request or countdown is active. Only the countdown's end sets it false,
     * and only then does tapping the resend link do anything.
     */
    Boolean Flag_sms = true;
    CardView cv_btn;
    ProgressView pView ;
    /**
     * Resending is possible only after the countdown has expired, and by then the previous timer
     * has already cancelled itself, so replacing Timer_Spicial here never leaves two countdowns
     * running.
     */
    View.OnClickListener listiner_resendcode = new View.OnClickListener() {
        public void onClick(View clickedView) {
            if (Flag_sms) {
                return;
            }
            Timer_Spicial = new Timer();
            Timer_Spicial.schedule(new RemindTask_Spicial(Long.valueOf((TimeSec_Verfiy * 60000)), 0L,Timer_Spicial), 0,1000);
            Go();
        }
    };
    IFace_DisposablePass ondo;
    /**
     * res holds the last raw server reply and is handed on unchanged after a successful match.
     * Code_Verfiy starts empty, so the continue card rejects any input until a code has arrived.
     */
    String res,  Phone, Code_Verfiy = "";

    /**
     * The host callback receives the verified result, and the phone is sent with every code
     * request.
     */
    public Frg_verify(IFace_DisposablePass disposablePass, String phone) {
        this.ondo = disposablePass;
        this.Phone = phone;
    }

    MyDirection dir;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dir = new MyDirection(getActivity());
        context = dir.Init();
        view = inflater.inflate(R.layout.frg_verify, container, false);
        FindView();
        Listiner();
        // Ticks every 1000 ms with no initial delay, so the full minute shows at once.
        Timer_Spicial = new Timer();
        Timer_Spicial.schedule(new RemindTask_Spicial(Long.valueOf((TimeSec_Verfiy * 60000)), 0L,Timer_Spicial), 0,1000);
        Go();
        return view;
    }

    /**
     * Hides the soft keyboard using the window token of this fragment's view, which exists only
     * after onCreateView has returned.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void FindView() {
        pref = new Pref(getActivity());
        TF = Pref.GetFontApp(context);
        pView = view.findViewById(R.id.pbar);
        pView.stop();
        txt_resend = view.findViewById(R.id.txt_resend);
        txt_resend.setTypeface(TF);
        edt_verify = view.findViewById(R.id.edt_verify);
        edt_verify.setTypeface(TF);
        cv_btn = view.findViewById(R.id.frg_verify_cv_btn);
        txt_btn = view.findViewById(R.id.frg_phone_txt_btn);
        txt_btn.setTypeface(TF,Typeface.BOLD);

        // Stored colours are hex strings without '#', so it is prepended here. The defaults apply
        // when nothing is stored.
        cv_btn.setCardBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        txt_btn.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
        txt_btn.setText(context.getResources().getString(R.string.continu));

    }

    private void Listiner() {
        cv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sides are trimmed before comparing. An empty expected code, as before the
                // reply arrives or after a failed request, never matches and so always shows the
                // error toast.
                if (!Code_Verfiy.trim().equals("") && Code_Verfiy.trim().equals(edt_verify.getText().toString().trim())) {
                    pView.start();
                    txt_btn.setVisibility(View.INVISIBLE);
                    ondo.ondo_verify(2, res, Phone);
                    return;
                }
                ToastAlert.makeText(context, context.getResources().getString(R.string.entered_code_not_correct), Toast.LENGTH_SHORT).show();
            }

        });

        txt_resend.setOnClickListener(listiner_resendcode);
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its task no longer posts UI updates to the activity once the
        // fragment is destroyed.
        Timer_Spicial.cancel();
    }

    /**
     * Marks a request as pending, then posts the phone to the verification URL. If result.status
     * is true, the decoded code is stored. If it is false, the server's msg is shown. Bad JSON or
     * a network failure shows a generic server error and leaves the expected code unchanged.
     */
    void Go() {
        Flag_sms = true;
        String url = LinkMaker.Link_GET_VerifySms(context);
        ArrayList<NameValuePair> params = LinkMaker.ValuePair_GET_VerifySms(Phone);
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            public void onDone(String s) {
                res = s;
                try {
                    JSONObject result = new JSONObject(s).getJSONObject("result");
                    if (result.getBoolean("status")) {
                        ToastAlert.makeText(context, getString(R.string.sms_sent), Toast.LENGTH_SHORT).show();
                        Code_Verfiy = result.getString("rand");
                        // Decoding is the same XOR applied again, so calling stringTransform twice
                        // returns the original string.
                        Code_Verfiy = stringTransform(Code_Verfiy);
                        return;
                    }
                    ToastAlert.makeText(context, result.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    ToastAlert.makeText(context, getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            public void onError(Exception exception) {
                ToastAlert.makeText(context, getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
            }
        });
        fetchData.excute(url, params);
    }

    // XORs every character with 0xF; used to decode the code returned by the server
    public static String stringTransform(String str) {
        char[] charArray = str.toCharArray();
        for (int i = 0; i<charArray.length; i++) {
            charArray[i] = (char) (charArray[i]^15);
        }
        return String.valueOf(charArray);
    }


    /**
     * Each tick subtracts the elapsed time from the total and then advances the elapsed time by
     * 1000 ms. The work runs on the UI thread because it writes to txt_resend.
     */
    class RemindTask_Spicial extends TimerTask {

        Long time_current,time_spicial;
        Timer Timer_S;

        public RemindTask_Spicial(Long spicial, Long current,Timer timer_spicial) {
            this.Timer_S = timer_spicial;
            this.time_spicial = spicial;
            this.time_current  =current;
        }

        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Long remaining = time_spicial - time_current;
                    time_current += 1000;
                    // Reached on the tick where the elapsed time equals the total, which is the
                    // 61st tick for 60000 ms. Cancelling the timer and clearing Flag_sms enables
                    // resending.
                    if (remaining <= 0L) {
                        Timer_S.cancel();
                        Flag_sms = false;
                        txt_resend.setText(context.getResources().getString(R.string.retry_send_sms));
                        return;
                    }
                    // Gives minutes within the hour and seconds within the minute; 59000 ms gives
                    // 0 and 59. The values are not zero-padded, so 5000 ms shows "0:5" and 60000
                    // ms shows "1:0".
                    int minutes = (int)(TimeUnit.MILLISECONDS.toMinutes(remaining) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remaining)));
                    int seconds = (int)(TimeUnit.MILLISECONDS.toSeconds(remaining) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining)));
                    String time = String.format("%s:%s",minutes,seconds);
                    // The '#' in the request_again string is replaced by the time text.
                    txt_resend.setText(context.getResources().getString(R.string.request_again).replace("#",time));
                }
            });
        }
    }
}
