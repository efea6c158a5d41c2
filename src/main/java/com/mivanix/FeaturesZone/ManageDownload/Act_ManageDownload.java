/*
 * Shows the saved download list newest first in a RecyclerView and lets the user delete an entry,
 * open a finished file or start a download. onCreate loads the entries from preferences through
 * ModelManager.parse, reverses them for display, and attaches one DownManager poller per entry
 * that keeps that entry's DownloadEvent current and refreshes the adapter. A tap reads the entry's
 * current DownloadManager status and then shows a toast, hands the file to ActionDownloadManager,
 * or enqueues a new download. Deletions and new downloads are written back in stored order through
 * saveItems, and onDestroy stops all pollers and unregisters the receivers.
 */
package com.mivanix.FeaturesZone.ManageDownload;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.Update;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.SpacesItemDecoration;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.ManageDownload.adp.Adp_downloadmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import yairan.tr3.ir.R;

public class Act_ManageDownload extends AppCompatActivity {
    Context context;
    private RecyclerView lstview;
    MyDirection dir;
    Pref pref;
    App_Setting setting;
    private LinearLayout ln_back;
    Typeface Iconfont, fontApp;
    private TextView txt_err;
    /**
     * Default stored value meaning an empty list; AddItemDownload also falls back to it when
     * nothing is stored yet.
     */
    public static String Json_download="[]";
    Adp_downloadmanager adp_download;

    /**
     * Entries in display order, newest first; adapter positions index straight into this list.
     */
    List<ModelManager> lstDownload = new ArrayList<>();
    /**
     * Every poller started by this screen, kept so onDestroy can cancel their timers.
     */
    List<DownManager> lstDownManager = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dir = new MyDirection(getBaseContext());
        context = dir.Init();
        pref = new Pref(getBaseContext());
        setting = new App_Setting(pref.GetValue("pref_jsonsetting",""));



        //status bar color
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour comes from a stored hex string without the leading '#', defaulting to f53600;
        // parseColor throws if the stored text is not a valid colour.
        window.setStatusBarColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_STATUSBAR_BG","f53600")));
        // Asks for dark status bar icons, available from API 23, when
        // App_Setting.ColorStatusbarIsLight returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && App_Setting.ColorStatusbarIsLight(getBaseContext())) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        setContentView(R.layout.act_myfiledownload);
        getWindow().getDecorView().setLayoutDirection(new MyDirection(getBaseContext()).GetLayoutDirection());
        fontApp=Pref.GetFontApp(getBaseContext());
        Iconfont=Pref.GetFontAwesome(Act_ManageDownload.this);

        // Order matters: findView needs both typefaces loaded just above, and Prepare uses lstview
        // and txt_err, which findView looks up.
        findView();
        Prepare();
        setListener();


    }
    /** Stores lstDownload, shown newest first, in its stored (oldest first) order. */
    private void saveItems(){
        Collections.reverse(lstDownload);
        DownManager.saveitems(context,lstDownload);
        Collections.reverse(lstDownload);
    }

    private void Prepare(){
        // If the stored JSON cannot be parsed, lstDownload stays the empty list it was created
        // with and the empty-list message is not hidden.
        try {
            lstDownload = ModelManager.parse(pref.GetValue("pref-json_download",Json_download));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stored order is oldest first because AddItemDownload appends, so reversing puts the
        // newest entry at position 0.
        Collections.reverse(lstDownload);
        if(!lstDownload.isEmpty()){
            txt_err.setVisibility(View.GONE);
        }
        adp_download=new Adp_downloadmanager(Act_ManageDownload.this, lstDownload, new Adp_downloadmanager.onDo() {
            @Override
            public void onDelete(int x) {
                DownManager dl_m= new DownManager(Act_ManageDownload.this);
                // The id is read before the entry leaves the list; DownloadManager.remove also
                // deletes any downloaded or partial file for that id.
                dl_m.deleteItemsManagerDownload(lstDownload.get(x).Id_Download);
                lstDownload.remove(x);
                saveItems();
                if(lstDownload.isEmpty()){
                    txt_err.setVisibility(View.VISIBLE);
                }
                adp_download.notifyDataSetChanged();
            }

            @Override
            public void onClickItems(int x) {
                onItemsClick(x);
            }
        });
        lstview.setAdapter(adp_download);

        // Each entry gets its own poller. An entry whose file cannot be found gets id -1, so its
        // status query finds no row and reads -1, its poller stops after the first check, and a
        // tap downloads it again. The -1 stays in memory until the next saveItems.
        for (ModelManager item:lstDownload){
            DownManager down = new DownManager(Act_ManageDownload.this);
            down.setAdp(adp_download);
            down.setOfd(item);
            if(!down.IsExistsFile())
                item.Id_Download=-1;
            down.start();
            lstDownManager.add(down);


        }



    }
    private void setListener(){
        ln_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * On API 33 and above without all-files access, the system settings screen for that access is
     * opened and the status check below still runs. Paused, pending and failed downloads match no
     * branch, so the tap does nothing for them.
     */
    private void onItemsClick(final int x){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:yairan.tr3.ir"));
                startActivity(intent);
            }
        }

        DownManager downManager=new DownManager(Act_ManageDownload.this);
        downManager.setOfd(lstDownload.get(x));
        DownloadEvent event=downManager.getDownloadState();
        if(event.getStatus()==DownloadManager.STATUS_RUNNING)
            Toast.makeText(context, "\u0641\u0627\u06cc\u0644 \u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0645\u06cc \u0628\u0627\u0634\u062f.", Toast.LENGTH_SHORT).show();
        else if(event.getStatus()==DownloadManager.STATUS_SUCCESSFUL) {
            ActionDownloadManager action = new ActionDownloadManager(Act_ManageDownload.this);
            action.do_action(lstDownload.get(x));
        }
        else if(event.getStatus()==-1){
            downloadFile (lstDownload.get(x));
        }
    }
    private void findView(){
        lstview = findViewById(R.id.act_myfiledownload_lstview);
        lstview.addItemDecoration(new SpacesItemDecoration(4,4,4,4));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lstview.setLayoutManager(layoutManager);

        TextView  txt_back      =findViewById(R.id.bar_txt_back);
        TextView  txt_title     =findViewById(R.id.bar_txt_title);
        txt_err = findViewById(R.id.act_myfiledownload_txtalarm);
        txt_back.setTypeface(fontApp);txt_title.setTypeface(fontApp);txt_err.setTypeface(fontApp);
        ln_back     =findViewById(R.id.bar_rl_back);
        TextView  img_back      =findViewById(R.id.bar_img_back);
        img_back.setTypeface(Iconfont);
        TextView  img_title     =findViewById(R.id.bar_img_title);
        img_title.setTypeface(Iconfont);
        txt_back.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        img_back.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        txt_title.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        img_title.setTextColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT","ffffff")));
        RelativeLayout bar=findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#"+pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG","f5363e")));
    }

    /**
     * Set by downloadFile and handed to the poller it starts.
     */
    DownloadManager mgr;
    /**
     * Fires for any completed download the system broadcasts while registered, without checking
     * its id, and refreshes every row.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            ToastAlert.makeText(context,context.getResources().getString(R.string.file_downloaded),Toast.LENGTH_SHORT).show();
            adp_download.notifyDataSetChanged();
        }
    };

    /**
     * Registered and unregistered together with onComplete but takes no action.
     */
    BroadcastReceiver onNotificationClick=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Without storage access it only requests WRITE_EXTERNAL_STORAGE with request code 100 and
     * returns. Otherwise it registers both receivers, enqueues the request, saves the new id and
     * starts a poller for the entry.
     */
    private void downloadFile (ModelManager item){
        if(!isGrantedPermissionWRITE_EXTERNAL_STORAGE(this)){
             ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
        }else {
            mgr = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

            // API 33 and above take an explicit export flag; both receivers are registered as not
            // exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_NOT_EXPORTED);
            }else {
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED), Context.RECEIVER_NOT_EXPORTED);
            }else {
                registerReceiver(onNotificationClick, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
            }
            Uri uri = Uri.parse(item.download_url);
            DownloadManager.Request req = new DownloadManager.Request(uri);
            // Allowed over mobile data or Wi-Fi, but not while roaming.
            req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            req.setAllowedOverRoaming(false);
            req.setTitle(item.download_name);
            // Saved under the public Downloads directory with the URL's last path segment as file
            // name, e.g. a URL ending in /files/a.pdf is saved as a.pdf.
            req.setDestinationInExternalPublicDir(ModelManager.getAppDownloadDir(), item.getFileNameFromURL());
            req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the new DownloadManager id; saving it at once lets later launches
            // find this download in the stored list.
            item.Id_Download=mgr.enqueue(req);
            saveItems();
            DownManager down = new DownManager(Act_ManageDownload.this);
            down.setAdp(adp_download);
            down.setOfd(item);
            // Hands over the same manager instance that enqueued the download.
            down.setMgr(mgr);
            down.start();
            lstDownManager.add(down);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults){
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // A grant starts nothing here; the download begins only when the entry is tapped again.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every poller so no timer keeps refreshing the adapter after the screen is gone.
        for (DownManager down : lstDownManager)
            down.stop();
        // Receivers are only registered once downloadFile has run; unregistering one that was
        // never registered throws IllegalArgumentException, which is swallowed. If the first call
        // throws, the second is skipped.
        try {
            unregisterReceiver(onComplete);
            unregisterReceiver(onNotificationClick);
        }catch (Exception e){

        }

    }
    private static final int REQUEST_CODE = 42;
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 100 is examined, and its result code is only logged under Update.TAG.
    if(requestCode == 100) {
        if(resultCode == RESULT_OK){
            Log.e(Update.TAG,"Package Installation Success");
        }else if(resultCode == RESULT_FIRST_USER){
            Log.e(Update.TAG,"Package Installation Cancelled by USER");
        }else{
            Log.e(Update.TAG,"Something went wrong - INSTALLATION FAILED");
        }

    }
}
    /**
     * Up to API 32 this checks the WRITE_EXTERNAL_STORAGE runtime permission; from API 33 it
     * checks all-files access instead. Each result is logged before it is returned.
     */
    public static boolean isGrantedPermissionWRITE_EXTERNAL_STORAGE(Activity act) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            boolean isAllowPermissionApi28 = ActivityCompat.checkSelfPermission(act,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            Log.i("general_em", "isGrantedPermissionWRITE_EXTERNAL_STORAGE() - isAllowPermissionApi28: " + isAllowPermissionApi28);
            return isAllowPermissionApi28;
        } else {
            boolean isAllowPermissionApi33 = Environment.isExternalStorageManager();
            Log.i("general_em", "isGrantedPermissionWRITE_EXTERNAL_STORAGE() - isAllowPermissionApi33: " + isAllowPermissionApi33);
            return isAllowPermissionApi33;
        }
    }


}
