package com.xm.codetection.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Toasts, dialogs and small conversions shared by the screens.
 */
public class Util {
    private static ProgressDialog progressDialog;
    private static final List<Dialog> alertDialogs = new ArrayList<Dialog>();

    /** Works from any thread: the toast is shown on the main thread. */
    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A null text leaves out the title, the message or that button. */
    public static void showAlertDialog(Context context, String title, String msg,
                                         String posText, DialogInterface.OnClickListener posListener,
                                         String negText, DialogInterface.OnClickListener negListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null)
            builder.setTitle(title);
        if (msg != null)
            builder.setMessage(msg);
        if (posText != null)
            builder.setPositiveButton(posText, posListener);
        if (negText != null)
            builder.setNegativeButton(negText, negListener);
        Dialog dialog = builder.show();
        synchronized (alertDialogs) {
            alertDialogs.add(dialog);
        }
    }

    /** Only one progress dialog is shown at a time; a new one replaces the old. */
    public static void showProgressDialog(Context context, String title, String msg,
                                          DialogInterface.OnCancelListener cancelListener) {
        cancelProgressDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        if (title != null)
            dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        progressDialog = dialog;
    }

    /** Safe from any thread: a dialog dismisses itself on its own thread. */
    public static void cancelProgressDialog() {
        ProgressDialog dialog = progressDialog;
        progressDialog = null;
        dismiss(dialog);
    }

    public static void cancelAllDialog() {
        cancelProgressDialog();
        synchronized (alertDialogs) {
            for (Dialog dialog : alertDialogs)
                dismiss(dialog);
            alertDialogs.clear();
        }
    }

    private static void dismiss(Dialog dialog) {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            // its window is already gone
        }
    }

    /** True when str is min to max letters, digits or underscores. */
    public static boolean isValidCredential(String str, int min, int max) {
        if (str == null || str.length() < min || str.length() > max)
            return false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_')
                return false;
        }
        return true;
    }

    /** True when a network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The language code of the current locale, e.g. "zh" or "en". */
    public static String getLanguaue(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The external storage root; the context is not needed for it and may be null. */
    public static String getSDCardPath(Context context) {
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    public static Point getScreedSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void logSE(String msg) {
        System.err.println(msg);
    }

    /** Pads with leading zeros to width digits: (5, 2) gives "05". */
    public static String numberToString(int value, int width) {
        return String.format(Locale.US, "%0" + width + "d", value);
    }

    /** Upper-case hex, two digits a byte; null gives "". */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null)
            for (byte b : bytes)
                builder.append(String.format(Locale.US, "%02X", b & 0xff));
        return builder.toString();
    }
}
