/*
 * Shows filters as tappable rows, highlighting the row whose slug equals select_slug and showing a
 * badge with the number of options selected in each filter. The adapter only reports taps: OnRef
 * receives the tapped row's position. select_slug is set only in the constructor, so the highlight
 * moves only when outside code changes it and the rows are rebound. Encode_Url is a standalone
 * static helper for percent-encoding.
 */
package com.mivanix.FeaturesZone.Product.Adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.CircularTextView;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Objects.ObjFilter;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_Feature extends RecyclerView.Adapter<Adp_Feature.viewholder> {
    /**
     * Characters that Encode_Url leaves as they are, on top of those Uri.encode already keeps;
     * everything else is percent-encoded.
     */
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    private final Context context;
    private final List<ObjFilter> lst;
    private final int res;
    /**
     * Starts as the first filter's slug, or null for an empty list; with null, no row matches and
     * every row gets the unselected style.
     */
    public String select_slug;
    /**
     * Static so the static viewholder can read the font and direction; each new adapter replaces
     * them for every instance.
     */
    private static Typeface TF;
    private static MyDirection dir;
    private final OnClick ondo;

    public Adp_Feature(Context _context, int _res, List<ObjFilter> _obj, OnClick ondo) {
        this.lst = _obj;
        this.context = _context;
        this.res = _res;
        TF = Pref.GetFontApp(_context);
        this.ondo = ondo;
        dir = new MyDirection(context.getApplicationContext());
        if (_obj.size() > 0) {
            select_slug = _obj.get(0).getSlug();
        }

    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        holder.Rl.setTag(position);
        holder.title.setText(String.valueOf(lst.get(position).getLabel()));
        // Placeholder text: below, the badge either gets the real count or is hidden, so this
        // value is never left visible.
        holder.txt_count.setText("6");
        // The selected row inverts the colors (white background, black title, light text on a dark
        // badge); every other row gets the reverse, so recycled views are always reset.
        if (lst.get(position).getSlug().equals(select_slug)) {
            holder.Rl.setBackgroundColor(Color.WHITE);
            holder.txt_count.setSolidColor("#B3000000");
            holder.txt_count.setTextColor(Color.WHITE);
            holder.title.setTextColor(Color.BLACK);
        } else {
            holder.Rl.setBackgroundColor(Color.TRANSPARENT);
            holder.txt_count.setSolidColor("#ffffff");
            holder.txt_count.setTextColor(Color.parseColor("#B3000000"));
            holder.title.setTextColor(Color.WHITE);

        }
        // The badge counts the options selected in this filter; for example, two checked options
        // show "2", and none hides the badge.
        if (lst.get(position).lst_select_item.size() > 0) {
            holder.txt_count.setVisibility(View.VISIBLE);
            holder.txt_count.setText(String.valueOf(lst.get(position).lst_select_item.size()));
        } else {
            holder.txt_count.setVisibility(View.GONE);
        }
        // The position is read from the tag set at the start of bind, so the callback gets this
        // view's current position.
        holder.Rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                ondo.OnRef(pos);

            }
        });

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return lst.size();
    }

    /**
     * Reads TF and dir through the static fields, so an adapter must have been constructed before
     * any holder is created.
     */
    public static class viewholder extends RecyclerView.ViewHolder {
        final TextView title;
        final RelativeLayout Rl;
        final CircularTextView txt_count;

        viewholder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.cell_feature_txt);
            title.setTypeface(TF);
            title.setTextDirection(dir.GetTextDirection());
            Rl = itemView.findViewById(R.id.cell_feature_ln);
            txt_count = itemView.findViewById(R.id.cell_feature_txtcount);
            txt_count.setStrokeWidth(2);
            txt_count.setSolidColor("#ffffff");
            txt_count.setTypeface(TF);
            txt_count.setTextColor(Color.parseColor("#B3000000"));
        }
    }


    public interface OnClick {
        void OnRef(int pos);

    }


    /**
     * Percent-encodes everything outside the letters, digits and allowed characters; for example,
     * "a b/c" becomes "a%20b/c".
     */
    public static String Encode_Url(String url) {
        return Uri.encode(url, ALLOWED_URI_CHARS);
    }


}
