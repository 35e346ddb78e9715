/*
 * Process-wide holder of user and session state, reached through getInstance. The instance is
 * created on the first call, and the same object is returned afterwards. Fields are plain getters
 * and setters with no persistence, so values last only as long as the process.
 * BaseApplication.onCreate fills uuid on each launch.
 */
package com.fenleren.hybrid.com;

import android.content.Context;
import android.os.Message;

public class UserData {

    /**
     * Created lazily; volatile, so a write by one thread is visible to the others.
     */
    private static volatile UserData userData = null;
    /**
     * Keeps whatever Context was last set, including an activity, until it is replaced.
     */
    private Context topContext = null;
    /**
     * Strings start empty rather than null, so reads before any setter return an empty string.
     */
    private String uuid = "";
    private String regId = "";
    private String packages = "";

    //GCM 관련 데이터
    private String gcmLink = "";

    //사용자 아기 정보
    private String babyName = "";
    private String babyday = "";

    //관리자 여부
    private boolean isAdmin = false;

    //앱 종료
    private boolean isAppClose = false;

    /**
     * Kept for later use until it is replaced or set to null.
     */
    private Message webMessage = null;

    public static UserData getInstance() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    public Context getTopContext() {
        return topContext;
    }

    public void setTopContext(Context context) {
        this.topContext = context;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getGcmLink() {
        return gcmLink;
    }

    public void setGcmLink(String gcmLink) {
        this.gcmLink = gcmLink;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabyday() {
        return babyday;
    }

    public void setBabyday(String babyday) {
        this.babyday = babyday;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isAppClose() {
        return isAppClose;
    }

    public void setAppClose(boolean appClose) {
        isAppClose = appClose;
    }

    public Message getWebMessage() {
        return webMessage;
    }

    public void setWebMessage(Message webMessage) {
        this.webMessage = webMessage;
    }
}
