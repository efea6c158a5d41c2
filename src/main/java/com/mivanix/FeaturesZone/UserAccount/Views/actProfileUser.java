/*
 * Shows a user's profile. The user is the one named by the id_user extra or, when that is blank,
 * the signed-in customer stored in preferences. onCreate binds views and listeners, then
 * doLoginForCookie fetches the customer record; its reply sets Objcustomer and opens the posts tab
 * through fillAdopterList. Each tab switch clears its list, loads up to count items from the
 * server and binds the matching adapter to the single shared RecyclerView. typeList records which
 * list is showing, so item clicks map back to the right entry.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.Helper.RecyclerItemLestiner.RecyclerItemClickListener;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Comment;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpPostListPage;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import yairan.tr3.ir.R;

public class actProfileUser extends AppCompatActivity {
    /**
     * Selects which list, adapter and layout manager the shared RecyclerView uses.
     */
    public enum TypeList {posts, comments}

    /**
     * Intent extra key holding the id of the user to show.
     */
    public static String Ext_IdUser = "id_user";
    String UserId;
    TextView txt_IdUser, txt_Class, txt_Score, textView_posts, textView_comment, txt_Des, textAlarm;
    RelativeLayout rl_loading;
    RoundRectView roundRectView_posts, roundRectView_comment;
    Pref pref;
    MyDirection dir;
    ObjCustomer Objcustomer;
    Context context;
    Typeface TF;
    private ShimmerRecyclerView recyclerViewPost;
    private AdpPostListPage adpPost;
    private Adp_Comment adpcommet;
    /**
     * These starting values are overwritten in findView by preference colours. defaultColor marks
     * the unselected tab and pressedColor the selected one.
     */
    private int defaultColor = 0xFF0000FF;
    private int pressedColor = 0xFFFF0000;
    private int textColor = 0xFFFFFFFF;
    /**
     * Number of items requested per fetch. The offset sent with it is the current list size, which
     * is 0 because each list is cleared before fetching.
     */
    private int count = 500;
    NestedScrollView nestedScrollView;
    private List<ObjPost> listPost = new ArrayList<>();
    private List<ObjComment> lstComment = new ArrayList<>();
    TypeList typeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dir = new MyDirection(this);
        context = dir.Init();
        pref = new Pref(context);
        TF = Pref.GetFontApp(context);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, a light status bar colour switches to dark status bar icons.
            if (App_Setting.ColorStatusbarIsLight(context)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        // With no extras bundle, the exception is swallowed and UserId stays null.
        try {
            Bundle b = getIntent().getExtras();
            UserId = b.getString(Ext_IdUser);
        } catch (Exception ex) {
        }

        setContentView(R.layout.act_profile_user);
        // Applies the layout direction chosen by MyDirection to the whole window.
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());

        findView();
        Listener();

        // Views must be bound before this call, because its callback writes to rl_loading and
        // fills the lists.
        doLoginForCookie();
    }

    private void Listener() {
        recyclerViewPost.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A placeholder row shown while the list loads has no item behind it.
                if (position >= (typeList == TypeList.posts ? listPost : lstComment).size())
                    return;
                switch (typeList) {
                    case posts: {
                        new ActionManager(view.getContext()).goPostPageWithID(listPost.get(position).getPost_id());
                        break;
                    }
                    case comments: {
                        // A comment belongs to either a post or a product. comment_post_id holds
                        // the target id in both cases, and the type decides which page opens.
                        if (lstComment.get(position).type.equals(ObjComment.typePost)) {
                            new ActionManager(view.getContext()).goPostPageWithID(lstComment.get(position).getComment_post_id());
                        } else {
                            new ActionManager(view.getContext()).goProductPageWithPID(lstComment.get(position).getComment_post_id());
                        }
                    }
                }
            }
        }));

        roundRectView_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillAdopterList(TypeList.comments);
            }
        });
        roundRectView_posts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillAdopterList(TypeList.posts);
            }
        });
    }

    private void findView() {
        defaultColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        // Putting "a9" before the six hex digits makes an ARGB colour with alpha 0xa9 (169 of
        // 255), so the selected tab shows the same hue partly transparent.
        pressedColor = Color.parseColor("#a9" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"));
        textColor = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));

        nestedScrollView = findViewById(R.id.scroll);
        rl_loading = findViewById(R.id.profile_rl_loader);
        recyclerViewPost = findViewById(R.id.recycler_posts);
        // Nested scrolling is turned off so the list scrolls together with the surrounding
        // NestedScrollView.
        recyclerViewPost.setNestedScrollingEnabled(false);
        recyclerViewPost.addItemDecoration(new SpacesItemDecoration(5, 5, 2, 2));

        txt_IdUser = findViewById(R.id.text_profile_user_id);
        txt_Class = findViewById(R.id.text_profile_user_class);
        txt_Score = findViewById(R.id.text_profile_user_score);
        txt_Des = findViewById(R.id.text_profile_user_des);
        textAlarm = findViewById(R.id.act_profile_user_text_alarm);
        textView_posts = findViewById(R.id.text_profile_user_posts);
        textView_comment = findViewById(R.id.text_profile_user_comment);
        roundRectView_posts = findViewById(R.id.shape_profile_user_posts);
        roundRectView_comment = findViewById(R.id.shape_profile_user_comment);

        txt_IdUser.setTypeface(TF);
        txt_Class.setTypeface(TF);
        txt_Score.setTypeface(TF);
        txt_Des.setTypeface(TF);
        textAlarm.setTypeface(TF);
        textView_comment.setTypeface(TF);
        textView_posts.setTypeface(TF);
        textView_posts.setTextColor(textColor);
        textView_comment.setTextColor(textColor);

    }

    private void fillAdopterList(TypeList typeList) {
        // Does nothing until the customer record has loaded, so tab taps made before then are
        // ignored.
        if (Objcustomer == null)
            return;
        textAlarm.setVisibility(View.GONE);
        // Stored before fetching so that item clicks index into the list now being shown.
        this.typeList = typeList;
        switch (typeList) {
            case posts: {
                GridLayoutManager manager = new GridLayoutManager(context, 2);
                recyclerViewPost.setLayoutManager(manager);
                // While posts load, four shimmer placeholder cells show in a two-column grid.
                recyclerViewPost.setDemoChildCount(4);
                recyclerViewPost.setGridChildCount(2);
                recyclerViewPost.setDemoLayoutManager(ShimmerRecyclerView.LayoutMangerType.GRID);
                adpPost = new AdpPostListPage(context, listPost, AdpPostListPage.CELL_TYPE_1);
                recyclerViewPost.setAdapter(adpPost);
                textView_posts.setBackgroundColor(pressedColor);
                textView_comment.setBackgroundColor(defaultColor);
                break;
            }
            case comments: {
                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerViewPost.setLayoutManager(manager);
                recyclerViewPost.setDemoLayoutManager(ShimmerRecyclerView.LayoutMangerType.LINEAR_VERTICAL);
                adpcommet = new Adp_Comment(this, lstComment, Adp_Comment.CELL_LAYOUT_1);
                recyclerViewPost.setAdapter(adpcommet);
                textView_comment.setBackgroundColor(pressedColor);
                textView_posts.setBackgroundColor(defaultColor);

                break;
            }
        }
        if (typeList.equals(TypeList.comments)) {
            // Clearing first makes the request offset 0 and replaces the items instead of
            // appending, so switching tabs repeatedly does not duplicate entries.
            lstComment.removeAll(lstComment);
            fetchCommentUser();
        } else {
            listPost.removeAll(listPost);
            fetchPostUser();
        }


        // The header is refilled from the same customer record on every tab switch.
        txt_Des.setText(Objcustomer.GetDescription());
        txt_IdUser.setText(String.format("ID : %s", String.valueOf(Objcustomer.Id)));
        txt_Class.setText(Objcustomer.getTotal_class());
        txt_Score.setText(Objcustomer.getTotal_score());

    }

    /**
     * Shows shimmer placeholders, then appends the parsed posts. An unparsable reply leaves the
     * list unchanged, and an empty list reveals textAlarm. On a network error only the shimmer is
     * removed.
     */
    private void fetchPostUser() {
        recyclerViewPost.showShimmerAdapter();
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                recyclerViewPost.hideShimmerAdapter();
                try {
                    listPost.addAll(Parse.getPost(actProfileUser.this, s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (listPost.size() == 0) {
                    textAlarm.setVisibility(View.VISIBLE);

                } else {
                    textAlarm.setVisibility(View.GONE);
                }

                // adpPost was bound to listPost in fillAdopterList before this fetch started.
                adpPost.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                recyclerViewPost.hideShimmerAdapter();
            }
        });
        fetchData.excute(LinkMaker.getPostUserLINK(context, count, listPost.size(), Objcustomer.GetId()));

    }

    private void fetchCommentUser() {
        recyclerViewPost.showShimmerAdapter();
        FetchData fetchData = new FetchData(context);
        fetchData.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String s) {
                recyclerViewPost.hideShimmerAdapter();
                try {
                    lstComment.addAll(Parse.getCommentPost(s, 0));
                    // This sits inside the try, so the adapter is refreshed only when parsing
                    // succeeds.
                    adpcommet.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (lstComment.size() == 0) {
                    textAlarm.setVisibility(View.VISIBLE);
                } else {
                    textAlarm.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                recyclerViewPost.hideShimmerAdapter();
            }
        });
        fetchData.excute(LinkMaker.getCommentUserLINK(context, count, lstComment.size(), Objcustomer.GetId()));
    }

    /**
     * Builds the profile URL from UserId. When UserId is blank, it uses the stored signed-in
     * customer's id instead; if no one is signed in, it returns with the loader still showing.
     */
    private void doLoginForCookie() {
        String Url = LinkMaker.getUser(this, UserId);
        if (UserId.trim().equals("")) {
            Boolean Pref_CheckLogin_Bol = pref.GetValue("pref_islogin2", false);
            if (!Pref_CheckLogin_Bol)
                return;
            // Set from preferences here, then replaced by the server's record if the fetch
            // succeeds.
            Objcustomer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
            Url = LinkMaker.getUser(this, String.valueOf(Objcustomer.Id));
        }

        FetchData fetchData = new FetchData(this);
        fetchData.setCallBack(new FetchData.onComplete() {


            @Override
            public void onDone(String s) {
                rl_loading.setVisibility(View.GONE);
                Objcustomer = ObjCustomer.GetCustomer(s);
                fillAdopterList(TypeList.posts);

            }

            @Override
            public void onError(Exception e) {
                // The loader is hidden on both outcomes. After an error, a customer taken from
                // preferences still lets tab taps load lists; otherwise Objcustomer stays null and
                // taps do nothing.
                rl_loading.setVisibility(View.GONE);
            }
        });
        fetchData.excute(Url);
    }
}
