/*
 * Drives the blog screens under Robolectric against StoreServer. Each test opens a screen, either
 * with the intent an ActionManager call produces or with a direct intent. It then waits with
 * StoreServer.idleUntil for replies to land and checks the views and the JSON the server received
 * for each action. setUp resets the server and fills the post-category preference from its
 * category reply before any screen is built. Three tests end by pointing the "store.url" system
 * property at a port with no server, to check how screens behave when requests fail.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivanix.API.Parse;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostCategoryList;
import com.mivanix.FeaturesZone.Wordpress.Views.ActPostsList;
import com.mivanix.FeaturesZone.Wordpress.Views.ActVideos;
import com.mivanix.FeaturesZone.Wordpress.Views.ActViewPost;
import com.mivanix.FeaturesZone.Wordpress.Views.Act_Explorer_blog;
import com.mivanix.FeaturesZone.Wordpress.Views.DlgSendReportViolation;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // The server is started and reset for each test. The category preference is written with
        // the app's own Parse and listToJson, so screens read the same form the app stores.
        StoreServer.start();
        StoreServer.reset();
        ctx = RuntimeEnvironment.getApplication();
        StoreServer.settings(ctx);
        new Pref(ctx).SetValue("pref_post_cat", ObjPostCategory.listToJson(Parse.getCatsPost(StoreServer.get("?cats"))));
    }

    /** The intent an ActionManager call starts from a screen. */
    private static Intent intentOf(Consumer<ActionManager> go) {
        // A bare, set-up Activity acts as the caller; getNextStartedActivity then returns the
        // intent ActionManager started, or null if it started none.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        go.accept(new ActionManager(host));
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends View> T laidOut(T v) {
        // The width is fixed at 480 px and the height may grow to 4000, then the view is laid out
        // at its measured size, so findViewByPosition has children with real bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 480, v.getMeasuredHeight());
        return v;
    }

    private static void tap(RecyclerView list, int position) {
        // findViewByPosition gives the child view whose bounds the tap point is taken from.
        View child = laidOut(list).getLayoutManager().findViewByPosition(position);
        // The tap lands in the middle of the child; for example, a child at left 0 with width 160
        // gets x = 80.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a single tap for the
        // GestureDetector, so RecyclerItemClickListener reports it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Requests of one action the server received, as their "in" JSON (or params when there is none). */
    private static List<JSONObject> sent(String action) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : StoreServer.requests(action)) {
            // Each recorded request keeps its parameters under "params". When they hold an "in"
            // string, that string is itself JSON and is parsed, so tests read fields such as "Cat"
            // or "sort" directly.
            JSONObject p = r.getJSONObject("params");
            out.add(p.has("in") ? new JSONObject(p.getString("in")) : p);
        }
        return out;
    }

    private static String titleOfCard(RecyclerView row, int position) {
        View card = laidOut(row).getLayoutManager().findViewByPosition(position);
        return ((TextView) card.findViewById(R.id.list_post_one_title)).getText().toString();
    }

    @Test
    public void categoryDrillDownWithNewestAndMostLikedRows() throws Exception {
        // The category screen is opened with the exact intent that goCategoryPost builds.
        ActPostCategoryList act = Robolectric.buildActivity(ActPostCategoryList.class,
                intentOf(ActionManager::goCategoryPost)).setup().get();
        RecyclerView grid = act.findViewById(R.id.act_cat_lstview);
        // Three top-level categories are expected from the server's category data.
        assertEquals(3, grid.getAdapter().getItemCount());
        // laid out by the window alone: a cell resized by hand would ask Glide for a size other than the cached one
        StoreServer.idleUntil(() -> grid.findViewHolderForAdapterPosition(0) != null && ((ImageView) grid
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_cat_img_cat)).getDrawable() instanceof BitmapDrawable);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        ImageView pic = cell.itemView.findViewById(R.id.cell_cat_img_cat);
        ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(cell, 0); // bound again: the picture comes from memory and stays
        // The drawable must still be a BitmapDrawable after the rebind.
        assertTrue(pic.getDrawable() instanceof BitmapDrawable);

        tap(grid, 0); // "اخبار" (41) has a child: drill down
        // After the drill-down the grid holds the one child category, and two post rows appear for
        // the chosen category.
        assertEquals(1, grid.getAdapter().getItemCount());
        LinearLayout rows = act.findViewById(R.id.act_pcat_ll_product_list);
        assertEquals(2, rows.getChildCount());
        RecyclerView newest = rows.getChildAt(0).findViewById(R.id.pbe_posts_list_rcv);
        RecyclerView liked = rows.getChildAt(1).findViewById(R.id.pbe_posts_list_rcv);
        // Each row fills asynchronously, so the test waits until both hold three posts before
        // reading titles.
        StoreServer.idleUntil(() -> newest.getAdapter().getItemCount() == 3 && liked.getAdapter().getItemCount() == 3);
        assertEquals("جشنواره تابستانه آغاز شد", titleOfCard(newest, 0));
        assertEquals("معرفی گوشی های جدید", titleOfCard(liked, 0));
        List<String> asked = new ArrayList<>();
        // Requests are reduced to "Cat/sort" pairs such as "41/date", so the check does not depend
        // on which row asked first; the list itself serves as the failure message.
        for (JSONObject in : sent("gpostcat"))
            asked.add(in.getString("Cat") + "/" + in.getString("sort"));
        assertTrue(asked.toString(), asked.contains("41/date") && asked.contains("41/like"));

        // A click on a card's background opens the post page with the post id as the int "id"
        // extra.
        newest.getLayoutManager().findViewByPosition(0).findViewById(R.id.background_list_post_one).performClick();
        Intent post = shadowOf(act).getNextStartedActivity();
        assertEquals(ActViewPost.class.getName(), post.getComponent().getClassName());
        assertEquals(31, post.getIntExtra("id", 0));

        tap(grid, 0); // "اخبار فناوری" (42) is a leaf: its post list opens
        Intent list = shadowOf(act).getNextStartedActivity();
        assertEquals(ActPostsList.class.getName(), list.getComponent().getClassName());
        // The category id travels as a String extra, unlike the post id, which is an int.
        assertEquals("42", list.getStringExtra("cat_id"));

        act.onBackPressed(); // one level up, the screen stays
        assertFalse(act.isFinishing());
        assertEquals(3, grid.getAdapter().getItemCount());
        // At the top level, back finishes the activity.
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void postsListPagesTenAtATime() throws Exception {
        // Category 0 with sort "date" is passed through goPostsListWithCatID; the first page holds
        // ten posts.
        ActPostsList act = Robolectric.buildActivity(ActPostsList.class,
                intentOf(a -> a.goPostsListWithCatID(0, "بلاگ", "date"))).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerview_act_filter);
        StoreServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("بلاگ", ((TextView) act.findViewById(R.id.toolbar_title_act_f)).getText().toString());
        List<int[]> inserted = new ArrayList<>();
        // Insert ranges are recorded so the test can check that the next page is appended after
        // the existing items.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(new int[]{start, count});
            }
        });

        // Scrolling to the last loaded row, then moving from dragging to idle, makes the list run
        // its load-more check.
        laidOut(list).scrollToPosition(9);
        laidOut(list);
        // setScrollState is not public in RecyclerView, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        StoreServer.idleUntil(() -> !inserted.isEmpty());
        // The second page adds two posts at index 10, giving 12 in all through one insert of (10,
        // 2).
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals(10, inserted.get(0)[0]);
        assertEquals(2, inserted.get(0)[1]);
        List<JSONObject> asked = sent("gpost");
        // LastCount is the page offset: 0 for the first request, and 10, the number of items
        // already shown, for the second, which uses the same sort.
        assertEquals(0, asked.get(0).getInt("LastCount"));
        assertEquals(10, asked.get(1).getInt("LastCount"));
        assertEquals("date", asked.get(1).getString("sort"));

        System.setProperty("store.url", "http://127.0.0.1:1/"); // no server: the empty state, no loading
        // The same intent is reused so that only the server address differs.
        ActPostsList offline = Robolectric.buildActivity(ActPostsList.class, act.getIntent()).setup().get();
        StoreServer.idleUntil(() -> offline.findViewById(R.id.empty_list).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private ActViewPost openPost(int id) {
        return Robolectric.buildActivity(ActViewPost.class, intentOf(a -> a.goPostPageWithID(id))).setup().get();
    }

    @Test
    public void postPageShowsContentFieldsLikesAndTakesAComment() throws Exception {
        // The user is logged in first, so the comment below is sent with user id 1.
        StoreServer.logIn(ctx);
        ActViewPost act = openPost(31);
        TextView title = act.findViewById(R.id.act_view_title_post);
        StoreServer.idleUntil(() -> title.getText().length() > 0);
        assertEquals("جشنواره تابستانه آغاز شد", title.getText().toString());
        // The post body reaches the WebView through loadDataWithBaseURL, and its last data must
        // contain the expected text.
        assertTrue(shadowOf((android.webkit.WebView) act.findViewById(R.id.WebView_post_content2))
                .getLastLoadDataWithBaseURL().data.contains("تخفیف ویژه روی همه کالاها"));
        RecyclerView cf = act.findViewById(R.id.act_view_rcv_cf);
        // Post 31 is expected to show two custom fields.
        assertEquals(2, cf.getAdapter().getItemCount());
        TextView likes = act.findViewById(R.id.txt_viewpost_favority_count);
        assertEquals("3", likes.getText().toString());

        act.findViewById(R.id.img_viewpost_favority_count).performClick();
        StoreServer.idleUntil(() -> likes.getText().toString().equals("4"));
        // A like appends the id and a comma to "pref_postid_like", so an empty list becomes "31,".
        assertEquals("31,", new Pref(ctx).GetValue("pref_postid_like", ""));
        act.findViewById(R.id.img_viewpost_favority_count).performClick();
        StoreServer.idleUntil(() -> likes.getText().toString().equals("3"));
        // Unliking removes the entry and leaves the value empty; the default "x" makes a missing
        // key fail the check.
        assertEquals("", new Pref(ctx).GetValue("pref_postid_like", "x"));
        List<JSONObject> asked = sent("like_a_post");
        // The first request, the like, has no "disLike" field; the second, the unlike, sends "1".
        assertFalse(asked.get(0).has("disLike"));
        assertEquals("1", asked.get(1).getString("disLike"));

        act.findViewById(R.id.act_viewpost_txt_hint_comment).performClick();
        ((EditText) act.findViewById(R.id.act_viewpost_edt_comment)).setText("مطلب خوبی بود");
        act.findViewById(R.id.act_view_text_button_submit).performClick();
        StoreServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The accepted comment is confirmed with a toast saying it appears after review.
        assertEquals(ctx.getString(R.string.comment_published_after_review), ShadowToast.getTextOfLatestToast());
        JSONObject comment = sent("scomments_woo").get(0);
        // The comment request carries the post id, the text and the logged-in user's id.
        assertEquals(31, comment.getInt("comment_post_id"));
        assertEquals("مطلب خوبی بود", comment.getString("comment_content"));
        assertEquals(1, comment.getInt("user_id"));

        // the video: a tap on the picture plays it; the full-screen button goes full screen and back
        ActViewPost video = openPost(34);
        StoreServer.idleUntil(() -> ((TextView) video.findViewById(R.id.act_view_title_post)).getText().length() > 0);
        // ShadowMediaPlayer needs media info for the exact data source the player will open, here
        // a file of 60000 ms under the address that StoreServer.start returns.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video, Uri.parse(StoreServer.start() + "files/v34.mp4")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A tap on the post picture starts the player.
        video.findViewById(R.id.img_post_pic_actview2).performClick();
        SurfaceView surface = video.findViewById(R.id.videoSurface);
        // Each registered surface callback is told that the surface exists, so the player can
        // attach to it.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            c.surfaceCreated(surface.getHolder());
        // Idling the main looper runs the work the player has posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewGroup player = video.findViewById(R.id.videoSurfaceContainer);
        // A touch on the container brings up the player's controller, which is taken below as the
        // container's last child.
        player.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The full-screen button is found by position: the fifth child of the controller's first
        // child group.
        View fullScreen = ((ViewGroup) ((ViewGroup) player.getChildAt(player.getChildCount() - 1)).getChildAt(0)).getChildAt(4);
        fullScreen.performClick();
        // Full screen moves the player container into videoLayout and requests landscape; a second
        // press returns it to ln_parent_video in portrait.
        assertEquals(video.findViewById(R.id.videoLayout), player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        fullScreen.performClick();
        assertEquals(video.findViewById(R.id.ln_parent_video), player.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
    }

    /** Searches a word, then clears the field and searches again: rows found, then rows of all. */
    private static void searchThenClear(EditText search, SwipeRefreshLayout swipe, ListView list, int found, int all) {
        // The empty word comes second, so each search is followed by a clear.
        for (String word : new String[]{"آموزش", ""}) {
            search.setText(word);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            int rows = word.isEmpty() ? all : found;
            // The wait also needs the refresh spinner to stop, so the next action does not start
            // during a load.
            StoreServer.idleUntil(() -> list.getAdapter().getCount() == rows && !swipe.isRefreshing());
        }
    }

    @Test
    public void videosSearchAndRefresh() throws Exception {
        // The "call-from-tabhost" extra is set as a tab host would set it.
        ActVideos act = Robolectric.buildActivity(ActVideos.class,
                new Intent(ctx, ActVideos.class).putExtra("call-from-tabhost", true)).setup().get();
        ListView list = act.findViewById(R.id.list);
        SwipeRefreshLayout swipe = act.findViewById(R.id.frg_tickets_sw);
        StoreServer.idleUntil(() -> list.getAdapter().getCount() == 2 && !swipe.isRefreshing());
        // The video list is a post category list, and its first request asks for category 375.
        assertEquals("375", sent("gpostcat").get(0).getString("Cat"));

        EditText search = act.findViewById(R.id.act_explorer_search_edt);
        search.setText("آموزش");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreServer.idleUntil(() -> list.getAdapter().getCount() == 1 && !swipe.isRefreshing());
        // The search request carries the typed word under "search".
        assertEquals("آموزش", sent("search").get(0).getString("search"));
        // getView builds a fresh row for position 0; it is read for the title here and reused
        // below for the click.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ویدیو: آموزش خرید", ((TextView) row.findViewById(R.id.cell_adp_video_post_explorer_title)).getText().toString());

        search.setText("");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        StoreServer.idleUntil(() -> list.getAdapter().getCount() == 2 && !swipe.isRefreshing());
        // With the search field empty, refresh reloads the category from offset 0.
        assertEquals(0, sent("gpostcat").get(1).getInt("LastCount"));

        list.performItemClick(row, 0, 0);
        Intent post = shadowOf(act).getNextStartedActivity();
        // Clicking position 0 opens post 34 through the list's item click handler.
        assertEquals(34, post.getIntExtra("id", 0));

        searchThenClear(search, swipe, list, 1, 2); // a cleared search shows the category from its start
        // The third category request, made after the cleared search, starts at 0 again.
        assertEquals(0, sent("gpostcat").get(2).getInt("LastCount"));
        // A plain-text reply is turned into an empty list rather than an exception.
        assertTrue(new com.mivanix.FeaturesZone.Wordpress.Helper.ListView.PostUtils().moarItems(ctx, "Database error").isEmpty());
        System.setProperty("store.url", "http://127.0.0.1:1/"); // no server: the spinner stops
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With the request failing, the wait ends only when the spinner stops.
        StoreServer.idleUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void explorerGridWithWideTiles() throws Exception {
        Act_Explorer_blog act = Robolectric.buildActivity(Act_Explorer_blog.class,
                new Intent(ctx, Act_Explorer_blog.class).putExtra("call-from-tabhost", true)).setup().get();
        // The explorer grid is a ListView, and each of its rows holds several post tiles.
        ListView grid = act.findViewById(R.id.frg_tickets_lstview);
        StoreServer.idleUntil(() -> grid.getAdapter().getCount() > 0);
        // The first explorer request asks for 45 posts.
        assertEquals(45, sent("gpost").get(0).getInt("Count"));
        // 12 posts on 3 columns, the 1st and 8th 2x2: rows of grid lines 0-1, 2, 3-4 and 5.
        assertEquals(4, grid.getAdapter().getCount());
        // The row is placed in a LinearLayout and laid out at 480 px so the tile sizes can be
        // compared.
        LinearLayout holder = new LinearLayout(act);
        View first = grid.getAdapter().getView(0, null, grid);
        holder.addView(first);
        laidOut(holder);
        // The first row has three children: the 2x2 tile and the two single tiles next to it.
        assertEquals(3, ((android.view.ViewGroup) first).getChildCount());
        View wide = ((android.view.ViewGroup) first).getChildAt(0), small = ((android.view.ViewGroup) first).getChildAt(1);
        // The wide tile spans two columns, so its width is at least twice a small tile's width
        // less one pixel of rounding; for example, a small tile of 160 px allows a wide tile of
        // 319 px or more.
        assertTrue(wide.getWidth() > 2 * small.getWidth() - 1);
        // Wide tiles are square.
        assertEquals(wide.getHeight(), wide.getWidth());

        small.performClick();
        Intent post = shadowOf(act).getNextStartedActivity();
        assertEquals(ActViewPost.class.getName(), post.getComponent().getClassName());
        // The first small tile opens post 31.
        assertEquals(31, post.getIntExtra("id", 0));

        EditText search = act.findViewById(R.id.act_explorer_search_edt);
        SwipeRefreshLayout swipe = act.findViewById(R.id.frg_tickets_sw);
        // The search finds one row, and clearing it brings back all four rows.
        searchThenClear(search, swipe, grid, 1, 4); // a cleared search shows all posts from their start
        assertEquals(0, sent("gpost").get(1).getInt("LastCount"));
        // The grid's own PostUtils also returns an empty list for a plain-text reply.
        assertTrue(new com.mivanix.FeaturesZone.Wordpress.Helper.AsymmetricGridView.PostUtils().moarItems(ctx, "Database error").isEmpty());
        System.setProperty("store.url", "http://127.0.0.1:1/"); // no server: the spinner stops
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        StoreServer.idleUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void reportACommentOnlyWithAReason() throws Exception {
        ActViewPost act = openPost(31);
        RecyclerView comments = act.findViewById(R.id.act_view_rcv_comment);
        StoreServer.idleUntil(() -> comments.getAdapter().getItemCount() > 0);
        // The report link of the first comment opens the report dialog.
        laidOut(comments).getLayoutManager().findViewByPosition(0).findViewById(R.id.textview_list_comment_report).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg instanceof DlgSendReportViolation);

        dlg.findViewById(R.id.button_submit).performClick();
        // waitForIdle gives any request that might have gone out time to reach the server before
        // the check that none did.
        StoreServer.waitForIdle();
        assertTrue(sent("report_violation_comment").isEmpty());
        // With no reason chosen, nothing is sent and the dialog stays open.
        assertTrue(dlg.isShowing());

        RecyclerView reasons = dlg.findViewById(R.id.recycler_violation);
        // The second reason in the list is chosen, and its text is what arrives as "msg".
        laidOut(reasons).getLayoutManager().findViewByPosition(1).performClick();
        dlg.findViewById(R.id.button_submit).performClick();
        // A successful report closes the dialog and shows the confirmation toast.
        StoreServer.idleUntil(() -> !dlg.isShowing());
        JSONObject report = sent("report_violation_comment").get(0);
        assertEquals("توهین به مقدسات", report.getString("msg"));
        assertEquals(ctx.getString(R.string.msg_report_submit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesMatchWholePostIds() throws Exception {
        // A stored like for post 131 must not count as a like for post 31, because ids are matched
        // whole and not as substrings.
        new Pref(ctx).SetValue("pref_postid_like", "131,");
        ActViewPost act = openPost(31);
        TextView likes = act.findViewById(R.id.txt_viewpost_favority_count);
        // A count of 3, and the next tap sending a like, both show that post 31 was treated as not
        // liked.
        StoreServer.idleUntil(() -> likes.getText().toString().equals("3"));
        act.findViewById(R.id.img_viewpost_favority_count).performClick();
        StoreServer.idleUntil(() -> likes.getText().toString().equals("4"));
        assertFalse(sent("like_a_post").get(0).has("disLike"));
        // The new id is appended after the existing entry.
        assertEquals("131,31,", new Pref(ctx).GetValue("pref_postid_like", ""));
        act.findViewById(R.id.img_viewpost_favority_count).performClick();
        StoreServer.idleUntil(() -> likes.getText().toString().equals("3"));
        // Unliking removes only "31,", so "131," is left as it was.
        assertEquals("131,", new Pref(ctx).GetValue("pref_postid_like", ""));
    }

    @Test
    public void unknownPostShowsTheIssueNotice() throws Exception {
        StoreServer.logIn(ctx);
        // Post 999 is unknown to the server.
        ActViewPost act = openPost(999);
        StoreServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ctx.getString(R.string.issue_happened), ShadowToast.getTextOfLatestToast());
        assertNotNull(sent("apost").get(0));
        // The screen stays open after the failure notice.
        assertFalse(act.isFinishing());
        // a plain text reply is a parse error the screens handle
        assertThrows(JSONException.class, () -> Parse.getPost(ctx, "Database error"));
        assertThrows(JSONException.class, () -> Parse.getPost2(ctx, "Database error"));
        // taps with no post: nothing happens, a comment goes to the asked id
        for (int id : new int[]{R.id.img_viewpost_favority_count, R.id.img_refresh_comment, R.id.act_viewpost_share})
            act.findViewById(id).performClick();
        // No like request went out for the missing post.
        assertTrue(sent("like_a_post").isEmpty());
        ((EditText) act.findViewById(R.id.act_viewpost_edt_comment)).setText("مطلب خوبی بود");
        act.findViewById(R.id.act_view_text_button_submit).performClick();
        // The wait looks for the comment error toast in particular, because the earlier issue
        // notice is already the latest toast.
        StoreServer.idleUntil(() -> ctx.getString(R.string.error_in_sent_comment).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(999, sent("scomments_woo").get(0).getInt("comment_post_id"));
    }
}
