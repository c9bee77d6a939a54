/*
 * Gathers device, network and app-version facts into one JSON report. buildInfoJson drives the
 * flow: it calls the load methods, which fill the shared static fields, then calls the probe
 * methods, which each return a small int or byte, and puts everything under fixed keys with cmd
 * 1001. Because the fields are static and overwritten on each call, they hold only the values from
 * the most recent report. Each helper called from buildInfoJson catches its own exceptions and
 * falls back to an empty string or 0 (getNetworkType falls back to 1), so one failing source does
 * not abort the report.
 */
package com.mireren.tetris.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mireren.tetris.ShotApplication;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private static int sdkVersion;                   // Android系统版本号
    private static String model;                     // 系统型号
    private static String imei;                      // IMEI或OAID
    private static String imsi; 				     // IMSI
    private static String versionName;               //应用版本名
    private static int appVersionCode;                //应用版本号
    /**
     * Filled by getOaid with the same value it returns, and cleared to empty at the start of each
     * buildInfoJson.
     */
    private static String cachedOaid;

    /**
     * Fills versionName and appVersionCode from the package info. On any exception versionName
     * becomes empty while appVersionCode keeps its previous value; buildInfoJson then overwrites
     * versionName again through getVersionName.
     */
    public static void loadVersionName(Activity activity) {

        try {
            final String packName = activity.getPackageName();
            PackageInfo version = activity.getPackageManager().getPackageInfo(packName, 0);
            versionName = version.versionName;
            appVersionCode = version.versionCode;
        } catch (Exception e) {
            versionName = "";
        }
    }

    public static String getChannelId() {

        // Returned unchanged when any step throws, for example when the activity reference or the
        // metadata bundle is null. If the bundle exists but has no MTA_CHANNEL entry, getString
        // gives null and null is returned instead of this default.
        String channelId = "maoying_1";//默认渠道ID
        try {
            // Relies on AppActivity.m_activity being set; a null reference throws and is absorbed
            // by the catch below.
            AppActivity activity = AppActivity.m_activity;
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(Cocos2dxActivity.getContext().getPackageName(), PackageManager.GET_META_DATA);
            channelId = appInfo.metaData.getString("MTA_CHANNEL");
        } catch (Exception exception) {


        }

        return channelId;
    }

    /**
     * 获取设备信息字串
     **/
    public static JSONObject buildInfoJson(Activity activity) {

        try {

            int simState = 0;
            int rootType = 0;
            int userType = 0;

            // Reset before the loaders run so each report starts from empty values.
            imei = "";
            cachedOaid = "";

            loadDeviceIds(activity);//获取设备信息、为oaid
            loadBuildInfo(activity);//获取系统版本号和型号
            loadVersionName(activity);//获取版本号
            // Replaces the name loadVersionName just stored; on NameNotFoundException this yields
            // an empty string.
            versionName = getVersionName(activity);
            byte netmode = getNetworkType(activity);

            String oaid = getOaid();
            // An ID made only of zeros and dashes counts as missing: for example 0000-0000 becomes
            // an empty string after both replaceAll calls, so imei is cleared. The same rule is
            // applied to oaid below.
            if (imei == null || imei.replaceAll("-", "").replaceAll("0", "").trim().equals("")) {
                imei = "";
            }
            if (oaid == null || oaid.replaceAll("-", "").replaceAll("0", "").trim().equals("")) {
                oaid = "";
            }
            if (imsi == null) {
                imsi = "";
            }
            // userType is 1 only when both imei and oaid are empty after the cleanup above,
            // otherwise 0. Above Android P both come from the same stored oaid preference, so
            // there they are empty together.
            userType = imei.trim().equals("")
                    && oaid.trim().equals("") ? 1 : 0;
            simState = getSimState(activity);
            int adbEnabled = getAdbEnabled(activity);
            rootType = getRootType();

            JSONObject data = new JSONObject();

            data.put("channelid", getChannelId());  // 渠道号
            data.put("imei", imei);  // 设备IMEI或OAID
            data.put("imsi", imsi);  // 设备IMSI
            data.put("phoneSystem", sdkVersion);  // Android系统版本号sdk
            data.put("oaid", oaid);  // OAID
            data.put("model", model);  // 手机型号
            data.put("appVersion", appVersionCode);  // APP版本
            data.put("version", versionName);  // APP版本
            data.put("netmode", netmode);  // 网络类型 0:无 1:WIFI 2:2G 4:其他
            data.put("simState", simState);  // sim卡是否有效
            data.put("kaiType", adbEnabled);  // 是否开启USB调试
            data.put("rootType", rootType);  // 是否ROOT
            data.put("usertype", userType);  // 用户上报类型
            data.put("cmd", 1001);

            Log.i("action", data.toString());
            return data;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 获取系统版本号和型号
     */
    public static void loadBuildInfo(Context ctx) {

        sdkVersion = android.os.Build.VERSION.SDK_INT;
        model = android.os.Build.MODEL;
    }

    /**
     * 获取IMEI和IMSI，高版本系统改用OAID
     */
    @SuppressLint("MissingPermission")
    public static void loadDeviceIds(Context ctx) {

        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Up to Android P the telephony IDs are read directly; above P the value stored under
            // the oaid key in the Constant preferences is used as imei and imsi is left empty. Any
            // exception, such as a missing permission, empties both.
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
            } else {

                SharedPreferences preferences = ShotApplication.getInstance().getSharedPreferences("Constant",
                        Context.MODE_PRIVATE);

                imei = preferences.getString("oaid", "");
                imsi = "";
            }
        } catch (Exception e) {

            imei = "";
            imsi = "";
        }
    }

    /**
     * Reads the oaid preference and mirrors it into cachedOaid; returns an empty string when the
     * key is absent or the read throws.
     */
    public static String getOaid() {

        String oaid = "";
        try {

            SharedPreferences preferences = ShotApplication.getInstance().getSharedPreferences("Constant",
                    Context.MODE_PRIVATE);

            oaid = preferences.getString("oaid", "");

            cachedOaid = oaid;
        } catch (Exception e) {

            oaid = "";
            cachedOaid = "";
        }
        return oaid;
    }

    public static byte getNetworkType(Context pContext) {

        try {

            ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // No active network maps to 0.
            if (networkInfo == null) {

                return 0;
            }

            String typeName = networkInfo.getTypeName();
            int type = networkInfo.getSubtype();

            byte result = 1;//wifi
            Log.i("getNetWorkType", "------subType" + type + "");
            Log.i("getNetWorkType", "------typeName" + typeName + "");

            // Any type name other than WIFI, compared case-insensitively, is treated as mobile:
            // CDMA, GPRS and EDGE subtypes give 2 and every other subtype gives 4, so a mobile
            // connection with subtype LTE returns 4.
            if (!typeName.toUpperCase().equals("WIFI"))
            {
                if (type == TelephonyManager.NETWORK_TYPE_CDMA
                        || type == TelephonyManager.NETWORK_TYPE_GPRS
                        || type == TelephonyManager.NETWORK_TYPE_EDGE) {
                    result = 2;//2G
                } else {
                    result = 4;//其他移动网络
                }
            }

            return result;
        } catch (Exception exception) {

        }

        // Reached only after an exception, so a failure reports 1, the same code as WIFI.
        return 1;
    }

    /**
     * sim卡是否有效
     */
    public static int getSimState(Context context) {

        int oResult = 0;
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simSerialNumber = telephonyManager.getSimSerialNumber();

            // A null or empty SIM serial, or an exception such as a missing permission, reports 0;
            // any other serial reports 1.
            if (simSerialNumber == null || simSerialNumber.equals("")) {
                oResult = 0;
            } else {
                oResult = 1;
            }
        } catch (Exception e) {
            oResult = 0;

        }
        return oResult;
    }

    /**
     * 获取版本号
     */
    public static String getVersionName(Activity ctx) {
        String versionName = "";
        try {
            versionName = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 是否打开USB调试
     */
    public static int getAdbEnabled(Context pContext) {

        int oResult = 0;
        try {

            // Reports 1 when the ADB_ENABLED setting is above 0; a missing setting defaults to 0,
            // and exceptions also give 0.
            if (Settings.Secure.getInt(pContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0) {

                oResult = 1;
            } else {

                oResult = 0;
            }
        } catch (Exception e) {
            oResult = 0;
        }
        return oResult;
    }

    public static int getRootType() {

        int oResult = 0;

        try {

            String[] paths = {"/system/bin/", "/system/xbin/",
                    "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
            int result = 0;
            // Every path is checked without stopping early; result becomes 1 if any directory
            // holds an su file that exists and is executable. For example an executable
            // /system/xbin/su gives 1 even when the other five paths have none.
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                File suFile = new File(path + "su");
                if (suFile.exists() && suFile.canExecute()) {
                    result = 1;
                }
            }

            oResult = result;
        } catch (Exception exception) {

        }

        // Returns 0 when no candidate matched or a file check threw.
        return oResult;
    }
}
