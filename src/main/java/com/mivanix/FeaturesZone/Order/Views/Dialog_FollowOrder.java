/*
 * A dialog with no title bar that looks up one order by the number typed in. The button handler
 * first drops any earlier tap action on the result text. It then passes the trimmed number to
 * Act_Orders.fetchOrders and scans the returned list for an exact id match. A match writes the
 * order number, status name and formatted total, and arms the result text to open that order's
 * detail and close the dialog. No match, or the error callback, only writes a message.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import yairan.tr3.ir.R;

/** Tracks an order by its number: shows its state and total; tapping the answer opens the order. */
public class Dialog_FollowOrder extends Dialog {
    public Dialog_FollowOrder(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_follow_order);
        // The whole window, not just the content view, takes MyDirection's layout direction, so
        // the field, button and result lay out the same way as the rest of the app.
        getWindow().getDecorView().setLayoutDirection(new MyDirection(getContext()).GetLayoutDirection());
        EditText edtNumber = findViewById(R.id.dlg_follow_order_edt);
        TextView txtResult = findViewById(R.id.dlg_follow_order_txt_result);
        findViewById(R.id.dlg_follow_order_btn).setOnClickListener(v -> {
            String number = edtNumber.getText().toString().trim();
            // Cleared before anything else, so a result left from an earlier search cannot still
            // open its order while a new search is blank, pending, unmatched or failed.
            txtResult.setOnClickListener(null);
            if (number.isEmpty()) {
                txtResult.setText(R.string.msg_required);
                return;
            }
            Act_Orders.fetchOrders(getContext(), number, list -> {
                for (ObjOrder_2Remove o : list)
                    if (String.valueOf(o.getId()).equals(number)) {
                        txtResult.setText(getContext().getString(R.string.order_number, o.getId()) + " : "
                                + Act_Orders.statusName(getContext(), o.getStatus()) + "\n"
                                + ObjProduct.getFormatedAmount(Double.parseDouble(o.getTotal()), getContext()));
                        txtResult.setOnClickListener(t -> {
                            new ActionManager(getContext()).goOrderDetailWithToken(number);
                            dismiss();
                        });
                        return;
                    }
                txtResult.setText(R.string.order_not_found);
            }, () -> txtResult.setText(R.string.error_on_server));
        });
    }
}
