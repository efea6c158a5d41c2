/*
 * Supplies the rows of a String spinner: the selected view and the dropdown rows are built the
 * same way. Each call inflates resourceId fresh, ignoring convertView, then writes the string at
 * that position into row_spn_tv and applies the app font and the text and layout direction from
 * MyDirection. The layout passed in must contain row_spn_tv.
 */
package com.mivanix.FeaturesZone.UserAccount.Adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import java.util.List;

import yairan.tr3.ir.R;

public class Adp_Spinner extends ArrayAdapter<String> {
    private final Context mContext;
    private final List<String> mValues;
    private final MyDirection dir;
    private final int resourceId;

    public Adp_Spinner(@NonNull Context context, int resource, @NonNull List<String> objects) {
        super(context, resource, objects);
        this.mValues = objects;
        mContext = context;
        dir = new MyDirection(context);
        resourceId = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View rowView = View.inflate(mContext, resourceId, null);
        TextView txt = rowView.findViewById(R.id.row_spn_tv);
        // The text comes from the list passed to the constructor, so the list and the adapter
        // share the same positions.
        txt.setText(mValues.get(position));
        // The app font is looked up on every call instead of being cached once.
        txt.setTypeface(Pref.GetFontApp(mContext));
        txt.setTextDirection(dir.GetTextDirection());
        txt.setLayoutDirection(dir.GetLayoutDirection());
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View rowView = View.inflate(mContext, resourceId, null);
        TextView txt = rowView.findViewById(R.id.row_spn_tv);
        txt.setText(mValues.get(position));
        txt.setTypeface(Pref.GetFontApp(mContext));
        txt.setTextDirection(dir.GetTextDirection());
        txt.setLayoutDirection(dir.GetLayoutDirection());
        return rowView;
    }
}
