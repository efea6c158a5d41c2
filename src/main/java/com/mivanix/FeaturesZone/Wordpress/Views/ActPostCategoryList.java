/*
 * Shows a two-column grid of WordPress categories and lets the user drill down the category tree,
 * keeping the path walked in parentStack. goForward looks up the children of the chosen category.
 * If it has none, goForward opens that category's post list elsewhere; otherwise it pushes the
 * category and calls PrePare, which rebuilds the adapter and two post lists for the category on
 * top of the stack. goBack pops one level and reloads that level's children, and it leaves the
 * screen once only the entry level remains. All categories are loaded once from the
 * "pref_post_cat" preference and filtered by parent id in memory.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.PostList.PBE_PostsList;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostCategory;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

public class ActPostCategoryList extends AppCompatActivity {
    /**
     * Intent extra holding the category id to start from; without it the root id 0 is used.
     */
    public static final String EXTERA_PARENT_ID = "paretn-id";
    /**
     * Categories from the entry level to the current one; the top entry is the category whose
     * children lst_Cats holds.
     */
    private final List<ObjPostCategory> parentStack = new ArrayList<>();
    /**
     * Cache of every category, filled on first use by getCatsByParent.
     */
    private List<ObjPostCategory> lstAll = new ArrayList<>();
    private Context context;
    private Pref pref;
    private RecyclerView LstView;
    private AdpPostCategory Adp_Cats;
    /**
     * Children currently shown; null until the first goForward, which is how PrePare tells its
     * first call apart.
     */
    private List<ObjPostCategory> lst_Cats;
    private LinearLayout Rl_Back;
    private LinearLayout llPostList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context returned by md.Init, not the activity itself, is used afterwards for
        // preferences, fonts and the adapter.
        MyDirection md = new MyDirection(this);
        context = md.Init();
        pref = new Pref(context);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colors are stored as hex without '#', so one is prepended; the fallback applies when the
        // preference is unset.
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        // The light status bar flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (App_Setting.ColorStatusbarIsLight(context)) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.act_pcat);
        getWindow().getDecorView().setLayoutDirection(md.GetLayoutDirection());

        // Order matters: Listener and PrePare use the views that FindView assigns.
        FindView();
        Listener();
        PrePare();
    }

    private List<ObjPostCategory> getCatsByParent(int parentId) {
        List<ObjPostCategory> list = new ArrayList<>();
        // The cache is loaded only while it is empty. A missing or unreadable preference is
        // swallowed and leaves lstAll empty, so lookups find no children and the next call tries
        // again.
        if (lstAll.isEmpty()) {
            String jsonCats = pref.GetValue("pref_post_cat", "");
            try {
                lstAll = ObjPostCategory.initFromJsonArray(jsonCats);
            } catch (Exception e) {
            }
        }
        for (ObjPostCategory pc : lstAll) {
            if (pc.getParent() == parentId) {
                list.add(pc);
            }
        }
        return list;
    }

    private void PrePare() {

        // On the first call, a category object carrying only the starting id is built so that
        // goForward can list its children.
        if (this.lst_Cats == null) {
            int parentId = 0;
            if (this.getIntent().hasExtra(EXTERA_PARENT_ID)) {
                parentId = this.getIntent().getIntExtra(EXTERA_PARENT_ID, 0);
            }
            ObjPostCategory pc = new ObjPostCategory();
            pc.parent = parentId;
            pc.term_id = parentId;
            goForward(pc);
        } else {

            // loadPosts clears the container before adding and loadPostsLike only appends, so this
            // order puts the newest list above the most-liked one.
            loadPosts();
            loadPostsLike();
            this.Adp_Cats = new AdpPostCategory(this.lst_Cats, context);
            LstView.setAdapter(this.Adp_Cats);
        }

    }

    private void Listener() {
        Rl_Back.setOnClickListener(view -> goBack());

        // Only term_id and name are copied. goForward needs the id to find children and the name
        // as the post-list title when there are none.
        LstView.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
            ObjPostCategory pc = new ObjPostCategory();
            pc.term_id = lst_Cats.get(position).getTerm_id();
            pc.name = lst_Cats.get(position).getName();

            goForward(pc);
        }));

    }

    private void FindView() {

        Typeface fnt = Pref.GetFontApp(context);
        Typeface fnt_fa = Pref.GetFontAwesome(context);


        TextView txtAlarm = findViewById(R.id.cats_txtalarm);
        txtAlarm.setTypeface(fnt);

        TextView Txt_Back = findViewById(R.id.bar_txt_back);
        Txt_Back.setTypeface(fnt);
        TextView txtCat = findViewById(R.id.bar_txt_cat);
        txtCat.setTypeface(fnt);


        Rl_Back = findViewById(R.id.bar_rl_back);
        // When embedded in a parent activity, the back bar is hidden.
        if (getParent() != null) {
            Rl_Back.setVisibility(View.GONE);
        } else {
            Rl_Back.setVisibility(View.VISIBLE);
        }

        LstView = findViewById(R.id.act_cat_lstview);
        LstView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);

        LstView.addItemDecoration(new SpacesItemDecoration(2, 2, 2, 2));

        LstView.setLayoutManager(gridLayoutManager);
        //***** Bar Img **********************
        TextView IMG_Cat = findViewById(R.id.bar_img_cat);
        IMG_Cat.setTypeface(fnt_fa);
        TextView IMG_Back = findViewById(R.id.bar_img_back);
        IMG_Back.setTypeface(fnt_fa);
        Txt_Back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        IMG_Back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txtCat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        IMG_Cat.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        RelativeLayout RL_BAR = findViewById(R.id.bar);
        RL_BAR.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        RelativeLayout RL_PAGE_BG = findViewById(R.id.act_pcat);
        RL_PAGE_BG.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));
        CardView CVList = findViewById(R.id.act_cat_cv_list);
        CVList.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        llPostList = findViewById(R.id.act_pcat_ll_product_list);

    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void loadPosts() {

        String inParams = "0";
        if (!parentStack.isEmpty()) {
            // The current category is the top of the stack; with an empty stack, posts for id 0
            // are requested.
            inParams = String.valueOf(parentStack.get(parentStack.size() - 1).term_id);
        }
        llPostList.removeAllViews();
        PBE_PostsList pl = new PBE_PostsList(this);
        // The last argument is the sort key; "date" matches ObjPost.bySortDate.
        pl.Setup("جدیدترین ها", inParams, 1, "date");
        llPostList.addView(pl);
    }

    private void loadPostsLike() {

        String inParams = "0";
        if (!parentStack.isEmpty()) {
            inParams = String.valueOf(parentStack.get(parentStack.size() - 1).term_id);
        }
        PBE_PostsList pl = new PBE_PostsList(this);
        // Appended after the date list without clearing; "like" matches ObjPost.byHighLike.
        pl.Setup("بیشترین لایک", inParams, 1, "like");
        llPostList.addView(pl);
    }

    private void goForward(ObjPostCategory cat) {
        List<ObjPostCategory> items = getCatsByParent(cat.getTerm_id());
        // A leaf category opens its posts sorted by date and leaves the stack and this screen's
        // grid unchanged.
        if (items.isEmpty()) {
            ActionManager actionManager = new ActionManager(this);
            actionManager.goPostsListWithCatID(cat.getTerm_id(), cat.getName(), "date");
        } else {
            // Pushing before PrePare matters, since loadPosts reads the new top of the stack for
            // its id.
            parentStack.add(cat);
            lst_Cats = new ArrayList<>();
            lst_Cats.addAll(items);
            PrePare();
        }
    }

    private void goBack() {
        // At the entry level there is nothing to pop. When launched from a tab host, the back
        // press is passed to the host activity; otherwise the activity closes.
        if (parentStack.size() <= 1) {
            if (getIntent().hasExtra("call-from-tabhost") && getIntent().getBooleanExtra("call-from-tabhost", false))
                getParent().onBackPressed();
            else
                finish();
        } else {
            //remove last
            parentStack.remove(parentStack.size() - 1);
            //update adapter
            lst_Cats.clear();
            // The removal above leaves at least one entry, so the new top exists. Its children
            // refill the same list object before PrePare builds a fresh adapter.
            lst_Cats.addAll(getCatsByParent(parentStack.get(parentStack.size() - 1).getTerm_id()));
            PrePare();
        }
    }
}
