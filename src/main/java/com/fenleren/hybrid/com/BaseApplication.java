/*
 * Application object holding process-wide settings. onCreate reads the version code, then loads or
 * creates a device id and publishes it to the UserData singleton. The id is built once from the
 * Android ID, with the Wi-Fi MAC address or a random UUID as fallbacks, and saved under
 * Constant.SP_KEY_UUID so later launches reuse it. Default shared preferences are opened lazily by
 * the accessors or eagerly in onCreate, and every write is committed synchronously. A static
 * initializer also builds a shared thread pool, LOG_THREAD_POOL, before any instance exists.
 */
package com.fenleren.hybrid.com;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.fenleren.hybrid.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseApplication extends Application {

    private SharedPreferences sharedPreferences;
    private String uuid;
    private String verCode;
    /**
     * Defaults are ads on and goods off until a caller changes them; neither flag is persisted
     * here.
     */
    private boolean isAd = true;
    private boolean isGood = false;


    public BaseApplication() {

    }

    static {
        // Runs at class load, before the static declarations further down. Those declare
        // sThreadFactory and LOG_THREAD_POOL without initializers, so the values init assigns
        // survive, and the pool sizes are compile-time constants already known at this point.
        init();
    }

    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return sharedPreferences;
    }

    /**
     * Picks the editor method from the runtime type: Boolean and Integer keep their type, and
     * anything else is stored through String.valueOf, so a Long 5 becomes "5" and null becomes
     * "null"; commit writes before returning.
     */
    public void setSharedPreferences(String key, Object val) {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }

        if (val instanceof Boolean) {
            sharedPreferences.edit().putBoolean(key, (Boolean) val).commit();
        } else if (val instanceof Integer) {
            sharedPreferences.edit().putInt(key, (Integer) val).commit();
        } else {
            sharedPreferences.edit().putString(key, String.valueOf(val)).commit();
        }
    }

    /**
     * Chosen at compile time when the argument's static type is HashSet<String>, so the set is
     * stored as a string set rather than as one string.
     */
    public void setSharedPreferences(String key, HashSet<String> val) {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        sharedPreferences.edit().putStringSet(key, val).commit();
    }

    public void setVerCode(String val) {
        verCode = val;
    }

    public String getVerCode() {
        return verCode;
    }

    public boolean isAd() {
        return this.isAd;
    }

    public void setIsAd(boolean ad) {
        this.isAd = ad;
    }

    public boolean isGood() {
        return this.isGood;
    }

    public void setIsGood(boolean good) {
        this.isGood = good;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        PackageInfo i = null;
        try {
            i = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(this.getClass().getSimpleName(), "NameNotFoundException : " + e.getMessage());
        }

        if (i != null) {
            // versionCode becomes a decimal string, e.g. 12 gives "12"; if the package lookup
            // failed, verCode stays null.
            verCode = i.versionCode + "";
        }

        // A stored id wins, so a new id is generated only on the first launch or after the
        // preferences are cleared.
        uuid = sharedPreferences.getString(Constant.SP_KEY_UUID, null);
        Log.d(this.getClass().getSimpleName(), "uuid  : " + uuid);

        // 해당 값이 없으면 새로 생성한 뒤 저장
        if (uuid == null) {

            // androidId 값 구하기
            String androidId = "" + Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            UUID uuid = null;

            try {
                // One fixed Android ID value is not used as a seed; for it the Wi-Fi MAC address
                // is tried, with a random UUID as the last resort. nameUUIDFromBytes is
                // deterministic, so the same seed always yields the same id.
                if (!"9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf-8"));
                } else {
                    WifiManager wimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    String macAddress = wimanager.getConnectionInfo().getMacAddress();
                    if (macAddress != null)
                        uuid = UUID.nameUUIDFromBytes(macAddress.getBytes("utf-8"));
                    else
                        uuid = UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The local uuid shadows the field, so the field is reached through this; the string
            // form is then saved for later launches.
            this.uuid = uuid.toString();
            this.setSharedPreferences(Constant.SP_KEY_UUID, this.uuid);
        }
        // Runs on every launch, whether the id was loaded or freshly made.
        UserData.getInstance().setUuid(this.uuid);
    }

    private static void init() {
        sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named AsyncTask #1, #2 and so on, and the atomic counter keeps the
                // numbers unique when threads are created from several callers.
                return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
            }
        };

        // The queue holds at most 50 waiting tasks. ThreadPoolExecutor starts threads beyond the
        // 30 core ones only when the queue is full, up to 100, and by default rejects further
        // tasks with RejectedExecutionException. Idle non-core threads end after one second.
        BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(50);
        LOG_THREAD_POOL = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    public static ThreadFactory sThreadFactory;

    public static Executor LOG_THREAD_POOL;

    private static final int CORE_POOL_SIZE = 30;

    private static final int MAX_POOL_SIZE = 100;

    private static final int KEEP_ALIVE_TIME = 1;
}
