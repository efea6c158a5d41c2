/*
 * Tracks one download entry against the system DownloadManager: a Timer task polls its status and
 * progress, writes them into the entry's DownloadEvent and refreshes the list adapter on the UI
 * thread. setOfd and setAdp must be called before start, since the polling task uses both. Each
 * instance owns one Timer created in the constructor, so start should run once per instance;
 * scheduling on a cancelled Timer throws IllegalStateException. The class also resolves an entry's
 * local file path, removes a download by id, and writes the whole entry list to preferences.
 */
package com.mivanix.FeaturesZone.ManageDownload;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.ManageDownload.adp.Adp_downloadmanager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import yairan.tr3.ir.R;

public class DownManager {

    private Timer timer;
    private DownloadManager mgr;
    private Adp_downloadmanager adp;
    private ModelManager ofd;
    Activity act;
    public DownManager(Activity act){

        this.act=act;
        mgr=(DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        timer= new Timer();

    }

    public void setMgr(DownloadManager mgr) {
        this.mgr = mgr;
    }

    public void setAdp(Adp_downloadmanager adp) {
        this.adp = adp;
    }

    public void setOfd(ModelManager ofd) {
        this.ofd = ofd;
    }

    /**
     * Returns status -1 with progress 0 when the query finds no row for the id; pending and failed
     * downloads keep progress 0.
     */
    public DownloadEvent getDownloadState() {

        long bytesDownloaded = 0;
        long bytesTotal = 0;
        int mProgress=0;
        int status=-1;
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(ofd.Id_Download);
        Cursor c = mgr.query(q);
        if (c != null) {
            if (c.moveToFirst()) {
                status=c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                // Paused and running downloads report byte progress, e.g. 2,500,000 of 10,000,000
                // bytes gives 25.
                if(status==DownloadManager.STATUS_PAUSED||status==DownloadManager.STATUS_RUNNING){
                    bytesDownloaded = c.getLong(
                            c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytesTotal = c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // A total not yet known (-1 or 0) gives progress 0.
                    mProgress= bytesTotal > 0 ? (int) ((bytesDownloaded * 100.0) / bytesTotal) : 0;
                }
                else if(status==DownloadManager.STATUS_SUCCESSFUL)
                {
                    mProgress= 100;

                }
            }
            c.close();
        }
        return new DownloadEvent(status,mProgress);
    }

    public void deleteItemsManagerDownload(long refid) {
        mgr.remove(refid);
    }

    public String GetPathFile(long refid){
        String localUri = null;

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(refid);
        Cursor cursor = mgr.query(query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                if (localUri != null && localUri.startsWith("content")) {
                    localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
            }
            cursor.close();
        }


        try { localUri= localUri.replace("file://", ""); }catch (Exception e){}
        if(localUri==null) localUri=act.getString(R.string.is_not_file_exist);
        return localUri;
    }

    /**
     * False for a missing file, for the not-found text from GetPathFile, and for any exception.
     */
    public Boolean IsExistsFile(){
        Boolean res=false;
        try {
            File file = new File(GetPathFile(ofd.Id_Download));
            res=file.exists();
        }catch (Exception err){}
        return res;
    }
    /**
     * Polling starts at once and repeats every 500 ms on the Timer thread. It writes into
     * ofd.downevent, which the adapter reads, and posts the refresh to the UI thread. It stops on
     * success, failure or -1. Exceptions are swallowed and polling continues.
     */
    public void start(){

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                DownloadEvent event=getDownloadState();
                ofd.downevent.status=event.status;
                ofd.downevent.mProgress=event.mProgress;
                // notifyDataSetChanged must run on the UI thread, while this task runs on the
                // Timer thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adp.notifyDataSetChanged();
                    }
                });
                if(ofd.downevent.getStatus()== DownloadManager.STATUS_SUCCESSFUL || ofd.downevent.getStatus()==DownloadManager.STATUS_FAILED || ofd.downevent.getStatus()==-1)timer.cancel();
            } catch (Exception e) {

            }
            }

        },0,500);
    }

    /** Stops the polling, e.g. of a download still paused when its screen closes. */
    public void stop(){
        timer.cancel();
    }


    /**
     * Serialises each entry's name, URL and id in list order and replaces the whole stored list
     * under pref-json_download; live status is not saved.
     */
    public static void saveitems(Context context,List<ModelManager> lst){
        JSONArray j=new JSONArray();
        for (ModelManager m:lst){
            j.put(ModelManager.parse(m));
        }
        Pref pref=new Pref(context);
        pref.SetValue("pref-json_download",j.toString());
    }
}
