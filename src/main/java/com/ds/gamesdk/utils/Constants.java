/*
 * Holds shared keys, file paths, message codes and two mutable flags used across the SDK. The
 * string keys name stored preference entries; DS_IMAGE_LENGTH is the key XxHttpUtil reads to
 * decide whether to skip a download. The paths point under the external storage root.
 */
package com.ds.gamesdk.utils;

import android.os.Environment;

import com.ds.gamesdk.net.status.DsBaseInfo;

public class Constants {

    public static final String ACTIVATE_XML = "activate_xml";
    public static final String FLAG = "dsflag";

    // xml存储
    public static final String DS_INFO = "ds_info";
    public static final String DS_PASSWORD = "ds_password";
    public static final String DS_ACCOUNT = "ds_account";
    public static final String DS_ISSAVE = "ds_issave";
    /**
     * XxHttpUtil compares a response's content length with the int stored under this key.
     */
    public static final String DS_IMAGE_LENGTH = "ds_image_length";

    public static final String YES = "yes";
    public static final String NO = "no";

    public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ds/logininfo";

    public static final String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ds/logininfo" + "/logininfo.ini";

    /**
     * Static finals are computed once, when Constants is first initialized, so the gAppId value at
     * that moment is fixed into both per-game paths. Later changes to DsBaseInfo.gAppId do not
     * update them.
     */
    public static final String ACCOUNT_DIR_PATH_BY_GAME = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ds/logininfo_" + DsBaseInfo.gAppId;

    public static final String ACCOUNT_FILE_PATH_BY_GAME = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/ds/logininfo_" + DsBaseInfo.gAppId + "/logininfo.ini";

    public static final int HANDLER_RUNONBACKGROUND = 10002;
    public static final int HANDLER_RUNONFOREGROUND = 10017;
    public static final int HANDLER_POP_SHOW = 10020;
    public static final int HANDLER_FLOAT_SMALL = 10021;
    public static final int HANDLER_POSITION_RIGHT = 10022;
    public static final int HANDLER_FLOAT_MOVE = 10023;
    public static final int HANDLER_POPDISMISS = 10024;
    public static final int HANDLER_POP_HINT = 10025;
    public static final int HANDLER_POSITION_LEFT = 10026;

    public static final int PAYRESULTEND = 10033;

    /**
     * These two flags are not final, so any code can change them, and all readers share the same
     * value.
     */
    public static boolean PAYDIALOGSHOWING = false;
    public static boolean ISPAYCALLBACK = false;

}
