/*
 * Turns a wallet-transactions reply into a list of plain string records. GetList accepts either a
 * bare JSON array or an object that holds the array under transactions, and builds one record per
 * element.
 */
package com.mivanix.FeaturesZone.Wallet.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A wallet transaction from get_transaction_woo_wallet {"transactions":[{"type":"credit"|"debit","date","amount","balance","details"}]}. */
public class ObjWalletTransaction {
    public String type, date, amount, balance, details;

    /**
     * optString turns a missing key into an empty string instead of throwing.
     */
    public ObjWalletTransaction(JSONObject j) {
        type = j.optString("type");
        date = j.optString("date");
        amount = j.optString("amount");
        balance = j.optString("balance");
        details = j.optString("details");
    }

    public static List<ObjWalletTransaction> GetList(String reply) throws JSONException {
        List<ObjWalletTransaction> list = new ArrayList<>();
        // Leading whitespace is ignored when telling the two shapes apart; any reply that is
        // neither an array nor an object with transactions throws JSONException.
        JSONArray a = reply.trim().startsWith("[") ? new JSONArray(reply) : new JSONObject(reply).getJSONArray("transactions");
        for (int i = 0; i < a.length(); i++) list.add(new ObjWalletTransaction(a.getJSONObject(i)));
        return list;
    }
}
