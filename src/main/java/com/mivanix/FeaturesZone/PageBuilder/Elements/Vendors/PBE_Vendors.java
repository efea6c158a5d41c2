/*
 * A vertical block with an optional heading, an empty-or-error text, and a RecyclerView of
 * vendors. The constructor sets the heading and the list, then load fetches LinkMaker.getVendor
 * with FetchData. A parsed reply goes to show, which binds an Adp_Vendor and shows the not-found
 * text when the list is empty. A parse failure or a server error keeps the list unset and shows a
 * matching message instead.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements.Vendors;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Dokan.Adaptors.Adp_Vendor;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;

import java.util.List;

import yairan.tr3.ir.R;

/**
 * Page-builder vendors element (PBObject type 50): the Dokan vendors with their addresses, from GetVendors.
 * An empty title shows the default heading, a null one none.
 */
public class PBE_Vendors extends LinearLayout {
    private final RecyclerView lstView;
    private final TextView txtEmpty;

    public PBE_Vendors(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pbe_vendors, this, true);
        TextView txtTitle = findViewById(R.id.pbe_vendors_title);
        txtEmpty = findViewById(R.id.pbe_vendors_txt_empty);
        lstView = findViewById(R.id.pbe_vendors_lst);
        txtTitle.setTypeface(Pref.GetFontApp(context));
        txtEmpty.setTypeface(Pref.GetFontApp(context));
        // An empty or null title shows R.string.vendors, but only a null title is hidden on the
        // next line, so "" shows the default heading.
        txtTitle.setText(title == null || title.isEmpty() ? context.getString(R.string.vendors) : title);
        txtTitle.setVisibility(title == null ? GONE : VISIBLE);
        lstView.setLayoutManager(new LinearLayoutManager(context));
        // Turned off so the list does not scroll on its own and scrolls along with the page that
        // holds it.
        lstView.setNestedScrollingEnabled(false);
        load();
    }

    private void load() {
        FetchData fetchData = new FetchData(getContext());
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    show(ObjVendor.GetVendors(output));
                } catch (Exception e) {
                    txtEmpty.setText(R.string.error_in_pursing_data);
                    txtEmpty.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(Exception ex) {
                txtEmpty.setText(R.string.error_on_server);
                txtEmpty.setVisibility(VISIBLE);
            }
        });
        fetchData.excute(LinkMaker.getVendor(getContext()));
    }

    private void show(List<ObjVendor> vendors) {
        // The text is set even when it is about to be hidden, so an earlier error message never
        // stays behind the not-found text.
        txtEmpty.setText(R.string.not_found);
        txtEmpty.setVisibility(vendors.isEmpty() ? VISIBLE : GONE);
        lstView.setAdapter(new Adp_Vendor(getContext(), vendors));
    }
}
