/*
 * Fills a list of post categories for an ArrayAdapter, one row per ObjPostCategory showing its
 * name and an icon-font arrow. getView keeps a ViewHolder in the row's tag, so findViewById and
 * the title font run only when a row is first inflated. A recycled row skips both steps. Both
 * fonts are loaded once in the constructor.
 */
package com.mivanix.FeaturesZone.Wordpress.Adaptors;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;

import java.util.List;

import yairan.tr3.ir.R;

public class AdpCat extends ArrayAdapter<ObjPostCategory> {
    private final List<ObjPostCategory> lst;
    private final Context context;
    private final Typeface FontApp;
    private final Typeface Iconfont;
    private final LayoutInflater inflater;

    public AdpCat(Context context, int resource, List<ObjPostCategory> objects) {
        super(context, resource, objects);
        this.context = context;
        // The same list goes to the superclass, so its count and lst agree on the item at each
        // position.
        lst = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FontApp = Pref.GetFontApp(context);
        Iconfont = Pref.GetFontAwesome(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_cat_post, null);
            viewHolder = new ViewHolder();
            viewHolder.title = view.findViewById(R.id.textView_cat_title);
            viewHolder.indicator = view.findViewById(R.id.textView_indicator);
            viewHolder.title.setTypeface(FontApp);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The indicator font and arrow text are applied again on every call, for new and recycled
        // rows alike. The title font is not, because it was set when the row was inflated.
        viewHolder.indicator.setTypeface(Iconfont);
        final String txt = context.getString(R.string.font_awesome_angle_double_left);
        viewHolder.indicator.setText(txt);
        viewHolder.title.setText(lst.get(position).getName());

        return view;
    }

    static class ViewHolder {
        TextView title;
        TextView indicator;
    }
}
