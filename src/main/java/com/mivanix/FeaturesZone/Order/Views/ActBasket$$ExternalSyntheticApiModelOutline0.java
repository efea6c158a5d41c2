package com.mivanix.FeaturesZone.Order.Views;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.LocaleList;

import com.mivanix.FeaturesZone.MainPage.Views.Act_Main;
import com.mivanix.FeaturesZone.ManageDownload.Act_ManageDownload;
import com.mivanix.FeaturesZone.Product.Views.ActProductCategoryList;
import com.mivanix.FeaturesZone.Product.Views.ActProductsList;
import com.mivanix.FeaturesZone.QR.Views.ScanActivity;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomEdit;
import com.mivanix.FeaturesZone.UserAccount.Views.Act_CoustomRegister;

import java.util.Locale;

/**
 * Static helpers that each forward to one platform method on the given activity or constructor,
 * with no extra logic. The wrapped calls need newer API levels: checkSelfPermission,
 * requestPermissions, shouldShowRequestPermissionRationale and getSystemService(Class) need 23,
 * LocaleList needs 24, and NotificationChannel and flagged registerReceiver need 26. Callers must
 * guard on SDK_INT.
 */
public final /* synthetic */ class ActBasket$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ int checkPermission(Act_PurchasedFiles activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static /* synthetic */ int checkPermission(ScanActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static /* synthetic */ int checkPermission(Act_CoustomEdit activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static /* synthetic */ int checkPermission(Act_CoustomRegister activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static /* synthetic */ NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * The returned Intent is the current sticky broadcast matching the filter, or null when there
     * is none.
     */
    public static /* synthetic */ Intent registerReceiver(Act_ManageDownload activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static /* synthetic */ Intent registerReceiver(Act_PurchasedFiles activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static /* synthetic */ Intent registerReceiver(ActProductCategoryList activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static /* synthetic */ Intent registerReceiver(ActProductsList activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static /* synthetic */ LocaleList newLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static /* synthetic */ Object getSystemService(Act_Main activity, Class serviceClass) {
        return activity.getSystemService(serviceClass);
    }

    /**
     * Has an empty body; calling it has no effect.
     */
    public static /* synthetic */ void doNothing() {
    }

    public static /* synthetic */ void requestPermissions(ScanActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static /* synthetic */ void requestPermissions(Act_CoustomEdit activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static /* synthetic */ void requestPermissions(Act_CoustomRegister activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static /* synthetic */ boolean shouldShowRationale(ScanActivity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static /* synthetic */ boolean shouldShowRationale(Act_CoustomEdit activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static /* synthetic */ boolean shouldShowRationale(Act_CoustomRegister activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
