/*
 * Robolectric tests that drive the app's user-account screens against StoreServer, a local server,
 * and check what those screens leave behind: saved preferences, toasts, dialogs, started screens
 * and the requests the server recorded. Most tests follow the same path. They call an
 * ActionManager method on a bare AppCompatActivity host, follow the Intent it starts into the real
 * screen with next, fill fields found by their hints, and click. They then wait on a condition
 * through StoreServer.idleUntil before asserting. setUp resets the server and counts Login-Changed
 * broadcasts. Features are switched on per test through FeatureValidation.TEST_FEATURES, which
 * tearDown empties along with every screen the test opened.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.MainPage.Views.Act_Main;
import com.mivanix.FeaturesZone.UserAccount.Helper.AgentCode;
import com.mivanix.FeaturesZone.UserAccount.Helper.LoginManager;
import com.mivanix.FeaturesZone.UserAccount.Objects.ObjCustomer;
import com.mivanix.FeaturesZone.UserAccount.Objects.Obj_RegisterUser;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_ChengePass;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomEdit;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegister;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_DisposablePass;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_EditCustomer;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_LoginCustomer;
import com.mivanix.FeaturesZone.UserAccount.Views.actProfileUser;
import com.mivanix.FeaturesZone.UserAccount.Views.actScoreUser;
import com.mivanix.FeaturesZone.Wallet.Adaptors.Adp_Wallet;
import com.mivanix.FeaturesZone.Wallet.Objects.ObjWalletTransaction;
import com.mivanix.FeaturesZone.Wallet.Views.ActWallet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    private Context ctx;
    private Pref pref;
    private AppCompatActivity host;
    /**
     * Number of Login-Changed broadcasts since setUp; it starts at 0, so a login followed by a
     * logout must leave it at 2.
     */
    private int loginChanged;

    @Before
    public void setUp() throws Exception {
        // The server is started and reset before anything reads from it, so each test begins
        // without requests or data left by an earlier one.
        StoreServer.start();
        StoreServer.reset();
        ctx = RuntimeEnvironment.getApplication();
        pref = new Pref(ctx);
        StoreServer.settings(ctx);
        // Stores the server's reply for mr2app/get_register_form under pref_register_frm before
        // any screen is built, so the register and edit screens opened later already have a form
        // in preferences.
        pref.SetValue("pref_register_frm", StoreServer.get("mr2app/get_register_form"));
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registered on the application context, so broadcasts sent from any screen reach the
        // counter; RECEIVER_NOT_EXPORTED limits it to broadcasts from inside the app.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                loginChanged++;
            }
        }, new IntentFilter("Login-Changed"), Context.RECEIVER_NOT_EXPORTED);
    }

    /** Screens the tests opened; destroyed after each test, so no timer of theirs ticks into the next one. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Feature flags are static, so without this clear a flag added in one test would still be
        // on in the next.
        FeatureValidation.TEST_FEATURES.clear();
        // Pause, stop and destroy are called in lifecycle order; skipping destroy would leave the
        // screen's timers and callbacks alive.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * Takes the Intent the previous screen started and checks that it names cls; otherwise the
     * test fails here, or with a NullPointerException if nothing was started. It then builds the
     * screen from that same Intent, so the extras reach it, and records the controller for
     * tearDown. getNextStartedActivity removes the Intent it returns, so calling next twice from
     * one screen needs two starts.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        opened.add(c);
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Collects, depth first and in layout order, every view under v that is an instance of cls,
     * adding the parent before its children. A RecyclerView may itself be collected, but its rows
     * are never searched, so list items cannot be mistaken for form fields.
     */
    private static List<View> all(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup && !(v instanceof RecyclerView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    /** The form's input whose hint is the field's title. */
    private static EditText field(Activity a, String title) {
        // Matches the hint text exactly. A view without a hint compares as the string "null" and
        // never matches a real title.
        for (View v : all(a.findViewById(R.id.reg_ll_form), EditText.class, new ArrayList<>()))
            if (title.equals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
        throw new AssertionError("no field " + title);
    }

    /**
     * Picks the n-th RecyclerView of the form in layout order, counting from 0, so list(a, 1) is
     * the second list.
     */
    private static RecyclerView list(Activity a, int n) {
        return (RecyclerView) all(a.findViewById(R.id.reg_ll_form), RecyclerView.class, new ArrayList<>()).get(n);
    }

    private static View row(RecyclerView rv, String text) {
        // Lists fill after the screen's data arrives, so the search waits for the first child.
        // Only rows that are already laid out are searched; a row scrolled off screen raises "no
        // row".
        StoreServer.idleUntil(() -> rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text.equals(((TextView) rv.getChildAt(i).findViewById(R.id.txt)).getText().toString())) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * Action names of every request the server recorded, oldest first; tests use it to prove that
     * a request was never sent.
     */
    private static List<String> actions() throws Exception {
        JSONArray r = StoreServer.requests();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < r.length(); i++) out.add(r.getJSONObject(i).getString("action"));
        return out;
    }

    private static JSONObject lastIn(String action) throws Exception {
        List<JSONObject> r = StoreServer.requests(action);
        if (r.isEmpty()) throw new AssertionError("no " + action);
        // The newest request with that action wins. Its params.in field holds a JSON string, which
        // is parsed here so tests can read single keys.
        return new JSONObject(r.get(r.size() - 1).getJSONObject("params").getString("in"));
    }

    private String toastAfter(Runnable click) {
        // Clearing first keeps a toast from an earlier step from satisfying the wait; the wait
        // then ends at the first toast the click causes.
        ShadowToast.reset();
        click.run();
        StoreServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void login(String user, String pass) {
        // The callback sets done whatever ok is, so login returns after a refused login too, and
        // the password test relies on that.
        boolean[] done = {false};
        new LoginManager(host, ok -> done[0] = true).login(user, pass);
        StoreServer.idleUntil(() -> done[0]);
    }

    private static void click(View v) {
        v.performClick();
        // Runs the main-thread tasks the click posted, such as dialog dismissal or adapter
        // changes, before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithWrongThenRightPasswordGoesToMainPageAndLogoutClearsIt() throws Exception {
        new ActionManager(host).goCustomerLoginBeforeMainPage();
        Act_LoginCustomer a = next(host, Act_LoginCustomer.class);
        type(a, R.id.login_edt_user, "ali");
        type(a, R.id.login_edt_pass, "wrong");
        assertEquals("نام کاربری یا رمز عبور اشتباه است", toastAfter(() -> a.findViewById(R.id.login_cv_btn).performClick()));
        assertFalse(pref.GetValue("pref_islogin2", false));
        assertFalse(a.isFinishing());

        type(a, R.id.login_edt_pass, "1234");
        a.findViewById(R.id.login_cv_btn).performClick();
        // The screen finishing marks the end of a successful login. The stored user, password and
        // customer id 1, plus a single broadcast, show that the login was saved once.
        StoreServer.idleUntil(a::isFinishing);
        assertTrue(pref.GetValue("pref_islogin2", false));
        assertEquals("ali", pref.GetValue("pref_userlogin", ""));
        assertEquals("1234", pref.GetValue("pref_passlogin", ""));
        assertEquals(1, ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", "")).Id);
        assertEquals(1, loginChanged);
        // After login, the login screen started the main page.
        assertEquals(Act_Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject in = lastIn("GET_login");
        assertEquals("ali", in.getString("nameKarbari"));

        new ActionManager(host).showLogoutDialog();
        // Pressing the dialog's positive button logs out, which clears the login flag, customer
        // data and password and sends the second broadcast.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(pref.GetValue("pref_islogin2", true));
        assertEquals("", pref.GetValue("pref_infologin2", "x"));
        assertEquals("", pref.GetValue("pref_passlogin", "x"));
        assertEquals(2, loginChanged);
    }

    @Test
    public void oneTimePasswordLoginRejectsAWrongCodeAndLogsInWithTheIssuedOne() throws Exception {
        FeatureValidation.TEST_FEATURES.add("F-sms-login");
        new ActionManager(host).goCustomerLogin();
        Act_DisposablePass a = next(host, Act_DisposablePass.class);
        type(a, R.id.otp_edt_phone, "09121111111");
        assertEquals(a.getString(R.string.sms_sent), toastAfter(() -> a.findViewById(R.id.otp_cv_btn).performClick()));
        JSONArray outbox = new JSONArray(StoreServer.get("__outbox"));
        // The issued code is read from the newest outbox message by deleting every non-digit from
        // its text.
        String code = outbox.getJSONObject(outbox.length() - 1).getString("text").replaceAll("\\D", "");

        type(a, R.id.edt_verify, "0" + code);
        assertEquals(a.getString(R.string.entered_code_not_correct), toastAfter(() -> a.findViewById(R.id.frg_verify_cv_btn).performClick()));
        assertFalse(actions().contains("GET_login"));

        type(a, R.id.edt_verify, code);
        a.findViewById(R.id.frg_verify_cv_btn).performClick();
        StoreServer.idleUntil(a::isFinishing);
        // The accepted code is sent as the login password, ramz, and the server's account, ali
        // with 1234, is stored.
        assertEquals(code, lastIn("GET_login").getString("ramz"));
        assertEquals("ali", pref.GetValue("pref_userlogin", ""));
        assertEquals("1234", pref.GetValue("pref_passlogin", ""));
        assertTrue(pref.GetValue("pref_islogin2", false));
    }

    @Test
    public void registerRefusesAnEmptyRequiredFieldThenRegistersAndLogsIn() throws Exception {
        new ActionManager(host).goCustomerRegister();
        Act_CoustomRegister a = next(host, Act_CoustomRegister.class);
        field(a, "نام کاربری").setText("reza");
        field(a, "رمز عبور").setText("pass1");
        field(a, "موبایل").setText("09125555555");
        // Email is left empty while the other required fields are filled, so the refusal names
        // email and no register request goes out.
        assertEquals("ایمیل را وارد کنید", toastAfter(() -> a.findViewById(R.id.reg_cv_btn).performClick()));
        assertFalse(actions().contains("mr2app/register"));

        field(a, "ایمیل").setText("reza@example.com");
        // The second list of the form behaves as radio buttons: after two picks, only the last one
        // stays checked.
        RecyclerView radio = list(a, 1);
        click(row(radio, "اینترنت"));
        click(row(radio, "دوستان"));
        assertTrue(((RadioButton) row(radio, "دوستان").findViewById(R.id.cell_dropdown_rd)).isChecked());
        assertFalse(((RadioButton) row(radio, "اینترنت").findViewById(R.id.cell_dropdown_rd)).isChecked());
        // Lists 0 and 2 take one pick each; the register request below must carry all three picked
        // values.
        click(row(list(a, 0), "کتاب"));
        click(row(list(a, 2), "تهران"));
        a.findViewById(R.id.reg_cv_btn).performClick();
        // Finishing marks success, and the stored login shows that registering also logged the
        // user in.
        StoreServer.idleUntil(a::isFinishing);

        JSONObject in = lastIn("mr2app/register");
        assertEquals("reza", in.getString("nameKarbari"));
        assertEquals("pass1", in.getString("ramz"));
        assertEquals("دوستان", in.getString("how_found"));
        assertEquals("کتاب", in.getString("interests"));
        assertEquals("تهران", in.getString("state"));
        assertEquals("reza", pref.GetValue("pref_userlogin", ""));
        assertTrue(pref.GetValue("pref_islogin2", false));
    }

    @Test
    public void customEditFormSavesAndReadsBack() throws Exception {
        login("ali", "1234");
        // With F-register on, goCustomerEditProfile opens the custom edit form, which is filled
        // from the logged-in customer; "علی" comes from the server's account.
        FeatureValidation.TEST_FEATURES.add("F-register");
        new ActionManager(host).goCustomerEditProfile();
        Act_CoustomEdit a = next(host, Act_CoustomEdit.class);
        assertEquals("علی", field(a, "نام").getText().toString());
        field(a, "شهر").setText("شیراز");
        click(row(list(a, 1), "اینترنت"));
        a.findViewById(R.id.reg_cv_btn).performClick();
        StoreServer.idleUntil(a::isFinishing);

        // The new city must appear both in the stored customer and in the server's copy read back
        // through mr2app/get_user; the radio pick must appear in the server's meta.
        assertEquals("شیراز", ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", "")).City);
        JSONObject user = new JSONObject(StoreServer.get("mr2app/get_user?user_id=1"));
        assertEquals("شیراز", user.getJSONObject("customer").getString("city"));
        assertEquals("اینترنت", user.getJSONObject("meta").getString("how_found"));
        // The login and the saved edit each send one broadcast, which gives 2.
        assertEquals(2, loginChanged);
    }

    @Test
    public void profileCardOpensThePlainEditWhichSavesAndReadsBack() throws Exception {
        login("ali", "1234");
        new ActionManager(host).showUserProfileDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("علی رضایی", ((TextView) d.findViewById(R.id.dlg_profile_name)).getText().toString());
        // The edit button on the profile card closes the dialog before it opens the plain edit
        // screen.
        click(d.findViewById(R.id.dlg_profile_edit));
        assertFalse(d.isShowing());
        Act_EditCustomer a = next(host, Act_EditCustomer.class);
        // The plain edit screen finds fields by localized string titles and starts with the stored
        // city.
        assertEquals("تهران", field(a, a.getString(R.string.acc_city)).getText().toString());
        field(a, a.getString(R.string.acc_city)).setText("اصفهان");
        a.findViewById(R.id.reg_cv_btn).performClick();
        StoreServer.idleUntil(a::isFinishing);

        assertEquals("اصفهان", ObjCustomer.GetCustomer(pref.GetValue("pref_infologin2", "")).City);
        assertEquals("اصفهان", new JSONObject(StoreServer.get("mr2app/get_user?user_id=1")).getJSONObject("customer").getString("city"));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        login("ali", "1234");
        new ActionManager(host).goChangePassword();
        Act_ChengePass a = next(host, Act_ChengePass.class);
        field(a, a.getString(R.string.acc_old_password)).setText("bad");
        field(a, a.getString(R.string.acc_new_password)).setText("4321");
        field(a, a.getString(R.string.acc_repeat_password)).setText("4321");
        // A wrong current password is refused by the server, and the new password is not stored.
        assertEquals("رمز فعلی اشتباه است", toastAfter(() -> a.findViewById(R.id.reg_cv_btn).performClick()));
        field(a, a.getString(R.string.acc_old_password)).setText("1234");
        a.findViewById(R.id.reg_cv_btn).performClick();
        StoreServer.idleUntil(a::isFinishing);
        assertEquals("4321", pref.GetValue("pref_passlogin", ""));
        // Every change-password request is checked, including the refused one.
        for (JSONObject r : StoreServer.requests("hami_changepass"))
            assertEquals("the passwords go in the body, not the URL", "POST", r.getString("method"));

        // Logs out before the two login tries, so the stored login flag reflects only the try that
        // follows.
        new LoginManager(host, ok -> { }).logout(new im.delight.android.webview.AdvancedWebView(host));
        // The old password must now fail and the new one succeed; login returns in both cases
        // because its callback ignores ok.
        login("ali", "1234");
        assertFalse(pref.GetValue("pref_islogin2", false));
        login("ali", "4321");
        assertTrue(pref.GetValue("pref_islogin2", false));
    }

    @Test
    public void profileShowsTheUsersPostsThenComments() throws Exception {
        new ActionManager(host).goProfileUser("1");
        actProfileUser a = next(host, actProfileUser.class);
        RecyclerView rv = a.findViewById(R.id.recycler_posts);
        // The posts tab loads first, with four items for user 1.
        StoreServer.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        assertEquals("ID : 1", ((TextView) a.findViewById(R.id.text_profile_user_id)).getText().toString());
        assertEquals("خریدار قدیمی", ((TextView) a.findViewById(R.id.text_profile_user_des)).getText().toString());
        // The comments tab replaces them with two items, and the request carries the profile's
        // user id.
        click(a.findViewById(R.id.shape_profile_user_comment));
        StoreServer.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(1, lastIn("gcomments_woo").getInt("user_id"));
        // a tap on a placeholder row while the posts load opens nothing
        a.findViewById(R.id.shape_profile_user_posts).performClick();
        // Going back to posts shows placeholder rows while loading. The list is measured and laid
        // out at 480 by 800 so that a touch at (100, 20) lands on the first row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 20, 0));
        // Tapping a placeholder row must start no screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        // the user's data failing to load hides the loading cover
        System.setProperty("store.url", "http://127.0.0.1:1/");
        new ActionManager(host).goProfileUser("1");
        actProfileUser b = next(host, actProfileUser.class);
        // StoreServer.start() returns the server's URL, which restores the property for later
        // steps.
        System.setProperty("store.url", StoreServer.start());
        StoreServer.idleUntil(() -> b.findViewById(R.id.profile_rl_loader).getVisibility() == View.GONE);
    }

    @Test
    public void scoreTabsRankByPeriod() throws Exception {
        new ActionManager(host).goScoreUser();
        actScoreUser a = next(host, actScoreUser.class);
        RecyclerView rv = a.findViewById(R.id.recycler_users);
        // The day, week and month tabs return one, two and three users, so the item count shows
        // which tab's data is displayed.
        StoreServer.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
        click(a.findViewById(R.id.text_score_user_week));
        StoreServer.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        click(a.findViewById(R.id.text_score_user_month));
        StoreServer.idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        // The newest request carries the month period in its sort parameter.
        assertEquals("month", StoreServer.requests().getJSONObject(StoreServer.requests().length() - 1).getJSONObject("params").getString("sort"));
        // Runs main-thread tasks queued with delays of up to one second before the failing
        // request.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The day tab is clicked while the address is unreachable and restored right after the
        // click. The test then waits for the server and the main thread to settle.
        System.setProperty("store.url", "http://127.0.0.1:1/");
        click(a.findViewById(R.id.text_score_user_day));
        System.setProperty("store.url", StoreServer.start());
        StoreServer.waitForIdle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After the failed load, the progress animation must have stopped.
        assertFalse(((Animatable) a.findViewById(R.id.progressview).getBackground()).isRunning());
    }

    @Test
    public void inviteCodeIsMadeAtLoginAppliedAtRegisterAndReadBack() throws Exception {
        FeatureValidation.TEST_FEATURES.add("F-woo-affiliate");
        login("sara", "abcd");
        // The invite data is fetched after login completes, so the test waits for it in
        // preferences instead of asserting at once.
        StoreServer.idleUntil(() -> !pref.GetValue("pref_info_inviter", "").isEmpty());
        AgentCode.ObjMyScore mine = AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", ""));
        assertTrue(mine.myinviter.startsWith("U4"));
        // The [my_invitecode] marker in the share text is replaced by the user's own code. The
        // started Intent is a chooser whose EXTRA_INTENT holds the text.
        new ActionManager(host).doInvite2App("code: [my_invitecode]");
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("code: " + mine.myinviter, share.getStringExtra(Intent.EXTRA_TEXT));

        // Logs sara out, so the new account registers as a fresh user.
        new LoginManager(host, ok -> { }).logout(new im.delight.android.webview.AdvancedWebView(host));
        new ActionManager(host).goCustomerRegister();
        Act_CoustomRegister a = next(host, Act_CoustomRegister.class);
        field(a, "نام کاربری").setText("omid");
        field(a, "رمز عبور").setText("omid1");
        field(a, "ایمیل").setText("omid@example.com");
        field(a, "موبایل").setText("09127777777");
        // The new account is registered with sara's code, which must be sent as invitor to
        // mr2app/apply_icode.
        field(a, "کد معرف").setText(mine.myinviter);
        a.findViewById(R.id.reg_cv_btn).performClick();
        StoreServer.idleUntil(a::isFinishing);
        assertEquals(mine.myinviter, lastIn("mr2app/apply_icode").getString("invitor"));

        boolean[] read = {false};
        new AgentCode(host, new AgentCode.ondo() {
            public void sucs() {
                read[0] = true;
            }

            public void fail(Exception ex) {
            }
        }).getMyCode("sara");
        StoreServer.idleUntil(() -> read[0]);
        // Reading sara's data again must show her score raised by 10 from the value read after
        // login. For example, a score of 5 becomes 15.
        assertEquals(Integer.parseInt(mine.score) + 10,
                Integer.parseInt(AgentCode.ObjMyScore.GetMyscore(pref.GetValue("pref_info_inviter", "")).score));
    }

    @Test
    public void walletShowsBalanceAndTransactionsBehindTheGate() throws Exception {
        login("ali", "1234");
        new ActionManager(host).goWallet();
        // Without F-woo-wallet, goWallet starts nothing and shows the wallet_inactive toast.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.wallet_inactive), ShadowToast.getTextOfLatestToast());

        FeatureValidation.TEST_FEATURES.add("F-woo-wallet");
        new ActionManager(host).goWallet();
        ActWallet a = next(host, ActWallet.class);
        RecyclerView rv = a.findViewById(R.id.wallet_recycler);
        StoreServer.idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Balance and rows arrive separately, so each has its own wait. The balance text must
        // contain 270000.
        StoreServer.idleUntil(() -> ((TextView) a.findViewById(R.id.wallet_txt_balance)).getText().toString().contains("270000"));
        StoreServer.idleUntil(() -> rv.getChildCount() == 2);
        // The amount is followed by the unit from DEFAULT_UNIT_APP, or " تومان" when that
        // preference is unset.
        assertEquals("230000" + pref.GetValue("DEFAULT_UNIT_APP", " تومان"),
                ((TextView) rv.getChildAt(0).findViewById(R.id.cell_wallet_txt_val_pwallet)).getText().toString());
        // A separate adapter is bound by hand with one credit of 16777217. That number, 2^24 + 1,
        // cannot be held exactly by a float, so the check shows the displayed text keeps every
        // digit.
        Adp_Wallet w = new Adp_Wallet(a, R.layout.cell_wallet, List.of(new ObjWalletTransaction(new JSONObject("{\"type\":\"credit\",\"amount\":\"16777217\"}"))));
        Adp_Wallet.viewholder h = w.createViewHolder(rv, 0);
        w.bindViewHolder(h, 0);
        assertEquals("16777217" + pref.GetValue("DEFAULT_UNIT_APP", " تومان"),
                ((TextView) h.itemView.findViewById(R.id.cell_wallet_txt_val_pwallet)).getText().toString());
    }

    // Rules
    @Test
    public void loginScreenIsChosenWithoutTheSmsFeatureAndLoggedOutUsersAreAskedToLogIn() {
        // Without F-sms-login, the plain username-and-password screen is chosen.
        new ActionManager(host).goCustomerLogin();
        assertEquals(Act_LoginCustomer.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        FeatureValidation.TEST_FEATURES.add("F-woo-wallet");
        new ActionManager(host).goWallet();
        assertNull(shadowOf(host).getNextStartedActivity());
        // With the wallet feature on but nobody logged in, goWallet starts nothing and shows a
        // dialog asking the user to log in.
        assertEquals(host.getString(R.string.please_login),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void smsCodeRequestRefusedByTheServerShowsItsMessageNotSent() {
        FeatureValidation.TEST_FEATURES.add("F-sms-login");
        new ActionManager(host).goCustomerLogin();
        Act_DisposablePass a = next(host, Act_DisposablePass.class);
        // The server refuses a two-digit phone number, and its message is shown as the toast.
        type(a, R.id.otp_edt_phone, "12");
        assertEquals("شماره موبایل معتبر نیست", toastAfter(() -> a.findViewById(R.id.otp_cv_btn).performClick()));
        StoreServer.waitForIdle();
        // Exactly one toast, so the sms_sent toast never follows the refusal.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void googleSignInAndForgottenPasswordGoThroughTheServer() throws Exception {
        new ActionManager(host).goCustomerLogin();
        Act_LoginCustomer a = next(host, Act_LoginCustomer.class);
        // Forgotten password with an empty username is refused before any request.
        assertEquals("نام کاربری را وارد کنید", toastAfter(() -> a.findViewById(R.id.login_txt_forget).performClick()));
        type(a, R.id.login_edt_user, "ali");
        assertEquals("رمز عبور جدید به ایمیل شما ارسال شد", toastAfter(() -> a.findViewById(R.id.login_txt_forget).performClick()));
        // The new password is mailed to ali's address, as the first outbox entry.
        assertEquals("ali@example.com", new JSONArray(StoreServer.get("__outbox")).getJSONObject(0).getString("to"));

        // Google sign-in opens a dialog whose single text field takes the email; confirming it
        // sends that email to woo2app_google_sign_in inside id_token.
        click(a.findViewById(R.id.login_txt_google));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) all(d.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0)).setText("new@example.com");
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
        StoreServer.idleUntil(a::isFinishing);
        assertEquals("stand-in:new@example.com", lastIn("woo2app_google_sign_in").getString("id_token"));
        // A Google login sets the Google flag, a picture URL ending in .png, and the email as the
        // stored username.
        assertTrue(pref.GetValue("pref_is_logingoogle", false));
        assertTrue(pref.GetValue("pref_urlpicgoogle", "").endsWith(".png"));
        assertEquals("new@example.com", pref.GetValue("pref_userlogin", ""));
    }

    @Test
    public void ownProfileWhenLoggedOutIgnoresTheTabs() throws Exception {
        // An empty id asks for the user's own profile. With nobody logged in, the posts tab must
        // send no gpost request.
        new ActionManager(host).goProfileUser("");
        actProfileUser a = next(host, actProfileUser.class);
        click(a.findViewById(R.id.shape_profile_user_posts));
        assertFalse(actions().contains("gpost"));
    }

    @Test
    public void addressPutIntoMetaIsReadBack() throws Exception {
        // Values put into meta are read back by the same keys as top-level fields.
        Obj_RegisterUser u = new Obj_RegisterUser();
        u.PUT_Meta(new JSONObject().put("address", "خیابان ولیعصر"));
        assertEquals("خیابان ولیعصر", u.GetString(Obj_RegisterUser.Address));
        // The JSON constructor reads first_name from the nested customer object.
        assertEquals("Ali", new Obj_RegisterUser(new JSONObject("{\"customer\":{\"first_name\":\"Ali\"}}")).GetString(Obj_RegisterUser.First_Name));
    }
}
