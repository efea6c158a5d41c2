/*
 * Gets a finished download's file and content Uri from its DownloadManager id, then picks an
 * intent by file extension. APKs go to the package installer; every other file goes to a viewer
 * chosen by MIME type.
 */
package com.mivanix.FeaturesZone.ManageDownload;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.mivanix.CustomViewes.ToastAlert;

import java.io.File;

import yairan.tr3.ir.R;

/** Opens a finished download with the app that handles its type; an APK goes to the installer (request code 100). */
public class ActionDownloadManager {
    private final Activity act;

    public ActionDownloadManager(Activity act) {
        this.act = act;
    }

    public void do_action(ModelManager item) {
        DownloadManager mgr = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        File file = new File(new DownManager(act).GetPathFile(item.Id_Download));
        Uri uri = mgr.getUriForDownloadedFile(item.Id_Download);
        if (uri == null) uri = Uri.fromFile(file);
        // The extension is the text after the last dot, lowercased: "Setup.APK" gives "apk". A
        // name without a dot yields the whole name, lowercased.
        String name = file.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        try {
            if (ext.equals("apk")) {
                Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE).setData(uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_RETURN_RESULT, true);
                act.startActivityForResult(install, 100);
            } else {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                act.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime == null ? "*/*" : mime)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the intent.
            ToastAlert.makeText(act, act.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
        }
    }
}
