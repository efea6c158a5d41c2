/*
 * Lists posts from one fixed category in a ListView, lets the user search them and opens a post
 * page on tap. onCreate looks up views and builds the adapter in FindView, loads the first page in
 * Prepare, then attaches listeners in Lestiner. GetPost either runs a search or fetches the next
 * category page, offset by the adapter's item count, and appends the parsed posts to the adapter.
 * The scroll listener asks for more pages only while no request is pending and the last reply was
 * a full page. Pull-to-refresh clears the list and reloads it.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Wordpress.Helper.ListView.PostUtils;
import com.mivanix.FeaturesZone.Wordpress.Helper.ListView.widget.DefaultListAdapter;
import com.mivanix.FeaturesZone.Wordpress.Helper.ListView.widget.DemoAdapter;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.List;

import yairan.tr3.ir.R;

public class ActVideos extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Page size for category requests; a reply with exactly this many posts allows the next page.
     */
    private static final int COUNT_POST = 45;
    /**
     * Starts true, so the scroll listener stays idle until the first reply clears it; it is
     * static, so every instance of this screen shares it.
     */
    private static boolean Loading = true;
    Context context;
    Pref pref;
    App_Setting setting;
    EditText edt_search;
    TextView txt_alarm;
    MyDirection dir;
    Typeface TF;//font
    SwipeRefreshLayout swipeLayout;
    private final PostUtils postUtils = new PostUtils();
    /**
     * Latest text in the search box; it is sent only when the keyboard's search action, a refresh
     * or a page request runs GetPost.
     */
    String search = "";
    private ListView lstview;
    private DemoAdapter adapter;
    /**
     * Number of posts in the last category reply, or 0 after a search.
     */
    private int sizeChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(this);
        context = dir.Init();
        setContentView(R.layout.actvideos);
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // FindView must come first, because Prepare and Lestiner use the adapter, list and refresh
        // layout it sets up.
        FindView();
        Prepare();
        Lestiner();

    }

    private void Lestiner() {
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                search = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edt_search.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });

        swipeLayout.setOnRefreshListener(() -> {
            // Clears the list so the reload starts again at offset zero; if there is search text,
            // the search runs again instead.
            adapter.deledItems();
            Loading = true;
            GetPost(search);
        });

        lstview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, final int first, final int viewCount, final int total) {
                if (absListView.getAdapter() == null || absListView.getAdapter().getCount() == 0) {
                    return;
                }
                // first + viewCount >= total holds once the last row is visible, e.g. rows 40 to
                // 44 shown out of 45.
                if ((first + viewCount >= total) && !Loading) {
                    if (sizeChecker == COUNT_POST) {
                        Loading = true;
                        GetPost(search);
                    }
                }
            }
        });
    }

    /**
     * Drops focus and hides the keyboard before the list is replaced with results.
     */
    private void performSearch() {
        edt_search.clearFocus();
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
        adapter.deledItems();
        GetPost(search);

    }

    private void FindView() {
        pref = new Pref(context);
        setting = new App_Setting(pref.GetValue("pref_jsonsetting", ""));

        TF = Pref.GetFontApp(context);

        edt_search = findViewById(R.id.act_explorer_search_edt);
        edt_search.setTypeface(TF, Typeface.BOLD);

        lstview = findViewById(R.id.list);
        // The adapter starts from posts parsed from "{}", so it exists before any request returns.
        adapter = new DefaultListAdapter(this, postUtils.moarItems(context, "{}"));
        lstview.setAdapter(adapter);
        lstview.setNestedScrollingEnabled(true);
        lstview.setOnItemClickListener(this);

        txt_alarm = findViewById(R.id.frg_tickets_txtalarm);
        txt_alarm.setTypeface(TF);

        swipeLayout = findViewById(R.id.frg_tickets_sw);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);
    }

    public void Prepare() {
        txt_alarm.setVisibility(View.GONE);
        GetPost(search);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows are ObjPost items; the post id opens the post page through ActionManager.
        ObjPost post = (ObjPost) adapter.getItem(position);
        new ActionManager(context).goPostPageWithID(post.getPost_id());
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private void GetPost(String search) {
        swipeLayout.setRefreshing(true);

        String sLink;

        // A search replaces the list; the category request instead uses the adapter's item count
        // as its offset, so pages append.
        if (!search.isEmpty()) {
            sLink = LinkMaker.getSearchLINK(context, search);
            adapter.deledItems();

        } else {
            //todo hararde cate bdi shavad
            sLink = LinkMaker.getPostCatLINK(context, COUNT_POST, adapter.getItemcount(), "375", "date");
        }

        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                swipeLayout.setRefreshing(false);

                try {
                    // In this callback, search is the method parameter, so the reply is judged by
                    // the text it was sent with, even if the box has changed since.
                    List<ObjPost> lst = postUtils.moarItems(context, output);
                    adapter.appendItems(lst);

                    // Search results come in one page, so they never ask for a next one.
                    sizeChecker = search.isEmpty() ? lst.size() : 0;
                    // Reached only when parsing and appending succeed; on an exception Loading
                    // keeps its value.
                    Loading = false;

                } catch (Exception err) {
                    err.printStackTrace();

                }

            }

            @Override
            public void onError(Exception ex) {
                swipeLayout.setRefreshing(false);
                Loading = false;
            }
        });

        fetchData.excute(sLink);
    }
}
