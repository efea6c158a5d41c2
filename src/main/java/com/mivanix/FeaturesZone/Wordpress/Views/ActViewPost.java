/*
 * Shows a single blog post that it fetches by id, with its HTML body, header picture and gallery,
 * custom fields, like count, comments and an optional inline video. onCreate finds and styles the
 * views and wires the listeners, then fetchPost downloads the post asynchronously and showPost
 * fills the screen from the shared post field. Likes are kept locally in a comma-separated
 * preference string that the like button and SetColorImageLike both read. Comments load into a
 * list shared with their adapter and are posted through sendComment once the user is logged in.
 * Video plays through a MediaPlayer on a SurfaceView and can move between inline and fullscreen
 * containers.
 */
package com.mivanix.FeaturesZone.Wordpress.Views;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.DrawableHelper;
import com.mivanix.CustomViewes.ExtensiblePageIndicator;
import com.mivanix.CustomViewes.Fragment_Slider;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.SubmitButton;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.CustomViewes.fab_pro.TextDrawer;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.PageBuilder.Elements.Slider.Adp_GalleryPager;
import com.mivanix.FeaturesZone.Product.Adaptors.Adp_Comment;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.WebBrowser.Helper.CustomTabActivityHelper;
import com.mivanix.FeaturesZone.Wordpress.Adaptors.AdpCF;
import com.mivanix.FeaturesZone.Wordpress.Helper.VideoControllerView;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.Helper.HTMLBuilder;
import com.mivanix.Helper.HelperClass;
import com.mivanix.Helper.Sharing.FileSharing;
import com.mivanix.Helper.VideoEnabledWebView.VideoEnabledWebChromeClient;
import com.mivanix.Helper.VideoEnabledWebView.VideoEnabledWebView;
import com.mivanix.Helper.VideoEnabledWebView.WebAppInterface;
import com.rey.material.widget.ProgressView;
import com.rey.material.widget.RelativeLayout;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * Acts as its own SurfaceHolder callback, MediaPlayer prepare listener and video controller
 * backend, so the media player, surface and controller fields below all belong to this activity.
 */
public class ActViewPost extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    private MyDirection dir;

    private VideoEnabledWebChromeClient webChromeClient;
    private VideoEnabledWebView webView;
    private Pref pref;
    private EditText edt_comment;
    private SubmitButton button_submit;
    private Context context;
    /**
     * Adapter bound to lstComment; fillComments changes that same list in place and then notifies
     * this adapter.
     */
    public Adp_Comment adpcommet;
    private TextView txtTimeAuthor;
    private RecyclerView rc_comment, rcv_cf;
    private RoundRectView rv_favority, rv_comment;
    private ImageView img_back, img_refcomment, img_refresh_comment, img_favority, img_share, img_update;
    private RelativeLayout toolbar_rl;
    private NestedScrollView scrollview;
    /**
     * Owned by this activity and handed to the adapter once; it must be cleared and refilled,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<ObjComment> lstComment = new ArrayList<>();
    private Typeface typeFace;
    private LinearLayout ln_add_comment;
    private TextView textview_bazdid, txt_title_comment, txt_des_comment,
            txt_comment_count, txt_favority_count, txt_hint_comment, txt_alert_comment;
    private CollapsingToolbarLayout collapse;
    private AppBarLayout appBarLayout;
    private ExtensiblePageIndicator pagerIndicator;
    /**
     * Stays null until a fetch parses at least one post; every handler that reads it checks for
     * null first, except the helpers that are reached only after such a check.
     */
    private ObjPost post;
    private ViewPager pager;
    private TextDrawer textDrawer;
    private ImageView post_pic;
    //_____________________ViewVideo
    FrameLayout layout;
    MediaPlayer player;
    VideoControllerView controller;
    SurfaceView videoSurface;
    SurfaceHolder videoHolder;
    /**
     * Copy of the liked-ids preference, in the form "3,7,9," with each id followed by a comma.
     */
    String str_likes;
    /**
     * Empty until the picture is tapped on a post that has a video link; startVideo hands it to
     * the media player.
     */
    String url_video = "";
    LinearLayout ln_parent_video;
    ProgressView progressView_video;
    private TextView textview_title;
    /**
     * Id taken from the launch intent; the refresh button and sendComment reuse it after onCreate
     * has set it.
     */
    int postID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context returned by dir.Init() is the one used below for preferences, fonts,
        // resources and network calls.
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        pref = new Pref(context);
        typeFace = Pref.GetFontApp(context);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour preferences are stored as hex digits without the leading '#'; Color.parseColor
        // throws IllegalArgumentException if a stored value is not valid hex.
        window.setStatusBarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the post show over the lock screen, wakes the display and keeps it on while this
        // screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_view);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        if (getIntent() != null) {
           final int flags = getIntent().getFlags();
            // When the launching intent only reordered an existing instance to the front, this new
            // instance closes at once instead of building a second copy.
            if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                // Activity was brought to front and not created,
                // Thus finishing this will get us to the last viewed activity
                finish();
                return;
            }
        }

        // findView must run before setListeners: it assigns every view field and, through
        // configToolbar, toolbar_rl, which the offset listener in setListeners reads.
        findView();
         setListeners();

        // requireNonNull throws if the intent has no extras; a missing "id" key makes
        // Bundle.getInt return 0.
        postID = Objects.requireNonNull(getIntent().getExtras()).getInt("id");
        fetchPost(postID);

    }

    /**
     * Requests the post through FetchData and, when the reply arrives, parses it into the post
     * field and redraws the whole screen. The refresh button calls it again with the same id.
     */
    private void fetchPost(int postId) {
        FetchData fetch=new FetchData(this);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try{
                    List<ObjPost> posts = Parse.getPost2(context, result);
                    // An empty result sets post to null so that showPost shows the error toast. A
                    // JSONException skips this assignment, so post keeps whatever an earlier fetch
                    // left there.
                    post = posts.isEmpty() ? null : posts.get(0);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // showPost runs even after a parse error and decides from post alone what to show.
                showPost();
            }

            @Override
            public void onError(Exception e) {

            }
        });
        fetch.excute(LinkMaker.getPostByID(this,postId));
    }

    private void setListeners() {
        // Tapping the header picture starts inline video, but only for a loaded post whose video
        // link is not empty; otherwise the tap does nothing.
        post_pic.setOnClickListener(view -> {
            if (post != null)
                if (!post.getLink_Video().isEmpty()) {
                    post_pic.setVisibility(View.GONE);
                    url_video = post.getLink_Video();
                    startVideo();

                }
        });
        // Toggles the like for the current post: a post already present in the local list is sent
        // an unlike request (false), any other post a like request (true). The local list and the
        // icon change only when the server answers with status true.
        img_favority.setOnClickListener(view -> {
            str_likes = pref.GetValue("pref_postid_like", "");
            if (post != null) {
                if (isLiked(str_likes, post.post_id)) {

                    FetchData call_sender_oklike = new FetchData(context);
                    call_sender_oklike.setCallBack(new FetchData.onComplete() {
                        @Override
                        public void onDone(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getBoolean("status")) {
                                    int counter = object.getInt("counter");
                                    // Removes this id from the list by padding a leading comma,
                                    // replacing ",id," with ",", then dropping the padding. For
                                    // "3,7,9," and id 7: ",3,7,9," becomes ",3,9," and then
                                    // "3,9,".
                                    str_likes = ("," + str_likes).replace("," + post.post_id + ",", ",").substring(1);
                                    pref.SetValue("pref_postid_like", str_likes);
                                    SetColorImageLike();
                                    txt_favority_count.setText(String.valueOf(
                                            object.getInt("counter")
                                    ));
                                    // The counter badge stays visible only while the server
                                    // reports at least one like; INVISIBLE keeps its space in the
                                    // layout.
                                    if (counter > 0) {
                                        rv_favority.setVisibility(View.VISIBLE);
                                    } else {
                                        rv_favority.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                    call_sender_oklike.excute(LinkMaker.getSaveLikePostLink(context, post.post_id, false));

                } else {

                    FetchData call_sender_oklike = new FetchData(context);
                    call_sender_oklike.setCallBack(new FetchData.onComplete() {
                        @Override
                        public void onDone(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getBoolean("status")) {
                                    int counter = object.getInt("counter");
                                    // Appends the id with its trailing comma, so "3,9," plus id 7
                                    // becomes "3,9,7,", which keeps the form isLiked expects.
                                    str_likes = str_likes + post.post_id + ",";
                                    pref.SetValue("pref_postid_like", str_likes);
                                    txt_favority_count.setText(String.valueOf(counter));
                                    if (counter > 0) {
                                        rv_favority.setVisibility(View.VISIBLE);
                                    } else {
                                        rv_favority.setVisibility(View.INVISIBLE);
                                    }
                                    SetColorImageLike();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                    call_sender_oklike.excute(LinkMaker.getSaveLikePostLink(context, post.post_id, true));


                }
            }
        });
        edt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Enables sending from three characters upward, the same minimum that sendComment
                // checks again before building the request.
                button_submit.setEnabled(charSequence.length() > 2);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        img_refcomment.setOnClickListener(view -> {
            if (post != null)
                fillComments(post.getPost_id());


        });
        // The submit action depends on the login state at this moment; onResume installs it again
        // so that coming back from the login screen switches from the login action to sendComment.
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult))
            button_submit.setOnClickListener(view -> sendComment());
        else {
            button_submit.setOnClickListener(view -> {
                // Opens the customer login screen and then puts the button back in its idle state
                // with the comment label, ready for the user's return.
                new ActionManager(this).goCustomerLogin();
                button_submit.reset();
                button_submit.setText("ثبت نظر");
            });
        }
        // Tapping the hint opens the comment panel; onBackPressed and a successful send close it
        // again.
        txt_hint_comment.setOnClickListener(view -> {
            button_submit.reset();
            ln_add_comment.setVisibility(View.VISIBLE);
        });
        SetFontToCollapse(collapse);
        collapse.setContentScrimColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        collapse.setCollapsedTitleTextColor(Color.WHITE);
        // Repaints the toolbar row with the action bar colour on every offset change of the app
        // bar, so it stays that colour while the header collapses or expands.
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> toolbar_rl.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e"))));
        img_share.setOnClickListener(view -> {

            if (post == null)
                return;
            FileSharing share = new FileSharing(this);
            // Shares a link built from the site base URL and the post id in the "/?p=" form,
            // together with the post title.
            share.shareLinkWithPath(LinkMaker.GetUrlBase(context) + "/?p=" + post.post_id, post.getPost_title());
        });

    }

    /**
     * Posts the text in the comment box for postID using the stored customer's last name and
     * email. The request is sent only for three or more characters; the server reply is then
     * reduced to a status, where 1 means accepted.
     */
    private void sendComment() {
        // The customer is rebuilt from the stored login preference on every send, so a login made
        // while this screen was open is picked up.
        ObjCustomer customer = ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", ""));
        // Stays -1 for a user who is not logged in; only a logged-in user's id is sent with the
        // comment.
        int costumer_id = -1;

        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)) {
            costumer_id = customer.GetId();
        }
        if (!edt_comment.getText().toString().isEmpty() && edt_comment.getText().length() >= 3) {

            String link = LinkMaker.sendCommentLINK(context, postID, customer.GetLast_Name(), customer.GetEmail(),
                    "url", edt_comment.getText().toString(), 0, costumer_id, "", "", new JSONObject());

            FetchData sender = new FetchData(context);
            sender.setCallBack(new FetchData.onComplete() {
                @Override
                public void onDone(String result) {
                    int status = 0;
                    try {
                        // Any parse failure leaves status at 0, which falls into the error branch
                        // below.
                        status = Parse.SendComment(result);
                    } catch (Exception ignored) {

                    }
                    if (status == 1) {
                        // Hides the keyboard before the panel is hidden, so the keyboard does not
                        // stay open over the post.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_comment.getWindowToken(), 0);

                        ToastAlert.makeText(context, context.getResources().getString(R.string.comment_published_after_review), Toast.LENGTH_SHORT).show();
                        // doResult shows success on the button; the text box is cleared and the
                        // panel closed only on this branch, so a failed send keeps what the user
                        // typed.
                        button_submit.doResult(true);
                        edt_comment.setText("");
                        ln_add_comment.setVisibility(View.GONE);
                    } else {
                        ToastAlert.makeText(context, context.getResources().getString(R.string.error_in_sent_comment), Toast.LENGTH_SHORT).show();
                        button_submit.doResult(false);
                    }
                }

                @Override
                public void onError(Exception e) {
                    ToastAlert.makeText(context, context.getResources().getString(R.string.error_on_server), Toast.LENGTH_SHORT).show();
                    button_submit.doResult(false);
                }
            });
            sender.excute(link);

        } else {
            ToastAlert.makeText(context, context.getResources().getString(R.string.msg_more_than_3char), Toast.LENGTH_SHORT).show();
            // A too-short comment sends nothing and returns the button to its idle state so it can
            // be pressed again.
            button_submit.reset();
        }


    }

    /**
     * Looks up and styles every view, builds the comment list and its adapter, configures the
     * toolbar and collapsing header, and sets up the web view for the post body and its fullscreen
     * video support. It reads only preferences and resources, never the post, so it can run before
     * any data has arrived.
     */
    private void findView() {
        Typeface fontAwesome = Pref.GetFontAwesome(context);
        progressView_video = findViewById(R.id.act_view_pview);
        img_favority = findViewById(R.id.img_viewpost_favority_count);
        rv_favority = findViewById(R.id.rview_viewpost_favority_count);
        img_back = findViewById(R.id.toolbar_back);
        // Back goes through onBackPressed, which closes an open comment panel before it leaves the
        // screen.
        img_back.setOnClickListener(view -> onBackPressed());
        img_update = findViewById(R.id.toolbar_refresh);
        // Refresh reads postID when it is clicked, which is after onCreate has assigned it.
        img_update.setOnClickListener(view -> fetchPost(postID));
        img_share = findViewById(R.id.act_viewpost_share);
        scrollview = findViewById(R.id.act_view_nsscroll);
        img_refcomment = findViewById(R.id.img_refresh_comment);
        txt_favority_count = findViewById(R.id.txt_viewpost_favority_count);
        txt_favority_count.setTypeface(typeFace);
        rv_comment = findViewById(R.id.rview_viewpost_comment_count);
        txt_comment_count = findViewById(R.id.txt_viewpost_comment_count);
        txt_comment_count.setTypeface(typeFace);
        ln_add_comment = findViewById(R.id.ln_set_comment);
        edt_comment = findViewById(R.id.act_viewpost_edt_comment);
        edt_comment.setTypeface(typeFace, Typeface.BOLD);
        txt_hint_comment = findViewById(R.id.act_viewpost_txt_hint_comment);
        txt_hint_comment.setTypeface(typeFace, Typeface.BOLD);
        txt_des_comment = findViewById(R.id.act_view_des_comment);
        txt_des_comment.setTypeface(typeFace, Typeface.BOLD);
        button_submit = findViewById(R.id.act_view_text_button_submit);
        // The label follows the login state here, while the click action is chosen in setListeners
        // and onResume.
        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult)){
            button_submit.setText("ثبت نظر");
        }else {
            button_submit.setText("ورود");
        }

        button_submit.setFontColors(typeFace, Color.parseColor("#ffffff"), Color.parseColor("#FD2334"), Color.parseColor("#FD2334"), Color.YELLOW, Paint.Style.FILL);
        rc_comment = findViewById(R.id.act_view_rcv_comment);
        rc_comment.addItemDecoration(new SpacesItemDecoration(0, 0, 0, 1));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rc_comment.setLayoutManager(layoutManager);
        // The adapter gets lstComment itself, which fillComments later fills in place.
        adpcommet = new Adp_Comment(this, lstComment, Adp_Comment.CELL_LAYOUT_2);
        rc_comment.setAdapter(adpcommet);

        txt_title_comment = findViewById(R.id.textview_title_comment);
        txt_title_comment.setTypeface(typeFace);
        img_refresh_comment = findViewById(R.id.img_refresh_comment);
        img_refresh_comment.setImageDrawable(DrawableHelper.withContext(context)
                .withDrawable(R.drawable.ic_baseline_refresh_24)
                .withColor("#ff0000").tint().get());
        txt_alert_comment = findViewById(R.id.act_view_textview_comment);
        txt_alert_comment.setTypeface(typeFace);
        textDrawer = new TextDrawer(context);
        textDrawer.setTypeface(fontAwesome);
        textDrawer.setTextColor(getResources().getColor(R.color.white));
        textview_bazdid = findViewById(R.id.act_view_post_bazdid);
        textview_bazdid.setTypeface(typeFace);
        textview_title = findViewById(R.id.act_view_title_post);
        textview_title.setTypeface(typeFace, Typeface.BOLD);
        txtTimeAuthor = findViewById(R.id.act_view_post_author);
        pager = findViewById(R.id.view_pager_actview);
        pagerIndicator = findViewById(R.id.flexibleIndicator);
        pagerIndicator.setIndicatorActiveColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        pagerIndicator.setIndicatorInActiveColor(Color.parseColor("#" +
                pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")) - 0x222222);

        collapse = findViewById(R.id._CollapsingToolbarLayout_act_view2);
        appBarLayout = findViewById(R.id.app_bar_actview2);
        appBarLayout.setExpanded(true, true);
        SetFontToCollapse(collapse);
        post_pic = findViewById(R.id.img_post_pic_actview2);
        configToolbar();

        collapse.setContentScrimColor(Color.parseColor("#" +
                pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        collapse.setCollapsedTitleTextColor(Color.parseColor("#" +
                pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        collapse.setLayoutDirection(dir.GetLayoutDirection());

        txtTimeAuthor.setTypeface(typeFace);
        webView = findViewById(R.id.WebView_post_content2);

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        // videoLayout is shared: the web chrome client below shows web page video in it, and
        // toggleFullScreen moves the native player container into it.
        videoLayout = findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The client gets both layouts and the loading view so it can swap the page for a
        // fullscreen video view when web content asks for fullscreen; progress updates are
        // ignored.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        // Downloads started from the post body are not handled here; the URL is passed to whatever
        // app handles ACTION_VIEW for it.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {


            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering web fullscreen allows any sensor orientation and keeps the screen on;
                // leaving it clears both flags again and locks the screen to portrait.
                if (fullscreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                }

            }

        });
        webView.setWebChromeClient(webChromeClient);

        // Page scripts in the post body can reach a WebAppInterface bound to this activity under
        // the name "Android".
        webView.addJavascriptInterface(new WebAppInterface(ActViewPost.this), "Android");
        // Link clicks inside the post are routed through MyWebViewClient to an in-app browser tab
        // instead of loading in this web view.
        webView.setWebViewClient(new MyWebViewClient());
        // Returning true for ACTION_MOVE consumes drag events, so the web view does not scroll its
        // own content; the surrounding NestedScrollView is left to scroll the page.
        webView.setOnTouchListener((view, motionEvent) -> {

            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);
            return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
        });
        WebSettings WS = webView.getSettings();


        WS.setJavaScriptEnabled(true);
        WS.setDomStorageEnabled(true);
        WS.setLoadWithOverviewMode(true);
        WS.setPluginState(WebSettings.PluginState.ON);
        WS.setAllowFileAccess(true);
        WS.setAllowContentAccess(true);
        WS.setJavaScriptCanOpenWindowsAutomatically(true);
        WS.setDefaultTextEncodingName("utf-8");
        WS.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Lets video and audio in the post start without a tap first.
        WS.setMediaPlaybackRequiresUserGesture(false);
        WS.setSaveFormData(true);
        WS.setDatabaseEnabled(true);


        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        rcv_cf = findViewById(R.id.act_view_rcv_cf);
        LinearLayoutManager layoutManager_cf = new LinearLayoutManager(this);
        rcv_cf.setLayoutManager(layoutManager_cf);



    }

    /**
     * Installs the toolbar as the action bar, colours its title and background from preferences
     * and stores the toolbar_rl row that the app bar offset listener later recolours.
     */
    private void configToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));

        toolbar.setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));


        toolbar_rl = toolbar.findViewById(R.id.toolbar_rl);
    }

    /**
     * Builds the header gallery from image addresses found in the post HTML, one slider fragment
     * per image. Each fragment receives the full list and its own index, so it can show the image
     * in the context of the whole gallery.
     */
    private void headerGallery(String html_content, String postTitle) {
        List<String> lst = HTMLBuilder.GetGallery(html_content);
        Adp_GalleryPager adp_gallery_slider = new Adp_GalleryPager(getSupportFragmentManager());
        for (int i = 0; i < lst.size(); i++) {
            Fragment fragment = Fragment_Slider.newInstance(postTitle,
                    lst.get(i), 0, "",
                    lst, R.layout.fragment_main, i);
            adp_gallery_slider.addFragment(fragment);
        }
        pager.setAdapter(adp_gallery_slider);
        // The indicator is attached to the pager before the visibility checks, so it matches the
        // adapter even when it ends up hidden.
        pagerIndicator.initViewPager(pager);
        // A single image needs no page dots; with no images the pager itself is removed from the
        // layout.
        if (lst.size() < 2) {
            pagerIndicator.setVisibility(View.INVISIBLE);
        }
        if (lst.isEmpty()) {
            pager.setVisibility(View.GONE);
        }


    }

    /**
     * Fills the screen from the post field, or shows an error toast when no post was loaded.
     * Besides the text and counters it starts the comment fetch, sets the custom field adapter and
     * builds the gallery, so every refresh redoes all of these.
     */
    private void showPost() {
        if (post == null) {
            ToastAlert.makeText(context, getString(R.string.issue_happened), Toast.LENGTH_LONG).show();
        } else {
            // Count badges are shown only for positive counts; at zero they go INVISIBLE and keep
            // their space.
            if (post.getComment_count() > 0) {
                rv_comment.setVisibility(View.VISIBLE);
                txt_comment_count.setText(String.valueOf(post.getComment_count()));
            } else {
                rv_comment.setVisibility(View.INVISIBLE);
            }
            if (post.getLike_count() > 0) {
                txt_favority_count.setText(String.valueOf(post.getLike_count()));
                rv_favority.setVisibility(View.VISIBLE);
            } else {
                rv_favority.setVisibility(View.INVISIBLE);
            }
            SetColorImageLike();
            android.widget.RelativeLayout rl = findViewById(R.id.content_scrolling_rlmain);
            rl.setBackgroundColor(getResources().getColor(R.color.bblack_10));

            String Date = ObjPost.getLongDate(post.getPost_date());
            String Author = post.getPost_author();
            txtTimeAuthor.setText(Date + " | " + Author);
            textview_title.setText(post.getPost_title());

            // Wraps the raw post HTML with the app font, layout direction and a text size of "15"
            // before loading it.
            String content = HTMLBuilder.SetFontHtml(dir.GetLayoutDirection(), Pref.GetNameFontApp(context), post.getPost_content(), "15");
            // An empty base URL and history URL are passed, so the body has no page origin of its
            // own.
            webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
            if (!post.getPost_pic().isEmpty()) {
                // The picture URL is passed through Encode_Url before loading; a post with no
                // picture shows the launcher icon instead.
                Glide.with(this).load(HelperClass.Encode_Url(post.getPost_pic())).into(post_pic);
            } else {
                post_pic.setImageResource(R.drawable.ic_launcher);
            }
            fillComments(post.post_id);
            rcv_cf.setAdapter(new AdpCF(this, post.getCFList()));
            headerGallery(post.getPost_content(), post.getPost_title());

        }
    }

    /** likes: the ids of the liked posts, each followed by a comma. */
    private static boolean isLiked(String likes, int postId) {
        // Padding the list with a leading comma makes every stored id read as ",id,", so only
        // whole ids match. For likes "3,17," and id 7, ",3,17," does not contain ",7,", so the
        // result is false.
        return ("," + likes).contains("," + postId + ",");
    }

    /**
     * Tints the heart red when the current post is in the stored like list and grey otherwise. It
     * reads the preference again instead of str_likes, and its callers reach it only when post is
     * set.
     */
    private void SetColorImageLike() {
        String stringPostLikeByUser = pref.GetValue("pref_postid_like", "");

        if (isLiked(stringPostLikeByUser, post.post_id)) {
            img_favority.setImageDrawable(DrawableHelper.withContext(context)
                    .withDrawable(R.drawable.ic_outline_favorite_24)
                    .withColor("#FD2334").tint().get());
        } else {
            img_favority.setImageDrawable(DrawableHelper.withContext(context)
                    .withDrawable(R.drawable.ic_outline_favorite_24)
                    .withColor("#6C6868").tint().get());
        }

    }

    /**
     * Sends every navigation from the post body to BuildBrowser; the lifecycle overrides only call
     * the base class.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BuildBrowser(url);
            // Returning true stops the web view from loading the URL itself, so the post stays on
            // screen.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);


        }
    }

    /**
     * Adds a share button to the browser tab that sends the URL as plain text; the PendingIntent
     * is created with FLAG_IMMUTABLE, which Android 12 and later require a mutability flag for.
     */
    private void prepareActionButton(CustomTabsIntent.Builder builder, String url) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        PendingIntent sendPendingIntent = PendingIntent.getActivity(this, 0, sendIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setActionButton(BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_variant), getResources().getString(R.string.send_link), sendPendingIntent, true);
        builder.setShowTitle(true);
        builder.enableUrlBarHiding();
    }

    /**
     * Opens the URL in a Custom Tab coloured like the action bar, with a back arrow as its close
     * icon and a share action. The lambda passed to the helper starts a plain ACTION_VIEW for the
     * same URI when the helper calls it.
     */
    private void BuildBrowser(String url) {
        Uri url_ = Uri.parse(url);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        builder.setSecondaryToolbarColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        prepareActionButton(builder, url_.toString());
        Bitmap close = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_back);
        builder.setCloseButtonIcon(close);
        CustomTabActivityHelper.openCustomTab(ActViewPost.this, builder.build(), url_,
                (activity, uri) -> {
                    Intent p = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(p);
                }
        );


    }

    /**
     * Gives the collapsing header title the app font in both its collapsed and expanded states.
     */
    private void SetFontToCollapse(CollapsingToolbarLayout collapseLayout) {
        collapseLayout.setCollapsedTitleTypeface(typeFace);
        collapseLayout.setExpandedTitleTypeface(typeFace);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed with any exception ignored, so teardown always goes on to stop
        // the player.
        try {
            if (webView != null)
                webView.destroy();
        } catch (Exception ignored) {

        }
        // player is created only when video was started, so it is null for posts whose video was
        // never played.
        if (player != null)

            player.stop();
    }

    /**
     * Rebinding here lets a login that finished on another screen take effect when the user comes
     * back, since the button action was first chosen in setListeners.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (pref.GetValue("pref_islogin2", Pref.Pref_IsLogin_Defult))
            button_submit.setOnClickListener(view -> sendComment());
        else {
            button_submit.setOnClickListener(view -> {
                new ActionManager(this).goCustomerLogin();
                button_submit.reset();
                button_submit.setText("ثبت نظر");
            });

        }

    }

    /**
     * Downloads the comments for the given post and replaces the contents of lstComment with them,
     * then shows the no-comments text when the list ends up empty. The parameter shadows the
     * postID field, so the refresh icon and showPost can pass post.post_id.
     */
    private void fillComments(int postID) {

        FetchData call_sender_comment = new FetchData(context);
        call_sender_comment.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                try {
                    // Clears in place instead of assigning a new list, because the adapter holds
                    // this exact list object.
                    lstComment.removeAll(lstComment);

                    lstComment.addAll(Parse.getCommentPost(result, postID));
                    adpcommet.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lstComment.isEmpty()) {
                    txt_alert_comment.setVisibility(View.VISIBLE);
                } else {
                    txt_alert_comment.setVisibility(View.GONE);
                }

            }


            @Override
            public void onError(Exception e) {

            }
        });
        call_sender_comment.excute(LinkMaker.getCommentLINK(getBaseContext(), 100, 0, postID));

    }

    @Override
    public void onBackPressed() {

        if (ln_add_comment.getVisibility() == View.VISIBLE) {
            ln_add_comment.setVisibility(View.GONE);
        } else
            super.onBackPressed();

    }

    //****************VideoView**************************
    @Override
    public void onPrepared(MediaPlayer mp) {


        // Runs once prepareAsync finishes: it stops the spinner, hides the picture, binds the
        // controller to this activity and anchors it over the video container before playback
        // starts.
        progressView_video.stop();
        post_pic.setVisibility(View.GONE);
        controller.setMediaPlayer(this);
        controller.setAnchorView(layout);
        player.start();
        // Returning false leaves the touch unconsumed after it shows the controls.
        layout.setOnTouchListener((view, motionEvent) -> {
            controller.show();
            return false;
        });

    }

    /**
     * The surface must exist before the player can draw, so preparation starts only here;
     * startVideo set the data source earlier, and onPrepared follows once preparation ends.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(videoHolder);
        player.prepareAsync();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // Implement VideoControllerView.MediaPlayerControl
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Always reports 0, so the controller gets no buffering progress.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * The controller methods below forward straight to player, so they are valid only after
     * startVideo has created it.
     */
    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int i) {
        player.seekTo(i);
    }

    /**
     * Read back by the controller through isFullScreen and updated only by toggleFullScreen.
     */
    boolean isFullScreen=false;
    @Override
    public void start() {
        player.start();
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * The controller's back control always returns the video to its inline container.
     */
    @Override
    public void onback() {
        toggleFullScreen(false);
    }

    ViewGroup videoLayout;
    @Override
    public void toggleFullScreen(boolean bIsFullScreen) {
        isFullScreen=bIsFullScreen;
        if (bIsFullScreen) {

            ln_parent_video.removeView(layout);
            videoLayout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            videoLayout.setVisibility(View.VISIBLE);
            controller.mback.setVisibility(View.VISIBLE);
            HideSystemUi();
        } else {
            videoLayout.removeView(layout);
            ln_parent_video.addView(layout);
            videoLayout.setVisibility(View.INVISIBLE);
            controller.mback.setVisibility(View.GONE);

            ShowSystemUi();
        }
    }

    /**
     * Forces landscape and hides the status and navigation bars in immersive mode while the layout
     * extends under them.
     */
    private void HideSystemUi() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE

                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                | View.SYSTEM_UI_FLAG_FULLSCREEN

                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                | View.SYSTEM_UI_FLAG_LOW_PROFILE;


        getWindow().getDecorView().setSystemUiVisibility(uiOptions);


    }

   /**
    * Returns to portrait and drops the hide flags so the bars come back, but keeps the stable,
    * full-screen layout flags.
    */
   private void ShowSystemUi() {
       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;


            getWindow().getDecorView().setSystemUiVisibility(uiOptions);

    }


    //________________________________________________
    public float pxFromDp(float dp) {
        // Multiplies by the display density; at a density of 2.0, 8 dp gives 16 px.
        return dp * getResources().getDisplayMetrics().density;
    }


    /**
     * Prepares inline playback of url_video. It shows the video area and spinner, registers this
     * activity for surface events and creates a new player and controller. Playback itself starts
     * in onPrepared, after surfaceCreated has called prepareAsync.
     */
    private void startVideo() {

        ln_parent_video = findViewById(R.id.ln_parent_video);
        ln_parent_video.setVisibility(View.VISIBLE);
        progressView_video.start();
        layout = findViewById(R.id.videoSurfaceContainer);
        videoSurface = findViewById(R.id.videoSurface);
        videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        player = new MediaPlayer();
        controller = new VideoControllerView(this);

        // Any failure while setting the stream or source is only logged, and the spinner keeps
        // running.
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The URI is parsed from url_video, which the picture tap set just before this call.
            player.setDataSource(this, Uri.parse(url_video));
            player.setOnPreparedListener(this);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    //_________________________________________________

}
