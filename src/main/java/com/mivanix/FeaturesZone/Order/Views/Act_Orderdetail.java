/*
 * Shows one order by fetching orders through Act_Orders.fetchOrders and picking the one whose id
 * matches the number passed in. show fills the info and totals text, lists the line items and, for
 * a pending order, offers a pay button that opens the order's pay link. It also registers each
 * downloadable file with ModelManager and shows a button to the purchased files. money formats
 * amount strings and falls back to the raw text.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.ManageDownload.ModelManager;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_ItemDetail;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * One order (extra "ext_order" = its number): state, address, methods, items and totals; an unpaid
 * order can be paid, and the files of a paid order join the purchased files.
 */
public class Act_Orderdetail extends AppCompatActivity {
    /**
     * These are assigned in onCreate before the fetch starts, so the callbacks can always use
     * them.
     */
    private TextView txtInfo, txtTotals, txtErr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        dir.Init();
        setContentView(R.layout.act_orderdetail);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Pref pref = new Pref(this);
        // The stored colours are hex digits without '#', which is prefixed here; Color.parseColor
        // throws on a malformed value.
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        txtInfo = findViewById(R.id.orderdetail_txt_info);
        txtTotals = findViewById(R.id.orderdetail_txt_totals);
        txtErr = findViewById(R.id.orderdetail_txt_err);
        // The match below compares strings, so "1052" finds order 1052, but "01052" finds nothing.
        String id = getIntent().getStringExtra("ext_order");
        // The first order in the reply with a matching id is shown. If none matches, the error
        // text says the order was not found. A network or parse failure shows the server error
        // instead.
        Act_Orders.fetchOrders(this, id, list -> {
            for (ObjOrder_2Remove o : list)
                if (String.valueOf(o.getId()).equals(id)) {
                    show(o);
                    return;
                }
            txtErr.setText(R.string.order_not_found);
        }, () -> txtErr.setText(R.string.error_on_server));
    }

    private void show(ObjOrder_2Remove o) {
        // The error text is hidden only once an order is found; otherwise it keeps the not-found
        // or server message.
        txtErr.setVisibility(View.GONE);
        ObjAddress a = o.getShipping();
        txtInfo.setText(getString(R.string.order_number, o.getId()) + "\n" + Act_Orders.dateText(this, o.getDateCreated())
                + "\n" + Act_Orders.statusName(this, o.getStatus())
                + "\n" + a.first_name + " " + a.last_name + " - " + a.state + " " + a.city + " " + a.address
                + "\n" + getString(R.string.shipping_method) + " : " + o.getShippingTitle()
                + "\n" + getString(R.string.payment_method) + " : " + o.getPaymentTitle());
        // Totals arrive as strings and each goes through money, so an unparsable value is shown as
        // it is.
        txtTotals.setText(getString(R.string.products_sum) + " : " + money(o.getSubtotal())
                + "\n" + getString(R.string.shipping_cost) + " : " + money(o.getTotalShipping())
                + "\n" + getString(R.string.coupon_discount) + " : " + money(o.getTotalDiscount())
                + "\n" + getString(R.string.total_payable) + " : " + money(o.getTotal()));
        RecyclerView lst = findViewById(R.id.orderdetail_lst_items);
        lst.setLayoutManager(new LinearLayoutManager(this));
        lst.setAdapter(new Adp_ItemDetail(this, R.layout.cell_item_detail, o.getFactors()));
        // Only the exact status "pending" shows the pay button, which opens the pay link built
        // from the order id and order key in a web view.
        if (o.getStatus().equals("pending")) {
            View pay = findViewById(R.id.orderdetail_btn_pay);
            pay.setVisibility(View.VISIBLE);
            pay.setOnClickListener(v -> new ActionManager(this).goWebViewWithUrl(LinkMaker.Link_GET_Orderpay(this,
                    String.valueOf(o.getId()), o.getOrderKey(), LinkMaker.Ver_Pelagin1_3)));
        }
        JSONArray files = o.getDownloadableItems();
        // All three checks must pass; each file then becomes a stored download entry, and only
        // then does the purchased-files button appear.
        if (o.hasDownloadableItem() && o.isDownloadPermitted() && files.length() > 0) {
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.optJSONObject(i);
                ModelManager m = new ModelManager();
                m.download_url = f.optString("download_url");
                // The name falls back to the "name" key, and then to "" when neither key exists.
                m.download_name = f.optString("download_name", f.optString("name"));
                ModelManager.AddItemDownload(this, m);
            }
            View btnFiles = findViewById(R.id.orderdetail_btn_files);
            btnFiles.setVisibility(View.VISIBLE);
            btnFiles.setOnClickListener(v -> new ActionManager(this).goPurchasedFiles());
        }
    }

    /**
     * For example, "12500" is formatted as an amount, but "" or "abc" makes parseDouble throw, so
     * the raw string is returned.
     */
    private String money(String amount) {
        try {
            return ObjProduct.getFormatedAmount(Double.parseDouble(amount), this);
        } catch (Exception e) {
            return amount;
        }
    }
}
