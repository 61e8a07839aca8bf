/*
 * Resolves per-channel tracking parameters for the app. Most getters prefer a value saved through
 * SpUtils under an lm_ key and fall back to manifest meta-data, caching the result in a field;
 * integer meta-data becomes a decimal string. The processParam checks only look at those cached
 * fields, so the matching getters must be called first or the checks return false. The instance is
 * a lazily created singleton.
 */
package com.valtato.monitor.lmsdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;
import com.valtato.monitor.lmsdk.utils.SpUtils;

public class Distribute {

    private static volatile Distribute instance;

    private String ks_app_id;

    private String ks_app_name;

    private String tt_app_id;

    private String tt_app_name;

    private String gdt_user_action_set_id;

    private String gdt_app_secret_key;

    private String naf_track_appkey;

    private String pantId;

    private String baidu_app_key;

    private String baidu_app_id;

    /**
     * Changed only through setIs_tt_initSuc; nothing in this class sets it to true itself.
     */
    private boolean is_tt_initSuc = false;


    /**
     * Double-checked creation; instance is volatile, so other threads see a fully built object.
     */
    public static Distribute getInstance()  {
        if (instance == null) {
            synchronized (Distribute.class) {
                if (instance == null) {
                    instance = new Distribute();
                }
            }
        }
        return instance;
    }

    /**
     * True only after getTt_app_id and getTt_app_name have both produced non-empty values; before
     * those calls the fields are null and this returns false.
     */
    public boolean processParamTT() {
        if (tt_app_id == null || tt_app_name == null || tt_app_id.equals("") || tt_app_name.equals("")) {
            return false;
        }
        return true;
    }

    public boolean processParamTTN() {
        // Unlike processParamTT, this accepts empty strings, but it also requires Android 10 (API
        // 29, Q) or newer.
        if (tt_app_id == null || tt_app_name == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        return true;
    }
    public boolean processParamTrack() {
        // Filled only by getNaf_track_appkey; an empty key still passes because only null is
        // rejected.
        if (naf_track_appkey == null) {
            return false;
        }
        return true;
    }

    public boolean isIs_tt_initSuc() {
        return is_tt_initSuc;
    }

    public void setIs_tt_initSuc(boolean is_tt_initSuc) {
        this.is_tt_initSuc = is_tt_initSuc;
    }

    public String getAlhc_app_id(Context context) {
        // When the preference is empty or missing (SpUtils returns "" then), this falls back to
        // the integer meta-data, turned into text.
        ks_app_id = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_alhc_app_id"))?SpUtils.getStringValue(context,"lm_alhc_app_id"): ManifestUtil.getMetaInt(context, "lm_alhc_app_id") + "";
        return ks_app_id;
    }

    public String getAlhc_app_name(Context context) {
        ks_app_name = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_alhc_app_name"))?SpUtils.getStringValue(context,"lm_alhc_app_name"):ManifestUtil.getMetaString(context, "lm_alhc_app_name");
        return ks_app_name;
    }

    public String getBaidu_app_id(Context context) {
        baidu_app_id = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_baidu_app_id"))?SpUtils.getStringValue(context,"lm_baidu_app_id"): ManifestUtil.getMetaInt(context, "lm_baidu_app_id") + "";
        return baidu_app_id;
    }

    public String getBaidu_app_key(Context context) {
        baidu_app_key = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_baidu_app_key"))?SpUtils.getStringValue(context,"lm_baidu_app_key"):ManifestUtil.getMetaString(context, "lm_baidu_app_key");
        return baidu_app_key;
    }

    public String getGdt_app_secret_key(Context context) {
        gdt_app_secret_key = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_gdt_app_secret_key"))?SpUtils.getStringValue(context,"lm_gdt_app_secret_key"):ManifestUtil.getMetaString(context, "lm_gdt_app_secret_key");
        return gdt_app_secret_key;
    }

    public String getGdt_user_action_set_id(Context context) {
        gdt_user_action_set_id = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_gdt_user_action_set_id"))?SpUtils.getStringValue(context,"lm_gdt_user_action_set_id"):ManifestUtil.getMetaInt(context, "lm_gdt_user_action_set_id") + "";
        return gdt_user_action_set_id;
    }

    public String getKs_app_id(Context context) {
        ks_app_id = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_kuaishou_app_id"))?SpUtils.getStringValue(context,"lm_kuaishou_app_id"): ManifestUtil.getMetaInt(context, "lm_kuaishou_app_id") + "";
        return ks_app_id;
    }

    public String getKs_app_name(Context context) {
        ks_app_name = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_kuaishou_app_name"))?SpUtils.getStringValue(context,"lm_kuaishou_app_name"):ManifestUtil.getMetaString(context, "lm_kuaishou_app_name");
        return ks_app_name;
    }

    public String getNaf_track_appkey(Context context) {
        // Read from meta-data only; there is no preference override for this key.
        naf_track_appkey = ManifestUtil.getMetaString(context, "naf_track_appkey");
        return naf_track_appkey;
    }

    public String getPlantId(Context context) {
        // A naf_lm_planId of 0 falls back to fusion_lm_planId: with naf_lm_planId 0 and
        // fusion_lm_planId 12 the result is "12", and with naf_lm_planId 7 it is "7".
        pantId = ManifestUtil.getMetaInt(context, "naf_lm_planId")==0?ManifestUtil.getMetaInt(context, "fusion_lm_planId") + "":
                ManifestUtil.getMetaInt(context, "naf_lm_planId") + "";
        return pantId;
    }

    public String getTt_app_id(Context context) {
        String encode = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_tt_app_id"))?SpUtils.getStringValue(context,"lm_tt_app_id"): ManifestUtil.getMetaString(context, "lm_tt_app_id");
        // The stored value is Base64 text. It is decoded with Base64.DEFAULT and turned into a
        // String with the platform default charset; malformed Base64 makes decode throw
        // IllegalArgumentException.
        tt_app_id = new String(Base64.decode(encode,Base64.DEFAULT));
        return tt_app_id;
    }

    public String getTt_app_name(Context context) {
        tt_app_name = !TextUtils.isEmpty(SpUtils.getStringValue(context,"lm_tt_app_name"))?SpUtils.getStringValue(context,"lm_tt_app_name"): ManifestUtil.getMetaString(context, "lm_tt_app_name");
        return tt_app_name;
    }
}
