/*
 * Sends two independent requests for the logged-in customer's id. One fills the balance line; the
 * other appends transactions to the list shared with Adp_Wallet. Both go through fetch, which
 * turns a network error, or any exception thrown while handling a reply, into a message in
 * txt_empty. The replies may arrive in either order, because each one touches only its own views
 * apart from txt_empty.
 */
package com.mivanix.FeaturesZone.Wallet.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.Wallet.Adaptors.Adp_Wallet;
import com.mivanix.FeaturesZone.Wallet.Objects.ObjWalletTransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import yairan.tr3.ir.R;

/** The logged-in customer's wallet: balance and transactions (opened by ActionManager.goWallet behind F-woo-wallet). */
public class ActWallet extends AppCompatActivity {
    /**
     * Owned by this activity and handed to the adapter, so it is filled in place and followed by
     * notifyDataSetChanged.
     */
    private final List<ObjWalletTransaction> items = new ArrayList<>();
    private Adp_Wallet adapter;
    private TextView txt_balance, txt_empty;
    private Pref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        Context context = dir.Init();
        pref = new Pref(context);
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        setContentView(R.layout.act_wallet);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        txt_balance = findViewById(R.id.wallet_txt_balance);
        txt_empty = findViewById(R.id.wallet_txt_empty);
        txt_balance.setTypeface(Pref.GetFontApp(context));
        txt_empty.setTypeface(Pref.GetFontApp(context));
        RecyclerView rv = findViewById(R.id.wallet_recycler);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new Adp_Wallet(context, R.layout.cell_wallet, items);
        rv.setAdapter(adapter);
        // The customer id is read from the stored customer JSON, and both requests use it.
        String id = String.valueOf(ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", "")).Id);
        // Example: a balance of 5000 shows the wallet label, " : ", 5000 and then the
        // DEFAULT_UNIT_APP text, or the built-in unit when none is stored.
        fetch(LinkMaker.Get_Stock_Wallet(context, id), s -> txt_balance.setText(String.format("%s : %s%s",
                getString(R.string.wallet_amount), new JSONObject(s).getString("balance"), pref.GetValue("DEFAULT_UNIT_APP", " تومان"))));
        fetch(LinkMaker.Get_TA_Wallet(context, id), s -> {
            items.addAll(ObjWalletTransaction.GetList(s));
            adapter.notifyDataSetChanged();
            // The empty message depends only on the transactions reply and is set after the list
            // is updated.
            txt_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Lets reply handlers throw, so JSON errors from either handler end up in the single catch in
     * fetch.
     */
    interface OnReply {
        void onReply(String s) throws Exception;
    }

    private void fetch(String url, OnReply onReply) {
        FetchData fd = new FetchData(this);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                try {
                    onReply.onReply(s);
                } catch (Exception e) {
                    // A failed balance reply also writes to txt_empty, which is the only error
                    // display on this screen.
                    txt_empty.setText(R.string.error_in_pursing_data);
                    txt_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception ex) {
                txt_empty.setText(R.string.error_on_server);
                txt_empty.setVisibility(View.VISIBLE);
            }
        });
        fd.excute(url);
    }
}
