/*
 * Runs a product search and shows the results in a two-column grid. Typing the search action on
 * the keyboard or tapping the search icon both call search, which sends the trimmed word to the
 * server. The reply is parsed into products and handed to show, which also decides which message
 * appears. Each result set gets a new adapter rather than updating a shared list.
 */
package com.mivanix.FeaturesZone.Product.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

/** Product search: the word typed is sent to woo2app_product_search and the matches shown in a grid. */
public class ActSearchProduct extends AppCompatActivity {
    /**
     * Display-adjusted context from MyDirection.Init(), used for fonts, requests and adapters.
     */
    private Context context;
    private EditText edtSearch;
    private RecyclerView lstView;
    private TextView txtAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection md = new MyDirection(this);
        context = md.Init();
        Pref pref = new Pref(context);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App_Setting.ColorStatusbarIsLight(context))
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.act_search_product);
        getWindow().getDecorView().setLayoutDirection(md.GetLayoutDirection());

        // One colour, read from preferences, serves the bar icons and the typed search text.
        int barText = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        for (int id : new int[]{R.id.bar_img_back, R.id.bar_img_search}) {
            TextView t = findViewById(id);
            t.setTypeface(Pref.GetFontAwesome(context));
            t.setTextColor(barText);
        }
        findViewById(R.id.bar_rl_back).setOnClickListener(v -> finish());
        edtSearch = findViewById(R.id.act_search_edt);
        edtSearch.setTypeface(Pref.GetFontApp(context));
        edtSearch.setTextColor(barText);
        // Only the keyboard's search action is consumed. Returning false for other actions leaves
        // them to the default handling.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            search();
            return true;
        });
        findViewById(R.id.bar_img_search).setOnClickListener(v -> search());
        txtAlarm = findViewById(R.id.act_search_txtalarm);
        txtAlarm.setTypeface(Pref.GetFontApp(context));
        lstView = findViewById(R.id.act_search_lstview);
        lstView.addItemDecoration(new SpacesItemDecoration(4, 4, 4, 4));
        lstView.setLayoutManager(new GridLayoutManager(context, 2));
    }

    private void search() {
        // Trimming means a word of only spaces counts as empty.
        String word = edtSearch.getText().toString().trim();
        if (word.isEmpty()) {
            // An empty word clears earlier results and asks the user to type something, with no
            // request sent.
            show(new ArrayList<>(), R.string.enter_search_word);
            return;
        }
        // The searching message stays up until show replaces it with the result or empty text.
        txtAlarm.setText(R.string.searching);
        txtAlarm.setVisibility(View.VISIBLE);
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                List<ObjProduct> items;
                try {
                    items = Parse.getProduct(context, output);
                } catch (Exception e) {
                    // An unparsable reply is treated as no matches, not as a server error.
                    items = new ArrayList<>();
                }
                show(items, R.string.no_product_found);
            }

            @Override
            public void onError(Exception ex) {
                show(new ArrayList<>(), R.string.error_on_server);
            }
        });
        fetchData.excute(LinkMaker.getSearch(context, word));
    }

    private void show(List<ObjProduct> items, int emptyText) {
        // A new adapter replaces the previous results wholesale, so an empty list empties the
        // grid.
        lstView.setAdapter(new Adp_Product(context, Adp_Product.CELL_TYPE.TYPE1, items));
        txtAlarm.setText(emptyText);
        // emptyText appears only when there are no items; with results the message is hidden.
        txtAlarm.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
