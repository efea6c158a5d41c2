/*
 * Runs checkout for the basket. onCreate wires the views and starts three independent GET
 * requests: shipping methods, payment methods and the order form. These fill radio groups and
 * build form inputs when they return, in any order. Radio listeners, coupon replies and address
 * clicks update one shared order object and refresh the totals. submit validates the address,
 * methods and required form answers, then copies the basket items, chosen address, note and form
 * answers into that order. It posts the order and, on an "id" reply, clears the basket and opens
 * the pay link.
 */
package com.mivanix.FeaturesZone.Order.Views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Order.Helper.AddressManager;
import com.mivanix.FeaturesZone.Order.Helper.BasketManager;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderCoupon;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderMeta;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderPaymentMethod;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderShippingMethod;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.UserAccount.Adaptors.Adp_Address2;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_Registerform;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_UserAddress;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import yairan.tr3.ir.R;

/**
 * Checkout of the basket: address, order form, shipping and payment methods, coupon and note;
 * submitting posts the order (POST_order), empties the basket and opens the order's pay link.
 */
public class Act_SubmitOrderStep1 extends AppCompatActivity {
    /**
     * A single instance for the screen's lifetime: the listeners set its methods, applyCoupon sets
     * its coupon, and submit fills the rest.
     */
    private final ObjOrder order = new ObjOrder();
    /**
     * Shared with the address adapter and reloaded in onResume.
     */
    private final List<ObjSB> addresses = new ArrayList<>();
    /**
     * formFields and formInputs are parallel: buildForm adds field i and input i in the same pass,
     * and submit reads them by the same index.
     */
    private final List<Obj_Registerform> formFields = new ArrayList<>();
    private final List<View> formInputs = new ArrayList<>();
    /**
     * Both lists are replaced by the parsed replies; radio ids map into them as id - 1.
     */
    private List<ObjOrderShippingMethod> shippings = new ArrayList<>();
    private List<ObjOrderPaymentMethod> payments = new ArrayList<>();
    /**
     * 0 means no address is chosen, and submit refuses to continue in that case.
     */
    private int addressId;
    private Adp_Address2 adpAddress;
    private TextView txtAddress, txtSum, txtShipping, txtDiscount, txtTotal;
    private RadioGroup rgShipping, rgPayment;
    private LinearLayout lnForm;
    private EditText edtCoupon, edtNote;
    private Button btnSubmit;
    private Pref pref;
    private BasketManager basket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        dir.Init();
        setContentView(R.layout.act_submit_order);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        pref = new Pref(this);
        basket = new BasketManager(this);
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        txtAddress = findViewById(R.id.submit_order_txt_address);
        txtSum = findViewById(R.id.submit_order_txt_sum);
        txtShipping = findViewById(R.id.submit_order_txt_shipping);
        txtDiscount = findViewById(R.id.submit_order_txt_discount);
        txtTotal = findViewById(R.id.submit_order_txt_total);
        rgShipping = findViewById(R.id.submit_order_rg_shipping);
        rgPayment = findViewById(R.id.submit_order_rg_payment);
        lnForm = findViewById(R.id.submit_order_ln_form);
        edtCoupon = findViewById(R.id.submit_order_edt_coupon);
        edtNote = findViewById(R.id.submit_order_edt_note);
        btnSubmit = findViewById(R.id.submit_order_btn_submit);

        RecyclerView lstAddress = findViewById(R.id.submit_order_lst_address);
        lstAddress.setLayoutManager(new LinearLayoutManager(this));
        adpAddress = new Adp_Address2(addresses, this, this, this::onAddressClick);
        lstAddress.setAdapter(adpAddress);

        // The three loads run concurrently; each callback only touches its own list or view.
        load(LinkMaker.getShippingMethodsURL(this), out -> {
            shippings = LinkMaker.getShippingMethodsParse(out);
            List<String> labels = new ArrayList<>();
            for (ObjOrderShippingMethod m : shippings)
                labels.add(m.label + " (" + ObjProduct.getFormatedAmount(ObjProduct.amount(m.cost), this) + ")");
            fillRadios(rgShipping, labels);
        });
        load(LinkMaker.getPaymentMethodsURL(this), out -> {
            payments = LinkMaker.getPaymentMethodsParse(out);
            List<String> labels = new ArrayList<>();
            for (ObjOrderPaymentMethod m : payments) labels.add(m.title);
            fillRadios(rgPayment, labels);
        });
        // The form reply is handed straight to buildForm.
        load(LinkMaker.GetOrder_Form(this), this::buildForm);
        rgShipping.setOnCheckedChangeListener((g, id) -> {
            // fillRadios gives button i the id i + 1, so the second button, id 2, selects
            // shippings.get(1); the totals are then refreshed with its cost.
            order.shipping_method = shippings.get(id - 1);
            showTotals();
        });
        // Uses the same id - 1 mapping; the payment choice does not change the totals.
        rgPayment.setOnCheckedChangeListener((g, id) -> order.payment_method = payments.get(id - 1));
        findViewById(R.id.submit_order_btn_coupon).setOnClickListener(v -> applyCoupon());
        btnSubmit.setOnClickListener(v -> submit());
        // These first totals use the default shipping cost "0" and coupon discount "0".
        showTotals();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Addresses are reloaded on every resume, so edits made in the address screen show up on
        // return.
        addresses.clear();
        addresses.addAll(AddressManager.getAll(this));
        // If the chosen id no longer resolves, for example at first start with id 0, the last
        // address is picked. With ids [3, 7, 9], that gives 9; with no addresses, it stays 0.
        if (AddressManager.get(this, addressId) == null)
            addressId = addresses.isEmpty() ? 0 : addresses.get(addresses.size() - 1).getId();
        adpAddress.notifyDataSetChanged();
        showAddress();
    }

    private void onAddressClick(View v) {
        // Each row's tag holds its stored address row. A tap on the edit view opens the address
        // editor after setting the static Is_Editable flag; any other tap selects the row.
        ObjSB row = (ObjSB) v.getTag();
        if (v.getId() == R.id.edit) {
            ObjAddress.Is_Editable = true;
            startActivity(new Intent(this, Act_UserAddress.class).putExtra(Act_UserAddress.EXT_ADDRESS_ID, row.getId()));
        } else {
            addressId = row.getId();
            showAddress();
        }
    }

    private void showAddress() {
        ObjAddress a = AddressManager.get(this, addressId);
        // Shows the choose-address prompt when no stored address matches addressId.
        txtAddress.setText(a == null ? getString(R.string.choose_address)
                : a.first_name + " " + a.last_name + " - " + a.state + " " + a.city + " " + a.address + " - " + a.phone);
    }

    /**
     * On error only a toast appears and done never runs, so that section's radios or form stay
     * empty.
     */
    private void load(String url, Consumer<String> done) {
        FetchData fetch = new FetchData(this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                done.accept(output);
            }

            @Override
            public void onError(Exception ex) {
                toast(getString(R.string.error_on_server));
            }
        });
        fetch.excute(url);
    }

    private void fillRadios(RadioGroup group, List<String> labels) {
        // Clearing first stops a repeated fill from doubling the buttons. Ids start at 1 to match
        // the id - 1 lookups, since -1 is what RadioGroup reports when nothing is checked.
        group.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            RadioButton rb = new RadioButton(this);
            rb.setId(i + 1);
            rb.setText(labels.get(i));
            rb.setTypeface(Pref.GetFontApp(this));
            group.addView(rb);
        }
    }

    /** The order form ({"order_form":[fields]}, the register form's field format): check boxes, a spinner for other fields with options, else a text box. */
    private void buildForm(String out) {
        try {
            // If the reply does not parse, the form stays empty and submit sends no meta.
            formFields.addAll(Obj_Registerform.Get_RegisterForm(new JSONObject(out).getJSONArray("order_form")));
        } catch (Exception e) {
            return;
        }
        for (Obj_Registerform f : formFields) {
            TextView label = new TextView(this);
            label.setText(f.GetTitle());
            lnForm.addView(label);
            View input;
            // Fields of type "chack_box" get one check box per option in a vertical layout. Other
            // fields with options get a spinner. The rest get a text box whose input type follows
            // GetValidate.
            if (f.GetType().equals("chack_box")) {
                LinearLayout boxes = new LinearLayout(this);
                boxes.setOrientation(LinearLayout.VERTICAL);
                for (String option : f.GetOptions()) {
                    CheckBox box = new CheckBox(this);
                    box.setText(option);
                    boxes.addView(box);
                }
                input = boxes;
            } else if (!f.GetOptions().isEmpty()) {
                Spinner sp = new Spinner(this);
                sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, f.GetOptions()));
                input = sp;
            } else {
                EditText edt = new EditText(this);
                edt.setInputType(Obj_Registerform.GetInputType(f.GetValidate()));
                input = edt;
            }
            // Added at the same position as its field, which submit relies on.
            formInputs.add(input);
            lnForm.addView(input);
        }
    }

    private void applyCoupon() {
        String code = edtCoupon.getText().toString().trim();
        // An empty or all-space code only shows a toast; no request is sent.
        if (code.isEmpty()) {
            toast(getString(R.string.msg_required));
            return;
        }
        FetchData fetch = new FetchData(this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    JSONObject j = new JSONObject(output);
                    // On success the coupon comes from the data object. Otherwise it is reset to
                    // an empty coupon (id 0, discount "0"), so a discount applied earlier is
                    // dropped, and the server's msg or the invalid-coupon text is shown.
                    if (j.optBoolean(Parse.Coupon_Success)) {
                        order.coupon = ObjOrderCoupon.initFromJson(j.getJSONObject(Parse.Coupon_Data).toString());
                        toast(getString(R.string.coupon_applied));
                    } else {
                        order.coupon = new ObjOrderCoupon();
                        toast(j.optString("msg", getString(R.string.coupon_invalid)));
                    }
                } catch (Exception e) {
                    toast(getString(R.string.error_in_pursing_data));
                }
                // Totals refresh after success, rejection or a parse error; a network error leaves
                // both the coupon and the totals unchanged.
                showTotals();
            }

            @Override
            public void onError(Exception ex) {
                toast(getString(R.string.error_on_server));
            }
        });
        // Sends the code with the stored login user, password and current basket items.
        fetch.excute(LinkMaker.getApplyCouponURL(this), LinkMaker.getApplyCouponParms(this, code,
                pref.GetValue("pref_userlogin", ""), pref.GetValue("pref_passlogin", ""), basket.getOrder().items));
    }

    private void showTotals() {
        // The sum comes from the basket, not from order.items, which submit fills only later.
        double sum = basket.getSumProductPrice(), shipping = ObjProduct.amount(order.shipping_method.cost), discount = ObjProduct.amount(order.coupon.discount);
        txtSum.setText(getString(R.string.products_sum) + " : " + ObjProduct.getFormatedAmount(sum, this));
        txtShipping.setText(getString(R.string.shipping_cost) + " : " + ObjProduct.getFormatedAmount(shipping, this));
        txtDiscount.setText(getString(R.string.coupon_discount) + " : " + ObjProduct.getFormatedAmount(discount, this));
        // For example, sum 100000 plus shipping 20000 minus discount 150000 gives -30000, which
        // Math.max clamps to 0.
        txtTotal.setText(getString(R.string.total_payable) + " : " + ObjProduct.getFormatedAmount(Math.max(0, sum + shipping - discount), this));
    }

    private void submit() {
        // The checks run in order: address, then shipping, then payment. The first one that fails
        // shows a toast and stops.
        if (addressId == 0) {
            toast(getString(R.string.choose_address));
            return;
        }
        // With no shipping methods loaded, this check is skipped and shipping_method keeps its
        // default id "" and cost "0".
        if (!shippings.isEmpty() && rgShipping.getCheckedRadioButtonId() == -1) {
            toast(getString(R.string.choose_shipping));
            return;
        }
        if (rgPayment.getCheckedRadioButtonId() == -1) {
            toast(getString(R.string.choose_payment));
            return;
        }
        // Spinner answers use the selected item, text answers are trimmed, and checked boxes are
        // joined with commas. For example, A and C checked gives "A,C".
        List<ObjOrderMeta> meta = new ArrayList<>();
        for (int i = 0; i < formFields.size(); i++) {
            View input = formInputs.get(i);
            String value = "";
            if (input instanceof Spinner) {
                value = String.valueOf(((Spinner) input).getSelectedItem());
            } else if (input instanceof EditText) {
                value = ((EditText) input).getText().toString().trim();
            } else {
                for (int b = 0; b < ((LinearLayout) input).getChildCount(); b++) {
                    CheckBox box = (CheckBox) ((LinearLayout) input).getChildAt(b);
                    if (box.isChecked()) value += (value.isEmpty() ? "" : ",") + box.getText();
                }
            }
            // Stops at the first required field left empty and names it in the toast.
            if (formFields.get(i).GetRequired() && value.isEmpty()) {
                toast(formFields.get(i).GetTitle() + " : " + getString(R.string.msg_required));
                return;
            }
            // Each answer is keyed by the field's GetName.
            meta.add(new ObjOrderMeta(formFields.get(i).GetName(), value));
        }
        // Items are read from the basket at submit time, so the order carries the basket's current
        // contents.
        order.items = basket.getOrder().items;
        // One address object serves as both billing and shipping address.
        order.billing_address = order.shipping_address = AddressManager.get(this, addressId);
        order.customer_note = edtNote.getText().toString().trim();
        order.meta = meta;
        List<NameValuePair> params;
        try {
            // If building the payload throws, a parsing-error toast appears and nothing is sent.
            params = LinkMaker.getShippingMethodsParms(this, order);
        } catch (Exception e) {
            toast(getString(R.string.error_in_pursing_data));
            return;
        }
        // Disabled while the request is in flight so that repeated taps cannot post twice; each
        // failure path below enables it again.
        btnSubmit.setEnabled(false);
        FetchData fetch = new FetchData(this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    JSONObject o = new JSONObject(output);
                    // Success is recognised only by an "id" in the reply; the basket is cleared
                    // only then, before the pay link opens and the screen closes.
                    if (o.has("id")) {
                        basket.clear();
                        new ActionManager(Act_SubmitOrderStep1.this).goWebViewWithUrl(LinkMaker.Link_GET_Orderpay(
                                Act_SubmitOrderStep1.this, o.getString("id"), o.getString("order_key"), LinkMaker.Ver_Pelagin1_3));
                        finish();
                        return;
                    }
                    // Without an id, the server's msg is shown, or the generic server error when
                    // msg is absent.
                    toast(o.optString("msg", getString(R.string.error_on_server)));
                } catch (Exception e) {
                    toast(getString(R.string.error_in_pursing_data));
                }
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onError(Exception ex) {
                toast(getString(R.string.error_on_server));
                btnSubmit.setEnabled(true);
            }
        });
        fetch.excute(LinkMaker.getSubmitOrderURL(this), params);
    }

    /**
     * All user messages on this screen go through this short ToastAlert.
     */
    private void toast(String msg) {
        ToastAlert.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
