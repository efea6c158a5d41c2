/*
 * Caches the store's category time windows from the server. It then tells whether a product can be
 * ordered now by matching the product's categories against those windows, using the device clock.
 * Until refresh has stored a response, every product passes.
 */
package com.mivanix.FeaturesZone.Order.Helper;

import android.content.Context;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order time windows of the store's categories (LinkMaker.getShopTime: {"result":[{"term_id","slug","start":"HH:mm",
 * "end":"HH:mm","days":[0 = Saturday … 6]}]}), kept in pref "pref_shop_time".
 */
public class OrderTimeSchulding {
    private static final String KEY = "pref_shop_time";
    private final Context context;

    public OrderTimeSchulding(Context context) {
        this.context = context;
    }

    /** Reloads the windows; done runs either way. */
    public void refresh(Runnable done) {
        FetchData fetch = new FetchData(context);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                // The raw response is stored without checking it; a body that later fails to parse
                // lets every product pass. On error the previous cache stays.
                new Pref(context).SetValue(KEY, output);
                done.run();
            }

            @Override
            public void onError(Exception ex) {
                done.run();
            }
        });
        fetch.excute(LinkMaker.getShopTime(context));
    }

    /** True when none of the product's categories has a window, or now lies in one of them. */
    public boolean checkTimebyProduct(ObjProduct product) {
        JSONArray times;
        try {
            // No cache, bad JSON or a missing "result" array means no restrictions.
            times = new JSONObject(new Pref(context).GetValue(KEY, "{}")).getJSONArray("result");
        } catch (Exception e) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, e.g. 14:30 gives 870. Calendar numbers Sunday 1 to Saturday 7,
        // so modulo 7 puts Saturday at 0, Sunday at 1 and Friday at 6, matching the stored day
        // numbering.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), day = now.get(Calendar.DAY_OF_WEEK) % 7;
        boolean limited = false;
        for (ObjProductCategory cat : product.getCategories()) {
            for (int i = 0; i < times.length(); i++) {
                JSONObject t = times.optJSONObject(i);
                // A window applies when its term_id equals a nonzero category id, or when its slug
                // equals the category slug ignoring case.
                if (t == null || !((cat.getId() != 0 && t.optInt("term_id") == cat.getId()) || cat.getSlug().equalsIgnoreCase(t.optString("slug"))))
                    continue;
                limited = true;
                JSONArray days = t.optJSONArray("days");
                // A window without a days array applies every day.
                boolean today = days == null;
                for (int d = 0; days != null && d < days.length(); d++) today |= days.optInt(d) == day;
                // Both ends are inclusive: "09:00" to "17:30" admits minutes 540 through 1050. One
                // open window is enough.
                if (today && minute >= minutes(t.optString("start")) && minute <= minutes(t.optString("end"))) return true;
            }
        }
        // False only when some window applied and none of them is open now.
        return !limited;
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        try {
            // A text without a minute part counts as whole hours, so "8" gives 480; anything
            // unparsable gives 0.
            return Integer.parseInt(p[0].trim()) * 60 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
