/*
 * Lists the logged-in customer's orders and supplies the helpers that the detail screen reuses.
 * onCreate checks the login flag and, when logged in, calls fetchOrders with an empty order id. It
 * fills the shared orders list and refreshes the inner adapter, which binds each row's number,
 * date, status and total. fetchOrders posts the customer and order ids and hands the parsed list
 * to one callback, or runs the failure callback. statusName and dateText turn raw order fields
 * into display text.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.Helper.Calender.HamiDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONArray;

import yairan.tr3.ir.R;

/** The logged-in customer's orders (GET_order); a row opens its detail. */
public class Act_Orders extends AppCompatActivity {
    /**
     * Filled once by the fetch callback; the inner adapter reads it by position.
     */
    private final List<ObjOrder_2Remove> orders = new ArrayList<>();
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        dir.Init();
        setContentView(R.layout.act_orders);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Pref pref = new Pref(this);
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        txtEmpty = findViewById(R.id.act_orders_txt_empty);
        RecyclerView lst = findViewById(R.id.act_orders_lst);
        lst.setLayoutManager(new LinearLayoutManager(this));
        Adapter adp = new Adapter();
        lst.setAdapter(adp);
        // A guest gets the login prompt; no request is sent and the list stays empty.
        if (!pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            txtEmpty.setText(R.string.please_login);
            return;
        }
        txtEmpty.setText(R.string.loading_orders);
        fetchOrders(this, "", list -> {
            orders.addAll(list);
            adp.notifyDataSetChanged();
            // The no-orders text is set first, but it stays visible only when the list is empty;
            // otherwise the label is hidden.
            txtEmpty.setText(R.string.no_orders);
            txtEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }, () -> txtEmpty.setText(R.string.error_on_server));
    }

    /** Orders of the logged-in customer (all when orderId is ""), or the order with that number for a guest. */
    static void fetchOrders(Context context, String orderId, Consumer<List<ObjOrder_2Remove>> done, Runnable failed) {
        Pref pref = new Pref(context);
        // A logged-in user's id comes from the stored login JSON; otherwise the customer id is "".
        String customerId = pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)
                ? String.valueOf(ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", "")).Id) : "";
        FetchData fetch = new FetchData(context);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    // Both invalid JSON and failures inside Parse.getOrder go to failed, so done
                    // runs only with a parsed list.
                    done.accept(Parse.getOrder(new JSONArray(output)));
                } catch (Exception e) {
                    failed.run();
                }
            }

            @Override
            public void onError(Exception ex) {
                failed.run();
            }
        });
        // The request body carries the customer id and order id built by ValuePair_GetOrder.
        fetch.excute(LinkMaker.Link_GET_order(context), LinkMaker.ValuePair_GetOrder(customerId, orderId));
    }

    /** The status in the user's words, e.g. "processing" → "در حال انجام". */
    static String statusName(Context context, String status) {
        // order_status_keys and order_status_names are parallel arrays: the name at index i
        // belongs to the key at index i. A status that is not among the keys is returned
        // unchanged.
        String[] keys = context.getResources().getStringArray(R.array.order_status_keys);
        for (int i = 0; i < keys.length; i++)
            if (keys[i].equals(status)) return context.getResources().getStringArray(R.array.order_status_names)[i];
        return status;
    }

    /** date_created is in epoch seconds. */
    static String dateText(Context context, long seconds) {
        // seconds is a long, so multiplying by 1000 for milliseconds cannot overflow an int. The
        // "calendar" preference defaults to "solar", which gives a HamiDate solar date; any other
        // value gives yyyy/MM/dd with Locale.US, so the digits are ASCII.
        return new Pref(context).GetValue("calendar", "solar").equals("solar") ? new HamiDate(seconds * 1000).getShamsiDate()
                : new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * Inner class so that it reads the activity's orders list directly.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(Act_Orders.this).inflate(R.layout.cell_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder h, int position) {
            ObjOrder_2Remove o = orders.get(position);
            h.number.setText(getString(R.string.order_number, o.getId()));
            h.date.setText(dateText(Act_Orders.this, o.getDateCreated()));
            h.status.setText(statusName(Act_Orders.this, o.getStatus()));
            // The total string is parsed as a double before it is formatted as an amount.
            h.total.setText(ObjProduct.getFormatedAmount(Double.parseDouble(o.getTotal()), Act_Orders.this));
            // Passes the order id as a decimal string to the detail screen.
            h.itemView.setOnClickListener(v -> new ActionManager(Act_Orders.this).goOrderDetailWithToken(String.valueOf(o.getId())));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            /**
             * Caches the four row views so that binding does no view lookups.
             */
            final TextView number, date, status, total;

            Holder(View v) {
                super(v);
                number = v.findViewById(R.id.cell_order_txt_number);
                date = v.findViewById(R.id.cell_order_txt_date);
                status = v.findViewById(R.id.cell_order_txt_status);
                total = v.findViewById(R.id.cell_order_txt_total);
            }
        }
    }
}
