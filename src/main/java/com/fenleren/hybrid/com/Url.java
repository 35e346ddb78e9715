/*
 * Server addresses and protocol vocabulary for the app's API calls. IP comes from the system
 * property hybrid.server when it is set and otherwise from a built-in host, and SERVER appends
 * /AutoBuilder/ to it. Both are fixed when the Url class is first initialized, so the property
 * must be set before then. ReqTag and ResTag hold the names used in requests and responses, ReqID
 * binds each call to an endpoint name, HTTP method and host, and NetCode lists the result codes as
 * strings.
 */
package com.fenleren.hybrid.com;

public class Url {

    public static final String OS_TYPE = "A";

    /* 서버 IP: the system property hybrid.server points it elsewhere (the stand-in on 127.0.0.1) */
    public static final String IP = System.getProperty("hybrid.server", "http://api.appbuilder.example");
    /**
     * File host, kept separate from IP and not changed by the hybrid.server property.
     */
    public static final String IP_FILE = "http://file.appbuilder.example";

    /* 공용 서버 */
    public static final String SERVER = IP + "/AutoBuilder/";


    /**
     * Parameter names sent in requests; the strings are the names used on the wire.
     */
    public static class ReqTag {
        public static final String APP_ID = "appId";
        public static final String OS_TYPE = "osType";
        public static final String VER_CODE = "verCode";
        public static final String UUID = "uuid";
        public static final String GCM_DEV_ID = "token";
        public static final String GCM_SOUND = "sound";
        public static final String GCM_LINE_NO = "lineNo";

        public static final String TRACKER_ID = "trackerId";
        public static final String TODAY = "today";
        public static final String SCREEN_NAME = "screenName";
        public static final String CMD_TYPE = "cmdType";
        public static final String IDENTIFY = "identify";

        public static final String NEXT_ID = "nextId";
        public static final String IS_SHOW = "isShow";
    }

    /**
     * Field names read from responses; some share their string with ReqTag, such as APP_ID,
     * TRACKER_ID and SCREEN_NAME.
     */
    public static class ResTag {
        public static final String ERR_MSG = "errMsg";
        public static final String APP_ID = "appId";

        public static final String TYPE = "type";
        public static final String BG_IMG = "bgImg";

        public static final String USE_AD = "useAd";

        public static final String GOOD_Img = "goodImg";
        public static final String GOOD_NM = "goodNm";
        public static final String GOOD_TEXT = "goodText";
        public static final String GOOD_URL = "goodUrl";
        public static final String USE_GOOD = "useGood";
        public static final String GOOT_LIST = "goodList";

        public static final String TRACKER_ID = "trackerId";

        public static final String AD_TYPE = "adType";
        public static final String SCREEN_NAME = "screenName";
        public static final String START_DATE = "startDate";
        public static final String END_DATE = "endDate";
        public static final String LINK_URL = "linkUrl";
        public static final String IMG_URL = "imgUrl";
        public static final String LIST_AD_INFO = "listAdInfo";

        public static final String PUSH_REG_DATE = "regDate";
        public static final String PUSH_LIST = "pushList";
        public static final String PUSH_TITLE = "title";
        public static final String PUSH_MSG = "msg";
        public static final String PUSH_IMG_FILE = "imgFile";
        public static final String PUSH_LINK = "link";
        public static final String PUSH_IDENTIFY = "identify";
        public static final String PUSH_TOTAL_COUNT = "totalCnt";
        public static final String PUSH_REQ_CNT = "reqCnt";

        public static final String IS_UPDATE = "isUpdate";
        public static final String IS_BLOCK = "isBlock";
        public static final String INS_DATE = "insDate";
    }

    /**
     * Each constant carries an endpoint name, an HTTP method and a host; every one listed uses
     * POST against SERVER.
     */
    public enum ReqID {

        /**
         * getReqUrl gives SERVER + "GetAppInfo", that is IP + "/AutoBuilder/GetAppInfo".
         */
        REQ_GET_APPINFO("GetAppInfo", "POST", SERVER),
        REQ_GET_ADINFO("AdInfo", "POST", SERVER),
        REQ_GET_GOODLIST("GetGoodList", "POST", SERVER),
        REQ_GET_PUSHCONT("GetPushCont", "POST", SERVER),

        REQ_SET_PUSHINFO("SetPushInfo", "POST", SERVER),
        /**
         * The endpoint name is UdpPushInfo, which differs from the constant's own name.
         */
        REQ_SET_PUSHSETTING("UdpPushInfo", "POST", SERVER),
        REQ_SET_ANALYTICS("SetAnalytics", "POST", SERVER),
        /**
         * Both list constants point at the same endpoint, so callers can tell them apart only by
         * the constant itself.
         */
        REQ_GET_PUSHLIST("GetPushList", "POST", SERVER),
        REQ_GET_PUSHLIST_MORE("GetPushList", "POST", SERVER);


        private String method;
        private String reqMode;
        private String host;

        ReqID(String method, String reqMode, String host) {
            this.method = method;
            this.reqMode = reqMode;
            this.host = host;
        }

        public String getReqMethod() {
            return method;
        }

        public String getReqMode() {
            return reqMode;
        }

        public String getHost() {
            return host;
        }

        /**
         * Plain concatenation with no separator, so the host must end with a slash, as SERVER
         * does.
         */
        public String getReqUrl() {
            return host + method;
        }
    }

    /**
     * Result codes are held as strings: SUCCESS is "0", DATA_SUCCESS is "200" and errors are
     * negative, so comparisons use the string from getCode.
     */
    public enum NetCode {
        SUCCESS("0"),
        DATA_SUCCESS("200"),
        ERR_SERVER_301("-301"),
        ERR_SERVER_302("-302"),
        ERR_NETWORK("-1"),
        ERR_NETWORK_TIMEOUT("-2"),
        ERR_NETWORK_JSON("-3"),
        ERR_NETWORK_IO("-4"),
        ERR_NETWORK_URL("-5"),
        ERR_FILE_EXCEPTION("-80"),
        ERR_DATA_FAIL("-77"),
        ERR_UNKNOWN("-99");

        private String code;

        NetCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

}
