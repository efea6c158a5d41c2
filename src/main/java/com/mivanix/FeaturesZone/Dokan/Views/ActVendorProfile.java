/*
 * Shows one vendor's profile from the "ext_vendor" JSON extra, then loads that store's product
 * categories and reviews, and sends new reviews. onCreate sets up the views first, because the
 * asynchronous callbacks of loadCats and loadReviews write into those views. Categories and the
 * products link lead to the product list filtered by storeId. sendReview checks login and input,
 * then posts and reloads the reviews when the server reports success.
 */
package com.mivanix.FeaturesZone.Dokan.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.ObjMainPage;
import com.mivanix.FeaturesZone.Product.Objects.ObjProductCategory;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * A Dokan vendor ("ext_vendor" JSON, "store_Id"): its details, its product categories and products, its
 * reviews, and a form to send a review (login needed).
 */
public class ActVendorProfile extends AppCompatActivity {
    private Context context;
    private Pref pref;
    private Typeface font;
    private int storeId;
    private LinearLayout lnCats, lnReviews;
    private RatingBar ratingVendor, ratingSend;
    private TextView txtRatingCount;
    private EditText edtSubject, edtContent;
    private SubmitButton btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection direction = new MyDirection(getBaseContext());
        // The context returned by Init is used for preferences, fonts, links and toasts.
        context = direction.Init();
        pref = new Pref(context);
        font = Pref.GetFontApp(context);
        // Preference colours are stored without '#', so one is prepended before parsing.
        getWindow().setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        setContentView(R.layout.act_vendor_profile);
        getWindow().getDecorView().setLayoutDirection(direction.GetLayoutDirection());
        ObjVendor vendor;
        try {
            // A missing or unparsable extra becomes an empty object, so the getters give empty
            // strings and zeros.
            vendor = new ObjVendor(new JSONObject(getIntent().getStringExtra("ext_vendor")));
        } catch (Exception e) {
            vendor = new ObjVendor(new JSONObject());
        }
        // An explicit "store_Id" extra takes priority over the id inside the vendor JSON.
        storeId = getIntent().getIntExtra("store_Id", vendor.get_store_id());
        initBar(this, pref, vendor.getName());
        // Must run before the two loads, whose callbacks use lnCats, lnReviews, ratingVendor and
        // txtRatingCount.
        findViews(vendor);
        loadCats();
        loadReviews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume so the label updates after returning from the login screen that
        // sendReview can open.
        btnSubmit.setText(isLogin() ? R.string.send : R.string.login_or_register);
    }

    /**
     * Static so ActVendorsList can reuse it; the activity's layout must contain every bar id used
     * here.
     */
    static void initBar(Activity act, Pref pref, String title) {
        Typeface font = Pref.GetFontApp(act);
        int txtColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        act.findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        for (int id : new int[]{R.id.bar_txt_title, R.id.bar_txt_back, R.id.bar_img_back}) {
            TextView txt = act.findViewById(id);
            txt.setTextColor(txtColor);
            // The back icon view gets the icon font and the others get the app font.
            txt.setTypeface(id == R.id.bar_img_back ? Pref.GetFontAwesome(act) : font);
        }
        ((TextView) act.findViewById(R.id.bar_txt_title)).setText(title);
        act.findViewById(R.id.bar_rl_back).setOnClickListener(v -> act.finish());
    }

    private void findViews(ObjVendor vendor) {
        TextView txtName = findViewById(R.id.act_vendor_profile_txt_name);
        TextView txtAddress = findViewById(R.id.act_vendor_profile_txt_address);
        TextView txtProducts = findViewById(R.id.act_vendor_profile_txt_products);
        txtRatingCount = findViewById(R.id.act_vendor_profile_txt_rating);
        ratingVendor = findViewById(R.id.act_vendor_profile_rating);
        lnCats = findViewById(R.id.act_vendor_profile_ln_cats);
        lnReviews = findViewById(R.id.act_vendor_profile_ln_reviews);
        for (TextView txt : new TextView[]{txtName, txtAddress, txtProducts, txtRatingCount})
            txt.setTypeface(font);
        txtName.setText(vendor.getName());
        // The phone goes on a second line only when there is one.
        txtAddress.setText(vendor.getPhone().isEmpty() ? vendor.getAddress() : vendor.getAddress() + "\n" + vendor.getPhone());
        ratingVendor.setRating(vendor.getRating());
        // These values come from the intent, and loadReviews replaces them with the server's
        // figures.
        txtRatingCount.setText(String.valueOf(vendor.getRatingCount()));
        // An empty slug means all of the vendor's products.
        txtProducts.setOnClickListener(v -> goProducts(""));
        String pic = ObjMainPage.Convert_pic(context, vendor.getImage());
        ImageView img = findViewById(R.id.act_vendor_profile_img);
        ImageView imgForm = findViewById(R.id.imageView);
        if (!pic.isEmpty()) {
            Glide.with(this).load(pic).into(img);
            Glide.with(this).load(pic).into(imgForm);
        }

        ratingSend = findViewById(R.id.ratingBar);
        edtSubject = findViewById(R.id.editText_subject);
        edtContent = findViewById(R.id.editText_content);
        edtSubject.setTypeface(font);
        edtContent.setTypeface(font);
        btnSubmit = findViewById(R.id.button_submit);
        int barColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        btnSubmit.setFontColors(font, Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")), barColor, barColor, Color.YELLOW, Paint.Style.FILL);
        btnSubmit.setOnClickListener(v -> sendReview());
        // After the result animation the button is reset so another review can be sent.
        btnSubmit.setOnResultEndListener(btnSubmit::reset);
    }

    private boolean isLogin() {
        return pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult);
    }

    /** The vendor's products, all or of one category, through the product list (author = store). */
    private void goProducts(String catSlug) {
        ProductFilter filter = new ProductFilter();
        filter.store_id = String.valueOf(storeId);
        filter.cat_slug = catSlug;
        new ActionManager(this).goProductList(filter);
    }

    private void loadCats() {
        // Each reply replaces the previous category rows, each labelled "name (count)" and opening
        // that category's products.
        fetch(LinkMaker.getProductCats_Vendor(context, storeId), output -> {
            lnCats.removeAllViews();
            for (ObjProductCategory cat : Parse.getCats(context, output)) {
                TextView txt = (TextView) LayoutInflater.from(this).inflate(R.layout.cell_vendor_cat, lnCats, false);
                txt.setTypeface(font);
                txt.setText(cat.getName() + " (" + cat.getCount() + ")");
                txt.setOnClickListener(v -> goProducts(cat.getSlug()));
                lnCats.addView(txt);
            }
        });
    }

    private void loadReviews() {
        fetch(LinkMaker.getVendorComments(context, storeId), output -> {
            JSONObject reply = new JSONObject(output);
            JSONArray reviews = reply.optJSONArray("reviews");
            // The review reply's rating and count replace the values taken from the intent.
            ratingVendor.setRating((float) reply.optDouble("rating", 0));
            txtRatingCount.setText(String.valueOf(reply.optInt("count")));
            lnReviews.removeAllViews();
            // A missing "reviews" array adds no rows, so the placeholder below is shown.
            for (int i = 0; reviews != null && i < reviews.length(); i++) {
                JSONObject review = reviews.getJSONObject(i);
                View row = LayoutInflater.from(this).inflate(R.layout.cell_vendor_review, lnReviews, false);
                setText(row, R.id.cell_vendor_review_author, review.optString("author"));
                setText(row, R.id.cell_vendor_review_date, ObjPost.getShortDate(review.optString("date")));
                setText(row, R.id.cell_vendor_review_title, review.optString("title"));
                setText(row, R.id.cell_vendor_review_content, review.optString("content"));
                ((RatingBar) row.findViewById(R.id.cell_vendor_review_rating)).setRating(review.optInt("rating"));
                lnReviews.addView(row);
            }
            // An empty list gets a "no comment" line instead.
            if (lnReviews.getChildCount() == 0) {
                TextView txt = new TextView(this);
                txt.setTypeface(font);
                txt.setText(R.string.no_comment);
                lnReviews.addView(txt);
            }
        });
    }

    private void setText(View row, int id, String text) {
        TextView txt = row.findViewById(id);
        txt.setTypeface(font);
        txt.setText(text);
    }

    private void sendReview() {
        // Each early exit resets the submit button so it can be pressed again.
        if (!isLogin()) {
            new ActionManager(this).goCustomerLogin();
            btnSubmit.reset();
            return;
        }
        String content = edtContent.getText().toString().trim();
        // A non-blank message and at least one star are required; the subject may be empty.
        if (content.isEmpty() || ratingSend.getRating() < 1) {
            ToastAlert.makeText(context, getString(R.string.msg_required), Toast.LENGTH_SHORT).show();
            btnSubmit.reset();
            return;
        }
        ObjCustomer customer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                JSONObject reply;
                try {
                    reply = new JSONObject(output);
                } catch (JSONException e) {
                    // An unparsable reply becomes an empty object, which reads as status false
                    // with no message.
                    reply = new JSONObject();
                }
                boolean ok = reply.optBoolean("status");
                String msg = reply.optString("msg");
                // The server's message is shown when present, otherwise a default text chosen by
                // status.
                ToastAlert.makeText(context, msg.isEmpty() ? getString(ok ? R.string.comment_published_after_review : R.string.error_in_sent_comment) : msg, Toast.LENGTH_SHORT).show();
                btnSubmit.doResult(ok);
                if (ok) {
                    edtSubject.setText("");
                    edtContent.setText("");
                    // On success the form is cleared and the reviews are fetched again.
                    loadReviews();
                }
            }

            @Override
            public void onError(Exception ex) {
                ToastAlert.makeText(context, getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                btnSubmit.doResult(false);
            }
        });
        // The rating is cast to int, so 3.5 stars is sent as 3.
        fetchData.excute(LinkMaker.Post_Send_CntVendor(context), LinkMaker.ValuePair_Send_CntVendor(String.valueOf(customer.GetId()),
                String.valueOf((int) ratingSend.getRating()), edtSubject.getText().toString(), content, String.valueOf(storeId)));
    }

    /**
     * Lets callbacks throw JSONException so fetch can catch it in one place.
     */
    private interface OnReply {
        void onReply(String output) throws JSONException;
    }

    /** GET with the reply handed on; a failed request or an unreadable reply leaves the section as it is. */
    private void fetch(String url, OnReply onReply) {
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                try {
                    // Work done before a throw stays on screen; e.g. if a review entry is not an
                    // object, the rows before it remain and no placeholder is added.
                    onReply.onReply(output);
                } catch (JSONException ignored) {
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
        fetchData.excute(url);
    }
}
