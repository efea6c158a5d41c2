/*
 * Builds a form at run time from the store's field list and sends it. onCreate styles the screen
 * and calls build(); addFields makes one view per shown field and records it in inputs by name;
 * submit() reads them back through collect(), posts them with send(), then logs in with the new
 * user name and password. Subclasses reuse this by overriding build, shows and submit, sharing
 * fields, inputs, user, send and toast. The inviter field is only built when the affiliate feature
 * is on and the form enables it, and its code is sent after the login succeeds.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.DB.State;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_Spinner;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_dropdown;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_state;
import com.mivanix.FeaturesZone.UserAccount.Helper.AgentCode;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_RegisterUser;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_Registerform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * Register with the store's own form (pref "pref_register_frm": text, dropdown, radio_button,
 * chack_box and state fields), then log in; an inviter's code goes to AgentCode when enabled.
 */
public class Act_CoustomRegister extends AppCompatActivity {
    /**
     * The context returned by MyDirection.Init, used for every view and Pref here.
     */
    Context context;
    Pref pref;
    Typeface TF;
    LinearLayout form;
    EditText edt_inviter;
    /**
     * Must be set before addFields, because each field's starting value is read from it.
     */
    Obj_RegisterUser user;
    final List<Obj_Registerform> fields = new ArrayList<>();
    /**
     * Only shown fields get an entry, so collect() skips hidden ones and user keeps its existing
     * values for them.
     */
    final Map<String, View> inputs = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        TF = Pref.GetFontApp(context);
        // Stored colours lack '#', so it is prepended; the literal is the fallback.
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        setContentView(R.layout.act_coustom_register);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        form = findViewById(R.id.reg_ll_form);
        TextView txt_btn = findViewById(R.id.reg_txt_btn);
        txt_btn.setTypeface(TF);
        txt_btn.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_TEXT", "ffffff")));
        ((CardView) findViewById(R.id.reg_cv_btn)).setCardBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_LOGINBUTTON_BG", "1aac1a")));
        findViewById(R.id.reg_cv_btn).setOnClickListener(v -> submit());
        // Called last, once the layout and button exist, since build() adds views to form.
        build();
    }

    /** The form's fields, filled from the user's current values. */
    void build() {
        title(R.string.acc_register);
        user = new Obj_RegisterUser();
        String frm = pref.GetValue("pref_register_frm", "");
        addFields(frm);
        AgentCode.ObjInviter inviter = AgentCode.ObjInviter.GetInviter(frm);
        // Both the feature and the form's own flag must be on for the inviter field.
        if (FeatureValidation.isValid("F-woo-affiliate") && inviter.enable_after_register) {
            label(inviter.inviter_description);
            edt_inviter = edit(form, inviter.inviter_title, android.text.InputType.TYPE_CLASS_TEXT, "");
        }
    }

    void addFields(String frm) {
        try {
            // A missing or broken form is printed and leaves fields empty, so no field views are
            // built.
            fields.addAll(Obj_Registerform.Get_RegisterForm(new JSONObject(frm).getJSONArray("register_form")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (Obj_Registerform f : fields)
            if (shows(f))
                addField(f, user.GetString(f.GetName()));
    }

    /**
     * Hook for subclasses to hide fields; here every field is shown.
     */
    boolean shows(Obj_Registerform f) {
        return true;
    }

    void title(int title) {
        TextView t = findViewById(R.id.reg_txt_title);
        t.setTypeface(TF);
        t.setText(title);
    }

    void label(String text) {
        TextView t = new TextView(context);
        t.setTypeface(TF);
        t.setText(text);
        form.addView(t);
    }

    /**
     * Appends a styled EditText to the end of form and returns it.
     */
    static EditText edit(LinearLayout form, String hint, int inputType, String value) {
        EditText e = new EditText(form.getContext());
        e.setTypeface(Pref.GetFontApp(form.getContext()));
        e.setHint(hint);
        e.setInputType(inputType);
        e.setText(value);
        form.addView(e);
        return e;
    }

    void addField(Obj_Registerform f, String value) {
        label(f.GetTitle() + (f.GetRequired() ? " *" : ""));
        View v;
        List<String> options = f.GetOptions();
        switch (f.GetType()) {
            case "dropdown": {
                Spinner sp = new Spinner(context);
                sp.setAdapter(new Adp_Spinner(context, R.layout.row_spinner, options));
                // A value not among the options gives -1, so the first option is selected; an
                // empty value does the same.
                sp.setSelection(Math.max(0, options.indexOf(value)));
                v = sp;
                break;
            }
            case "radio_button":
            case "chack_box": {
                Adp_dropdown adp = new Adp_dropdown(this, R.layout.cell_dropdown, options, f.GetType());
                // Stored values are comma-joined, "a,b" selecting a and b; an empty value is
                // skipped since splitting it would select a blank option.
                if (!value.isEmpty())
                    adp.Selected.addAll(Arrays.asList(value.split(",")));
                v = list(adp, row -> {
                    String opt = (String) row.getTag();
                    // Tap rules: a selected check box is toggled off; a radio button clears all
                    // before adding, so tapping the selected one keeps it. Example: check boxes
                    // {a}, tap a gives {}; radios {a}, tap b gives {b}.
                    if (adp.Selected.remove(opt) && f.GetType().equals("chack_box"))
                        return;
                    if (f.GetType().equals("radio_button"))
                        adp.Selected.clear();
                    adp.Selected.add(opt);
                });
                break;
            }
            case "state": {
                // Without options the built-in state names are used.
                if (options.isEmpty())
                    options = Arrays.asList(getResources().getStringArray(R.array.iran_states));
                List<State> states = new ArrayList<>();
                // State ids are 1-based positions in the list.
                for (int i = 0; i < options.size(); i++)
                    states.add(new State(i + 1, options.get(i)));
                Adp_state adp = new Adp_state(this, R.layout.cell_dropdown, states, value);
                v = list(adp, row -> {
                    adp.selecte_Name = ((State) row.getTag()).Get_Name();
                    adp.sel_pos = states.indexOf(row.getTag());
                });
                break;
            }
            // edit() already adds the view to form, so this case returns before the addView below
            // to avoid adding it twice.
            default:
                v = edit(form, f.GetTitle(), Obj_Registerform.GetInputType(f.GetValidate()), value);
                inputs.put(f.GetName(), v);
                return;
        }
        form.addView(v);
        inputs.put(f.GetName(), v);
    }

    /** A list of option rows; a tapped row (tagged with its option) is handed to onRow. */
    RecyclerView list(RecyclerView.Adapter<?> adp, View.OnClickListener onRow) {
        // Listeners go on rows as they attach, so recycled rows get one too; after onRow changes
        // the selection the whole list is redrawn.
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adp);
        rv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                row.setOnClickListener(r -> {
                    onRow.onClick(r);
                    adp.notifyDataSetChanged();
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        return rv;
    }

    /**
     * Reads a field's current value in the shape used for prefilling: the chosen item (blank if
     * none), the selected options joined by commas, the chosen state's name, or the trimmed text.
     */
    static String value(Obj_Registerform f, View v) {
        switch (f.GetType()) {
            case "dropdown":
                Object o = ((Spinner) v).getSelectedItem();
                return o == null ? "" : o.toString();
            case "radio_button":
            case "chack_box":
                return TextUtils.join(",", ((Adp_dropdown) ((RecyclerView) v).getAdapter()).Selected);
            case "state":
                return ((Adp_state) ((RecyclerView) v).getAdapter()).selecte_Name;
            default:
                return ((EditText) v).getText().toString().trim();
        }
    }

    /** Puts the form's values into user; false (and a toast) when a required field is empty. */
    boolean collect() {
        // Stops at the first empty required field in form order, with its title in place of '#' in
        // the message; earlier fields are already put into user by then.
        for (Obj_Registerform f : fields) {
            View v = inputs.get(f.GetName());
            if (v == null)
                continue;
            String val = value(f, v);
            if (f.GetRequired() && val.isEmpty()) {
                toast(getString(R.string.acc_fill_field).replace("#", f.GetTitle()));
                return false;
            }
            user.Put(f.GetName(), val);
        }
        return true;
    }

    void submit() {
        if (!collect())
            return;
        // Read after collect(), so these are the values just typed into the form.
        String login = user.GetString(Obj_RegisterUser.USER_LOGIN), pass = user.GetString("user_pass");
        send(LinkMaker.Link_POST_Customer2(context), LinkMaker.ValuePair_POST_customer_cf(user.Get_Meta()), reply ->
                new LoginManager(this, ok -> {
                    if (!ok)
                        return;
                    if (edt_inviter == null || edt_inviter.getText().toString().trim().isEmpty()) {
                        finish();
                        return;
                    }
                    new AgentCode(this, new AgentCode.ondo() {
                        public void sucs() {
                            finish();
                        }

                        public void fail(Exception ex) {
                        }
                    }).submitInvitor(edt_inviter.getText().toString().trim());
                }).login(login, pass));
    }

    interface OnReply {
        void onReply(JSONObject reply);
    }

    /** Posts the form; a reply with status true goes on to next, any other shows its msg. */
    void send(String url, ArrayList<org.apache.http.NameValuePair> params, OnReply next) {
        // The reply's msg is shown whether or not status is true; a missing status counts as false
        // and nothing follows.
        FetchData fd = new FetchData(context);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                try {
                    JSONObject j = new JSONObject(s);
                    if (!j.optString("msg").isEmpty())
                        toast(j.getString("msg"));
                    if (j.optBoolean("status"))
                        next.onReply(j);
                } catch (Exception e) {
                    // A reply that isn't JSON shows the parsing-error text.
                    toast(getString(R.string.error_in_pursing_data));
                }
            }

            @Override
            public void onError(Exception ex) {
                toast(getString(R.string.error_on_server));
            }
        });
        fd.excute(url, params);
    }

    void toast(String msg) {
        ToastAlert.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
