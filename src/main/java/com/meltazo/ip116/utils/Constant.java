/*
 * Holds process-wide values in plain static fields: fixed String and int constants next to
 * non-final flags and counters that any class can read or overwrite. The mutable fields have no
 * accessors or locking here, so each write is seen by every later reader in the process, and their
 * meaning depends wholly on the code that sets them.
 */
package com.meltazo.ip116.utils;

public class Constant {
    /**
     * Starts at -1, not 0, which keeps "not yet counted" apart from a count of zero devices.
     */
    public static int DEVICE_COUNT = -1;
    public static final int ADD_BACK_RESULT = 2;
    public static boolean ADD_NEW_DEVICE_SUCCESS = false;
    public static boolean FULLSCREEN = false;
    public static final String DEVIDE_ADD_NEW = "device_add_new";
    public static boolean DELETE_DEVICE = false;
    public static boolean DELETE_PHOTO_VIEW_ITEM = false;
    public static final String IS_FULLSCREEN = "is_fullscreen";
    public static boolean SCROLLBOTTOM = false;
    public static final String EXIT_CLOSE_BROADCASTS = "exit_close_broadcasts";
    public static final String DEVIDE_LIST = "device_list";
    public static final String DEVIDE_LIST_ADAPTER = "device_list_adapter";
    public static final String DEVIDE_PLAY = "device_play";
    public static boolean INITIALIZE = false;
    public static boolean LIST_SCROLL = false;
    public static boolean PLAY = false;
    public static boolean VIDEO_TIME_OUT = false;
    /**
     * Same text as FileUtils.Account, which names the storage folder; a change to one leaves the
     * other as it was.
     */
    public static final String ACCOUNT_NAME = "IP116_Vendor";
    public static boolean START = false;
    public static boolean CICLE_START = false;
    public static boolean GOTONEXT = false;
    public static boolean HIGHVIDEO = false;
    /**
     * Screen size starts at 0 and stays 0 until some caller assigns it, so dividing by it before
     * then fails.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    /**
     * Hex literals: these message codes are 9, 4, 8 and 6, next to the decimal codes 5, 10, 12 and
     * 13 below, and all eight are distinct.
     */
    public static final int START_VIDEO_TEXT_VISIBLE = 0x00000009;
    public static final int AUDIO_TIME_OUT = 0x00000004;
    public static final int TALK_START_FAIL = 0x00000008;
    public static final int MSG_SHOW_TOAST = 0x00000006;
    public static final int DEVICE_TIME_OUT = 5;
    public static final int ADD_BACK_RESULT_TT = 10;
    public static boolean CHANGE_PASSWORD_SUCCESSED = false;
    public static final int BAR_WHICH_DO_WHAT = 12;
    public static final int STOP_TO_HIDE = 13;
    public static final String DEFAULT_NAME = "admin";
    public static final String EXTRA_REQUEST_CODE = "ipsix_view_photo_request";
    public static final String SNAP_LIST = "ipsix_snap_list";
    public static final String SNAP_POSITION = "ipsix_snap_position";
    public static final String RECODE_PATH = "ipsix_recode_path";
    /**
     * Negative value, so it can't collide with any of the non-negative int codes in this class.
     */
    public static final int DEFAUL_CHANNEL_SESSION = -51;
    public static final String CALLBACK = "onDecFrame";

    public static final String MYFOLDER_SEND_BROADCAST = "myfolder_send_broadcast";
    
    
    public static String CURRENT_DEVICE_ID = "";
    public static String AP_NAME = "HD WiFi Cam";
    /**
     * Mutable counter that also starts at -1, like DEVICE_COUNT.
     */
    public static int list = -1;
}
