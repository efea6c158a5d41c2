/*
 * Pages through the intro entries from App_Setting in a ViewPager with a dot indicator, then opens
 * the main page. With no entries it goes straight to the main page without showing a layout. Next
 * moves one page on or leaves from the last page, and Skip leaves at once.
 */
package com.mivanix.FeaturesZone.Intro.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.TFace;
import com.mivanix.CustomViewes.indicator.CirclePageIndicator;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.Helper.HelperClass;

import org.json.JSONArray;
import org.json.JSONObject;

import yairan.tr3.ir.R;

/** The store's intro pages (settings "intro": title, description, pic, bg), then the main page. */
public class IntroActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context returned by Init is not used here.
        new MyDirection(this).Init();
        JSONArray pages = new App_Setting(this).Get_Intro();
        // With no intro pages the main page opens before any layout is set.
        if (pages.length() == 0) {
            goMain();
            return;
        }
        setContentView(R.layout.act_intro);
        ViewPager pager = findViewById(R.id.act_intro_pager);
        pager.setAdapter(new IntroPages(pages));
        ((CirclePageIndicator) findViewById(R.id.act_intro_indicator)).setViewPager(pager);
        TFace.overrideFonts(this, findViewById(R.id.act_intro_bar));
        int count = pages.length();
        findViewById(R.id.act_intro_next).setOnClickListener(v -> {
            // Moves one page on, or leaves from the last page; with 3 pages, from item 2 the check
            // 3 < 3 fails and goMain runs.
            if (pager.getCurrentItem() + 1 < count)
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            else
                goMain();
        });
        findViewById(R.id.act_intro_skip).setOnClickListener(v -> goMain());
    }

    private void goMain() {
        new ActionManager(this).goMainPage();
        // Finishing means Back from the main page does not return to the intro.
        finish();
    }

    private class IntroPages extends PagerAdapter {
        private final JSONArray pages;

        IntroPages(JSONArray pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.length();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            JSONObject p = pages.optJSONObject(position);
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.cell_intro, container, false);
            try {
                // Any '#' is stripped before one is added, so values with or without it both
                // parse; an invalid colour keeps the layout's background.
                v.setBackgroundColor(Color.parseColor("#" + p.optString("bg").replace("#", "")));
            } catch (IllegalArgumentException ignored) {
            }
            ((TextView) v.findViewById(R.id.cell_intro_title)).setText(p.optString("title"));
            ((TextView) v.findViewById(R.id.cell_intro_desc)).setText(p.optString("description"));
            // The picture path is converted and then URL-encoded before Glide loads it.
            Glide.with(IntroActivity.this).load(HelperClass.Encode_Url(ObjMainPage.Convert_pic(IntroActivity.this, p.optString("pic"))))
                    .into((ImageView) v.findViewById(R.id.cell_intro_img));
            TFace.overrideFonts(IntroActivity.this, v);
            // The adapter adds the page itself, and the returned view is the key that
            // isViewFromObject compares.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes a page's view when the pager drops it.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
