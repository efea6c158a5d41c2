/*
 * Shows a paged list of posts, optionally limited to one category, in a RecyclerView whose grid
 * shape and cell style come from app settings. onCreate reads the category id and sort key from
 * the intent and colours the window and toolbar from stored values. It then builds the adapter
 * around listPost and loads the first page. Each later page is requested by the scroll listener
 * once scrolling stops at the end of the list and the previous page came back full. GetPost
 * appends the parsed posts to listPost and notifies only the inserted range, while Loading and
 * sizeChecker gate these requests.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.SuperActivity;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.ArrayList;
import java.util.List;

import yairan.tr3.ir.R;

public class ActPostsList extends SuperActivity {
    /**
     * Setting values read from "AppListState"/"postsState" in setupRecycler; each one picks a
     * column count, item spacing and adapter cell type.
     */
    private static final int CELL_TYPE_1 = 2001;
    private static final int CELL_TYPE_2 = 2002;
    private static final int CELL_TYPE_3 = 2003;
    private static final int CELL_TYPE_4 = 2004;
    /**
     * Page size sent with every request; a reply of exactly this many posts is taken to mean more
     * may follow.
     */
    private static final int COUNT_POST = 10;
    /**
     * Blocks a second page request while one is pending. The scroll listener sets it before
     * GetPost, and onDone (also run on a failed request) clears it.
     */
    private static Boolean Loading = false;
    /**
     * Backing list shared with the adapter; its size is the offset for the next page request, so
     * entries are only ever appended.
     */
    private final List<ObjPost> listPost = new ArrayList<>();
    private AdpPostListPage adpPost;
    private Context context;
    private ImageView emptyList;
    private Pref pref;
    private ShimmerRecyclerView recyclerViewPost;
    /**
     * Size of the last parsed reply; it stays 0 until the first reply arrives, so scrolling cannot
     * request a page before then.
     */
    private int sizeChecker = 0;
    /**
     * Category id from the intent; blank or "0" selects posts from every category.
     */
    private String parent = "";
    /**
     * Sort key for the post links; stays "date" when the intent has no "bySort" extra.
     */
    private String bySort = "date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection my = new MyDirection(getBaseContext());
        context = my.Init();
        pref = new Pref(context);

        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Stored colours are hex digits without the leading '#', so it is added before parsing.
        w.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        setContentView(R.layout.act_posts_list);
        getWindow().getDecorView().setLayoutDirection(my.GetLayoutDirection());
        parent = getIntent().getExtras().getString("cat_id");
        try {
            // getString with a default returns the current bySort when the key is absent.
            bySort = getIntent().getExtras().getString("bySort", bySort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // findView must run first, because Listener, setupRecycler and GetPost all use the views
        // it looks up.
        findView();

        Listener();
        setupRecycler();
        GetPost(parent);

    }

    private void Listener() {
        recyclerViewPost.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // GridLayoutManager extends LinearLayoutManager, so this cast holds for every
                    // layout setupRecycler sets. The test passes when the last adapter item is on
                    // screen after scrolling stops.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= adpPost.getItemCount() - 1) {
                        // Only a full page allows another request; e.g. a last reply of 7 posts
                        // leaves 10 - 7 = 3, and paging stops.
                        if (COUNT_POST - sizeChecker == 0) {
                            if (!Loading) {
                                Loading = true;
                                GetPost(parent);
                            }
                        }
                    }
                }
            }
        });
    }

    private void findView() {
        RelativeLayout main = findViewById(R.id.actFilter_drawer_layout);
        main.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_MAIN_BG", "eeeeee")));

        recyclerViewPost = findViewById(R.id.recyclerview_act_filter);
        emptyList = findViewById(R.id.empty_list);
        Toolbar toolbar = findViewById(R.id.toolbar_act_f);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        toolbar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));

        TextView toolbar_title = findViewById(R.id.toolbar_title_act_f);
        if (getIntent().hasExtra("title")) {
            toolbar_title.setText(getIntent().getExtras().getString("title"));
        }
        // Falls back to the blog string when no title extra was given or it was empty.
        if (toolbar_title.getText().equals(""))
            toolbar_title.setText(getString(R.string.blog));
        toolbar_title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        toolbar_title.setTypeface(Pref.GetFontApp(context));

    }

    private void GetPost(String cat_id) {
        // The shimmer placeholder is used only for the first page; later pages append below the
        // posts already shown.
        if (listPost.size() == 0) {
            recyclerViewPost.showShimmerAdapter();
        }
        showLoading();
        // The offset is the number of posts already held, e.g. after two pages it asks for 10
        // posts starting at 20. A blank or "0" cat_id uses the link for all posts.
        String sLink =
                !cat_id.trim().equals("") && !cat_id.trim().equals("0") ? LinkMaker.getPostCatLINK(context, COUNT_POST, listPost.size(), cat_id, bySort)
                        : LinkMaker.getPostLINK(context, COUNT_POST, listPost.size(), bySort);
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                // Matches the shimmer check above: listPost is still empty when the first reply
                // arrives, so the placeholder is hidden then.
                if (listPost.size() == 0) {
                    recyclerViewPost.hideShimmerAdapter();
                }
                try {
                    List<ObjPost> items = Parse.getPost(ActPostsList.this, output);
                    // Items go after the current end and only that range is notified, so existing
                    // rows stay in place.
                    int last = listPost.size();
                    listPost.addAll(items);
                    adpPost.notifyItemRangeInserted(last, items.size());
                    // If parsing throws, listPost and sizeChecker keep their earlier values, but
                    // Loading is still cleared below.
                    sizeChecker = items.size();
                } catch (Exception err) {
                    err.printStackTrace();
                }
                Loading = false;

                // With no posts at all, the empty-list image takes the recycler's place.
                if (listPost.size() != 0) {
                    recyclerViewPost.setVisibility(View.VISIBLE);
                    emptyList.setVisibility(View.GONE);
                } else {
                    recyclerViewPost.setVisibility(View.GONE);
                    emptyList.setVisibility(View.VISIBLE);
                }

                hideLoading();
            }

            @Override
            public void onError(Exception ex) {
                // Handled as a reply without posts.
                onDone("");
            }
        });

        fetchData.excute(sLink);

    }

    private void setupRecycler() {
        App_Setting fSetting = new App_Setting(this);

        // Values 2001 and 2003 give two columns and 2002 and 2004 one; the adapter cell type is
        // chosen in the same case.
        switch (fSetting.getInt("AppListState", "postsState")) {
            case CELL_TYPE_1:
                recyclerViewPost.setLayoutManager(new GridLayoutManager(context, 2));
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(1, 1, 1, 1));
                adpPost = new AdpPostListPage(context, listPost, AdpPostListPage.CELL_TYPE_1);
                break;
            case CELL_TYPE_2:
                recyclerViewPost.setLayoutManager(new GridLayoutManager(context, 1));
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, AdpPostListPage.CELL_TYPE_2);
                break;
            case CELL_TYPE_3:
                recyclerViewPost.setLayoutManager(new GridLayoutManager(context, 2));
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, AdpPostListPage.CELL_TYPE_2);
                break;
            case CELL_TYPE_4:
                recyclerViewPost.setLayoutManager(new GridLayoutManager(context, 1));
                recyclerViewPost.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 0));
                adpPost = new AdpPostListPage(context, listPost, AdpPostListPage.CELL_TYPE_3);
                break;
        }

        recyclerViewPost.setAdapter(adpPost);

    }

}
