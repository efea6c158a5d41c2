/*
 * Binds ObjPost items to rows inflated from one layout, showing the title, the time since the post
 * date, and the post image loaded by Picasso with a broken-image fallback. The DemoAdapter methods
 * wrap ArrayAdapter's clear and addAll and then notify the list view. Settings are read from
 * stored preferences when the adapter is built. The title, date and other view fields are shared
 * and rebound on each getView call, so they only point at the most recently bound row.
 */
package com.mivanix.FeaturesZone.Wordpress.Helper.ListView.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import yairan.tr3.ir.R;

public class DefaultListAdapter extends ArrayAdapter<ObjPost> implements DemoAdapter {
    private final LayoutInflater layoutInflater;
    private final MediaPlayer mediaPlayer;
    App_Setting setting;
    TextView title;
    TextView date;
    TextView VideoDuration;
    TextView  likes;
    public DefaultListAdapter(Context mainActivity, List<ObjPost> listStock) {
        super(mainActivity, 0, listStock);
        this.layoutInflater = LayoutInflater.from(mainActivity);
        Pref localP = new Pref(mainActivity);
        setting = new App_Setting(localP.GetValue("pref_jsonsetting",""));
        this.mediaPlayer = new MediaPlayer();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObjPost item = getItem(position);
        View view;
        // A recycled row is reused as is. Both view types use the same layout, so any recycled
        // view fits.
        if (convertView == null) {
            view = this.layoutInflater.inflate(R.layout.cell_adp_video_post_explorer, parent, false);
        } else {
            view = convertView;
        }

        ImageView image=view.findViewById(R.id.cell_adp_video_post_explorer_img);
        title=view.findViewById(R.id.cell_adp_video_post_explorer_title);
        title.setText(item.getPost_title());

        date=view.findViewById(R.id.cell_adp_video_post_explorer_date);
        String dateStr="";
        String dateString = item.getPost_date();

        // java.time needs API 26. On older devices the difference stays 0, and the row shows the
        // first, under-a-minute label with 0.
        LocalDateTime postDateTime = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The date must match yyyy-MM-dd HH:mm:ss exactly; otherwise parse throws, and the
            // exception is not caught in this method.
            postDateTime = LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
        LocalDateTime otherDateTime = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            otherDateTime = LocalDateTime.now();
        }
        long differenceInSeconds = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A post date later than now gives a negative count, which falls into the first branch
            // of formatTimeDifference.
            differenceInSeconds = ChronoUnit.SECONDS.between(postDateTime, otherDateTime);
        }

        dateStr = formatTimeDifference(differenceInSeconds);
        date.setText(dateStr);


        String link_Video = item.getLink_Video();



        // Clears the previous bitmap so a recycled row does not show an old image while the new
        // one loads.
        image.setImageBitmap(null);
        String pic_Url=item.getPost_pic();
        try {
            Picasso.get()
                    .load(pic_Url)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError(Exception e) {
                            image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_broken));
                        }
                    });
        } catch (Exception e) {
            // Catches errors thrown before loading starts, such as the empty path that Picasso
            // rejects.
            image.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_broken));
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions report type 1 and odd ones type 0, matching the two types declared below.
        return position % 2 == 0 ? 1 : 0;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void appendItems(List<ObjPost> newItems) {
        addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<ObjPost> moreItems) {
        // Replacing is a clear followed by the append, so the list is emptied even when moreItems
        // is empty.
        clear();
        appendItems(moreItems);
    }

    public void deledItems(){
        clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemcount() {
        return getCount();
    }


    /**
     * Picks the first unit whose threshold the value is under and divides with truncation; months
     * count as 28 days and years as 12 such months. Example: 90000 seconds is under 604800, so it
     * gives 90000/86400 = 1 day, and 3000000 seconds gives 1 month.
     */
    private static String formatTimeDifference(long seconds) {
        if (seconds < 60) {
            return seconds +" \u062b\u0627\u0646\u06cc\u0647 \u067e\u06cc\u0634 ";
        } else if (seconds < 3600) {
            return (seconds / 60) + " \u062f\u0642\u06cc\u0642\u0647 \u067e\u06cc\u0634 "  ;
        } else if (seconds < 86400) {
            return (seconds / 3600) + " \u0633\u0627\u0639\u062a \u067e\u06cc\u0634 " ;
        } else if (seconds < 604800) {
            return (seconds / 86400) + " \u0631\u0648\u0632 \u067e\u06cc\u0634 " ;
        } else if (seconds < 2419200) {
            return (seconds / 604800) + " \u0647\u0641\u062a\u0647 \u067e\u06cc\u0634 "   ;
        } else if (seconds < 29030400) {
            return (seconds / 2419200) + " \u0645\u0627\u0647 \u067e\u06cc\u0634 "  ;
        } else {
            return (seconds / 29030400) + " \u0633\u0627\u0644 \u067e\u06cc\u0634 "   ;
        }
    }


}
