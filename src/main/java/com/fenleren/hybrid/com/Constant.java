/*
 * Shared names and numbers: preference keys, Intent extra keys, push payload keys, HTTP timeouts,
 * a handler message code, notification ids and request codes.
 */
package com.fenleren.hybrid.com;

public class Constant {
    public static final String CHAR_SET = "utf-8";
    public static final String USER_AGENT = "APP_AUTOBUILDER_ANDROID";

    public static final String SP_KEY_FIRST_APP = "SP_KEY_FIRST_APP";
    /**
     * Key under which BaseApplication stores the generated device id.
     */
    public static final String SP_KEY_UUID = "SP_KEY_UUID";
    public static final String SP_KEY_COOKIE = "SP_KEY_COOKIE";
    public static final String SP_KEY_BOOKMARK = "SP_KEY_BOOKMARK";
    public static final String SP_KEY_NOTI_EVENT = "SP_KEY_NOTI_EVENT";
    public static final String SP_KEY_AD = "SP_KEY_AD";

    public static final String INTENT_BOOKMARK_ID = "INTENT_BOOKMARK_ID";
    public static final String INTENT_BOOKMARK_URL = "INTENT_BOOKMARK_URL";
    public static final String INTENT_PUSH_TITLE = "INTENT_PUSH_TITLE";

    /**
     * Field names read from a push payload, numbered only by their position.
     */
    public static final String INTENT_GCM_KEY1 = "title";
    public static final String INTENT_GCM_KEY2 = "msg";
    public static final String INTENT_GCM_KEY3 = "link";
    public static final String INTENT_GCM_KEY4 = "popImgUrl";
    public static final String INTENT_GCM_KEY5 = "id";
    public static final String INTENT_GCM_KEY6 = "notiImgUrl";


    /**
     * Timeouts whose unit is set by the code that builds the HTTP client; the write timeout is ten
     * times the connect and read ones.
     */
    public static final int HTTP_CONN_TIMEOUT = 3;
    public static final int HTTP_READ_TIMEOUT = 3;
    public static final int HTTP_WRITE_TIMEOUT = 30;

    /* 핸들러 메세지 */
    public static final int MSG_APP_CLOSE = 112;

    /* 노티바 NOTI ID */
    public static final int NOTI_EVENT_ID = 151;
    public static final int NOTI_UPDATE_ID = 152;
    public static final int NOTI_STATUS_ID = 153;

    /**
     * Request codes 128 to 134 are all distinct, so result callbacks can tell the requests apart.
     */
    public static final int REQ_PERMISSIONS = 128;
    public static final int REQ_FILE = 129;
    public static final int REQ_CODE_SPEECH_INPUT = 130;
    public static final int REQ_BOOKMARK = 131;
    public static final int REQ_BOOKMARK_EDIT = 132;
    public static final int REQ_NOTICS = 133;
    public static final int REQ_NOW = 134;
}
