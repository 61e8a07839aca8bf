package com.ds.report.baseinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device and app, read once from the Context, plus the oaid and SDK version that
 * ReportBuilder.startToInit fills in. ReportService.addParams sends each field as &name=value.
 */
public class DeviceBaseReportInfo {
    private String device_id;
    private String os = "android";
    private String os_version = Build.VERSION.RELEASE;
    private String device_brand = Build.BRAND;
    private String device_model = Build.MODEL;
    private String package_name;
    private String app_version = "";
    public String oaid;
    public String moaid;
    public String sdk_version;

    public DeviceBaseReportInfo(Context context) {
        device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        package_name = context.getPackageName();
        try {
            app_version = context.getPackageManager().getPackageInfo(package_name, 0).versionName;
        } catch (Exception e) {
            // An unknown package leaves the version empty.
        }
    }
}
