/*
 * Holds one download entry, with display name, URL, DownloadManager id and a live DownloadEvent,
 * and converts entries to and from the JSON array kept in preferences. Only name, URL and id are
 * written; downevent starts as status -1 with progress 0 and is filled in by a DownManager poller.
 * AddItemDownload adds an entry to the stored list without duplicating a URL.
 */
package com.mivanix.FeaturesZone.ManageDownload;

import android.content.Context;
import android.os.Environment;

import com.mivanix.AppSetting.pref.Pref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelManager {
    public String download_name,download_url;
    public long Id_Download;
    public DownloadEvent downevent;
    public ModelManager(){
        downevent=new DownloadEvent(-1,0);

    }


    public String getFileNameFromURL(){
        String[] parts = download_url.split("/");
        return parts[parts.length - 1];
    }


    /**
     * JSON keys shared by the readers and the writer below.
     */
    public final static String Fixed_Download_Url="download_url";
    public final static String Fixed_Download_Name="download_name";
    public final static String Fixed_Id_Download="id_download";

    /**
     * One malformed element or missing key fails the whole list with JSONException.
     */
    public static List<ModelManager> parse(String json_string) throws JSONException {
        List<ModelManager> res = new ArrayList<>();
        JSONArray jsonArray=new JSONArray(json_string);
        for(int i = 0; i< jsonArray.length(); i++){
            JSONObject jsonObject= jsonArray.getJSONObject(i);
            res.add(parse(jsonObject));
        }
        return  res;
    }
    public static ModelManager parse(JSONObject jsonObject) throws JSONException{
        ModelManager res = new ModelManager();

        res.download_name=jsonObject.getString(Fixed_Download_Name);
        res.download_url=jsonObject.getString(Fixed_Download_Url);
        res.Id_Download=jsonObject.getLong(Fixed_Id_Download);

        return res;


    }
    public static JSONObject parse(ModelManager modelManager) {
        JSONObject jObj_app = new JSONObject();
        try {
            jObj_app.put(Fixed_Download_Url, modelManager.download_url);
            jObj_app.put(Fixed_Download_Name, modelManager.download_name);
            jObj_app.put(Fixed_Id_Download, modelManager.Id_Download);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj_app;
    }

    public static String getAppDownloadDir(){
        return Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * Appends item unless an entry with the same trimmed URL already exists. Returns true only
     * when added. Unparseable stored data counts as empty, and saving then replaces it.
     */
    public static boolean AddItemDownload (Context context ,ModelManager item){
        boolean is_success = false;
        List<ModelManager> list = new ArrayList<>();
        Pref pref = new Pref(context);
        try {
           list=ModelManager.parse(pref.GetValue("pref-json_download",Act_ManageDownload.Json_download));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        boolean has= false;
        for (ModelManager manager:
                list) {
            // URLs match only when equal after trimming, with case counted.
            if (manager.download_url.trim().equals(item.download_url.trim()))
                has=true;
        }
        if(!has){
            list.add(item);
            DownManager.saveitems(context,list);
            is_success = true;
        }else is_success = false;
        return is_success;
    }
}
