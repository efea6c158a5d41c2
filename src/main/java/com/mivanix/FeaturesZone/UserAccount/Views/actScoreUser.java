/*
 * Shows a ranked list of user scores that can be switched between day, week and month. onCreate
 * colours the window from stored preferences, then findView builds the views and the adapter over
 * the shared items list, listener wires the tabs and row taps, and ChangeColorFilter highlights
 * the selected tab. The first load is fetchDate("day"). Each tab sets enumFilter before calling
 * fetchDate, and the fetch callback compares its filter string with enumFilter.name(), so the
 * strings passed must match the Filter constant names. findView must run before listener and
 * ChangeColorFilter, because both use views it assigns.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.adpProfileUser;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_ScoreUser;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

public class actScoreUser extends AppCompatActivity {

    Context context;
    /**
     * These starting values are replaced in findView by colours read from preferences.
     * pressedColor is the action-bar colour with an "a9" alpha prefix, so "f5363e" becomes
     * "#a9f5363e", a partly transparent version of the same colour.
     */
    private int defaultColor = 0xFF0000FF, pressedColor = 0xFFFF0000, textColor = Color.WHITE;
    /**
     * Starts as day to match the first fetchDate("day") in onCreate. fetchDate's callback reads
     * this field to decide whether a reply still applies.
     */
    private Filter enumFilter = Filter.day;
    adpProfileUser adpProfileUser;
    /**
     * The adapter holds this same list object, so fetchDate changes its contents in place and
     * never replaces the reference.
     */
    List<Obj_ScoreUser> items = new ArrayList<>();
    MyDirection dir;
    Pref pref;
    Typeface TF;
    private ShimmerRecyclerView recyclerView;
    private ProgressView progressView;
    private TextView txt_message;
    private TextView txt_back, ico_back, txt_title, ico_title, txt_day, txt_week, txt_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        // context is the value returned by dir.Init(). It is used in place of the activity for
        // preferences, fonts, the adapter and the fetch.
        context = dir.Init();
        pref = new Pref(context);
        TF = Pref.GetFontApp(context);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The stored colour is hex without a leading '#'. Color.parseColor throws
        // IllegalArgumentException if the stored text is not a valid colour.
        String color = pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600");
        window.setStatusBarColor(Color.parseColor("#" + color));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so on older devices the status bar icons
        // keep their default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App_Setting.ColorStatusbarIsLight(context)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.act_score_user);
        findView();
        listener();
        ChangeColorFilter();
        // Set after setContentView so the direction applies to the inflated view tree.
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        fetchDate("day");
    }

    /**
     * Shows the spinner and loads scores for the given filter string ("day", "week" or "month"). A
     * successful result for the selected tab replaces the whole list; a failure stops the spinner.
     */
    private void fetchDate(String filter) {
        progressView.start();
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                // A reply for a tab that is no longer selected is dropped.
                if (!filter.equals(enumFilter.name()))
                    return;
                progressView.stop();
                // Empties the list in place so that the adapter, which shares the reference, sees
                // the new rows after notifyDataSetChanged.
                items.removeAll(items);
                items.addAll(Obj_ScoreUser.convertToList(result));
                adpProfileUser.notifyDataSetChanged();
                // An empty result shows the message view in place of the list.
                if (items.size() > 0) {
                    txt_message.setVisibility(View.GONE);
                } else {
                    txt_message.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception ex) {
                // On error the previous rows and message visibility are left as they were. Only
                // the spinner stops.
                progressView.stop();
            }
        });
        // The request URL is built from the same filter string that the callback checks against
        // enumFilter.
        fetchData.excute(LinkMaker.getUser_scoreLINK(context, filter));
    }

    private void listener() {
        LinearLayout rl_back = findViewById(R.id.bar_rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // position indexes the current items list, so a tap opens the profile of the user shown in
        // that row.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(actScoreUser.this, actProfileUser.class);
                intent.putExtra(actProfileUser.Ext_IdUser, items.get(position).getUser_id());
                startActivity(intent);
            }
        }));
        txt_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enumFilter is set before fetching, so a reply for the tab that was selected
                // before is dropped by fetchDate's check. Only the matching reply stops the
                // spinner.
                enumFilter = Filter.day;
                ChangeColorFilter();
                fetchDate("day");

            }
        });
        txt_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enumFilter = Filter.week;
                ChangeColorFilter();
                fetchDate("week");

            }
        });
        txt_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enumFilter = Filter.month;
                ChangeColorFilter();
                fetchDate("month");
            }
        });
    }

    /**
     * Reads the colours from preferences, finds and styles the views, and attaches the adapter to
     * items. It must run before listener() and ChangeColorFilter(), which use the fields set here.
     */
    private void findView() {
        {
            Typeface TF_Normal = Pref.GetFontApp(context);
            Typeface TF_Icon = Pref.GetFontAwesome(this);
            defaultColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
            pressedColor = Color.parseColor("#a9" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
            textColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
            progressView = findViewById(R.id.progressview);
            txt_message = findViewById(R.id.act_score_user_message);
            txt_message.setTypeface(TF_Normal);
            recyclerView = findViewById(R.id.recycler_users);
            // Adds a spacing of 5 on each of the four sides of every row.
            recyclerView.addItemDecoration(new SpacesItemDecoration(5, 5, 5, 5));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter is built over the same items list that fetchDate fills.
            adpProfileUser = new adpProfileUser(context, items);
            recyclerView.setAdapter(adpProfileUser);
            RelativeLayout rl_bar = findViewById(R.id.bar);
            rl_bar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
            txt_back = findViewById(R.id.bar_txt_back);
            txt_back.setTypeface(TF_Normal);
            txt_title = findViewById(R.id.bar_txt_title);
            txt_title.setTypeface(TF_Normal);
            ico_title = findViewById(R.id.bar_img_title);
            ico_title.setTypeface(TF_Icon);
            ico_back = findViewById(R.id.bar_img_back);
            ico_back.setTypeface(TF_Icon);
            txt_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
            ico_back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
            txt_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
            ico_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
            txt_day = findViewById(R.id.text_score_user_day);
            txt_week = findViewById(R.id.text_score_user_week);
            txt_month = findViewById(R.id.text_score_user_month);
            txt_day.setTypeface(TF_Normal);
            txt_day.setTextColor(textColor);
            txt_week.setTypeface(TF_Normal);
            txt_week.setTextColor(textColor);
            txt_month.setTypeface(TF_Normal);
            txt_month.setTextColor(textColor);
        }
    }

    /**
     * Gives the tab that matches enumFilter pressedColor and the other two defaultColor. It is
     * called again after every tab change.
     */
    private void ChangeColorFilter() {
        switch (enumFilter) {
            case day:
                txt_day.setBackgroundColor(pressedColor);
                txt_week.setBackgroundColor(defaultColor);
                txt_month.setBackgroundColor(defaultColor);
                break;
            case week:
                txt_day.setBackgroundColor(defaultColor);
                txt_week.setBackgroundColor(pressedColor);
                txt_month.setBackgroundColor(defaultColor);
                break;
            case month:
                txt_day.setBackgroundColor(defaultColor);
                txt_week.setBackgroundColor(defaultColor);
                txt_month.setBackgroundColor(pressedColor);
                break;
        }
    }

    /**
     * The constant names double as the filter strings sent to the server and compared in
     * fetchDate, so renaming one breaks both.
     */
    private enum Filter {
        day, week, month
    }

}
