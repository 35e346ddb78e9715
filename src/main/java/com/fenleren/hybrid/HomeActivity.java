/*
 * Runs a browser-style screen around a WebViewEx. The setupLayout override binds the views and
 * hands the progress bar and swipe-refresh layout to shared WebViewClientEx and WebChromeClientEx
 * instances, which are installed on the web view. Toolbar actions, bottom navigation buttons and a
 * popup menu handle navigation, bookmarking, sharing and speech input, and open the bookmark and
 * notice screens, whose returned URLs are loaded through loadDecUrl. When mApp.isAd() is true,
 * onCreate requests ad info and shows one of three ViewPager ad popups. Back presses use a
 * two-step exit: a UserData flag is set, and mHandler clears it again after a delay.
 */
package com.fenleren.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenleren.hybrid.adapter.AdvertPagerAdapter;
import com.fenleren.hybrid.com.BaseActivity;
import com.fenleren.hybrid.com.Constant;
import com.fenleren.hybrid.com.Url;
import com.fenleren.hybrid.com.UserData;
import com.fenleren.hybrid.com.WebChromeClientEx;
import com.fenleren.hybrid.com.WebViewClientEx;
import com.fenleren.hybrid.dto.AdvertDto;
import com.fenleren.hybrid.dto.BookmarksDto;
import com.fenleren.hybrid.net.NetInterface;
import com.fenleren.hybrid.net.NetSender;
import com.fenleren.hybrid.util.BizUtil;
import com.fenleren.hybrid.util.JsonUtil;
import com.fenleren.hybrid.view.ViewPagerAD;
import com.fenleren.hybrid.view.ViewPagerIndicator;
import com.fenleren.hybrid.view.WebViewEx;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    protected CoordinatorLayout coordinatorLayout = null;
    protected WebViewEx mWebView = null;
    private ProgressBar mProgressBar = null;
    protected SwipeRefreshLayout mAreaRefresh = null;
    private ViewGroup mAreaProgress = null;
    protected TextView mTvProgress = null;

    // native web
    protected WebChromeClientEx mWebChromeClientEx = null;
    protected WebViewClientEx mWebViewClientEx = null;

    /** ad popup */
    private PopupWindow mADFullPopup = null;
    private PopupWindow mADPopup = null;

    // top
    protected EditText etSearch = null;
    protected int mSelSeo = 0;

    // info data
    protected String appUrl = "";

    protected ViewGroup areaTop = null;
    protected ViewGroup areaBottom = null;
    protected ViewGroup areaNaviBottom = null;

    // resets the app close flag after the back press timeout
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                default:
                    break;

                // Posted by onBackPressed with a 2000 ms delay. Clearing the flag means the next
                // back press shows the exit toast again instead of closing the app.
                case Constant.MSG_APP_CLOSE :
                    UserData.getInstance().setAppClose(false);
                    break;


            }

        }
    };



    private NestedScrollView nestedScrollView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main, true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // The push link that the gate kept opens instead of the app's page.
        appUrl = getString(R.string.app_url);
        String gcmLink = UserData.getInstance().getGcmLink();
        loadDecUrl(BizUtil.isEmpty(gcmLink) ? appUrl : gcmLink);

        // onCreate runs on the UI thread, so runOnUiThread runs this block at once rather than
        // queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mApp.isAd()) {
                    reqAd();

                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isConsume = true;

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The search action only empties etSearch; no search is started here.
        if (id == R.id.action_search) {
            etSearch.setText("");

        } else if (id == R.id.action_settings) {
            // The popup is anchored to the view found by the menu item's own id.
            showPopupMenu(findViewById(item.getItemId()));
        } else if (id == R.id.action_voice) {
            promptSpeechInput();

        } else {
            // Any item not handled above is passed to the superclass, whose answer decides whether
            // the click counts as consumed.
            isConsume = super.onOptionsItemSelected(item);

        }

        return isConsume;
    }


    @Override
    protected void setupLayout() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        etSearch = findViewById(R.id.etSearch);

        // web
        mWebView = findViewById(R.id.webView);

        // circle progress
        mProgressBar = findViewById(R.id.progressBar);
        mAreaProgress = findViewById(R.id.areaProgress);
        mTvProgress = findViewById(R.id.tvProgress);

        // web client
        mWebViewClientEx = WebViewClientEx.getInstance(this);
        mWebChromeClientEx = WebChromeClientEx.getInstance(this);

        // Both clients get the same progress bar, so page-load and progress callbacks update one
        // shared indicator.
        mWebViewClientEx.setmProgressBar(mProgressBar);
        mWebChromeClientEx.setmProgressBar(mProgressBar);

        // create web setting
        mWebView.setWebViewClient(mWebViewClientEx);
        mWebView.setWebChromeClient(mWebChromeClientEx);

        areaTop = findViewById(R.id.areaTop);
        areaBottom = findViewById(R.id.areaBottom);

        areaNaviBottom = findViewById(R.id.areaNaviBottom);

        // 이전
        findViewById(R.id.btnHistoryBack).setOnClickListener(this);
        // 다음
        findViewById(R.id.btnHistoryForward).setOnClickListener(this);
        // HOME
        findViewById(R.id.btnHome).setOnClickListener(this);
        // 새로고침
        findViewById(R.id.btnRefresh).setOnClickListener(this);
        // SHARE
        findViewById(R.id.btnShare).setOnClickListener(this);

        // SwipeRefreshLayout
        nestedScrollView = findViewById(R.id.nestedScrollView);
        mAreaRefresh = findViewById(R.id.areaSwipeRefresh);
        // The swipe-to-refresh layout is optional. If the layout has none, the clients never
        // receive a refresh view or scroll view.
        if (mAreaRefresh != null) {
            // Add the colors of the progress animation
            mAreaRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            mAreaRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is turned on explicitly. Both clients are given this layout
                    // below, so they are the ones that can act on it during the reload.
                    mAreaRefresh.setRefreshing(true);

                    // Any load in progress is stopped first, so the reload starts from the current
                    // page instead of racing a pending navigation.
                    mWebView.stopLoading();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.reload();

                        }
                    });

                }
            });
            mWebViewClientEx.setSwipeRefresh(mAreaRefresh);
            mWebChromeClientEx.setSwipeRefresh(mAreaRefresh);
            mWebChromeClientEx.setNestedScrollView(nestedScrollView);

        }


    }



    @Override
    protected void setupWindowAnimations() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad popups' windows go with the screen.
        if (mADFullPopup != null) mADFullPopup.dismiss();
        if (mADPopup != null) mADPopup.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a bookmark from the current page's title, URL and favicon, stamped with the current
     * epoch milliseconds as a string. It appends the bookmark as Gson JSON to the array stored
     * under SP_KEY_BOOKMARK and writes the whole array back.
     */
    protected void addBookMark() {

        BookmarksDto dto = new BookmarksDto();
        dto.setDate_added(String.valueOf(System.currentTimeMillis()));
        dto.setName(mWebView.getTitle());
        dto.setType("url");
        dto.setUrl(mWebView.getUrl());

        Bitmap bm = mWebView.getFavicon();

        // Without a favicon the icon path stays empty; otherwise the bitmap is written to a file
        // by BizUtil and its absolute path is stored.
        String faviconPath =  "";

        if (bm != null) {
            faviconPath = BizUtil.bitmapToFile(this, bm).getAbsolutePath();

        }

        dto.setIcon(faviconPath);

        Gson gson = new Gson();

        JSONArray jarry = JsonUtil.createJSONArray(mApp.getSharedPreferences()
                .getString(Constant.SP_KEY_BOOKMARK, null));
        jarry.put(JsonUtil.createJSON(gson.toJson(dto)));

        mApp.setSharedPreferences(Constant.SP_KEY_BOOKMARK, jarry.toString());


        // The new entry is always last. For example, with three saved bookmarks the array grows to
        // four and idx is 3, which is passed to the edit screen under REQ_BOOKMARK_EDIT.
        final int idx = jarry.length() -1;
        Snackbar.make(coordinatorLayout, getString(R.string.msg_add_bookmark), Snackbar.LENGTH_LONG)
                .setAction(R.string.label_modify, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(v.getContext(), BookMarkEditActivity.class);
                        intent.putExtra(Constant.INTENT_BOOKMARK_ID, idx);

                        startActivityForResult(intent, Constant.REQ_BOOKMARK_EDIT);



                    }
                }).show();

    }

    /**
     * Two-step exit: the first back press with no web history shows a toast and arms the flag for
     * 2 seconds. A second press inside that window finishes the activity and kills the process.
     */
    @Override
    public void onBackPressed() {

        // The flag is true only if an earlier press armed it and the delayed MSG_APP_CLOSE message
        // has not yet cleared it.
        if (UserData.getInstance().isAppClose()) {

            mWebView.stopLoading();
            // The pending reset message is dropped and the flag cleared before exiting, so no
            // stale state remains in the UserData singleton.
            mHandler.removeMessages(Constant.MSG_APP_CLOSE);
            UserData.getInstance().setAppClose(false);

            finish();
            // After finish, the current process is terminated outright.
            android.os.Process.killProcess(android.os.Process.myPid());

        } else {

            // web view back
            if (mWebView != null && mWebView.canGoBack()) {
                // As long as the web view has history, back moves through pages and never arms the
                // exit flag.
                mWebView.goBack();

            } else {

                if (!UserData.getInstance().isAppClose()) {
                    // show toast
                    Toast.makeText(this, getResources().getString(R.string.msg_cloase), Toast.LENGTH_SHORT).show();

                    UserData.getInstance().setAppClose(true);
                    // MSG_APP_CLOSE is handled by mHandler, which clears the flag after 2000 ms.
                    mHandler.sendEmptyMessageDelayed(Constant.MSG_APP_CLOSE, 2000);
                }
            }
        }
    }

    /**
     * Dispatches the bottom navigation buttons registered in setupLayout; any other view id goes
     * to BaseActivity.onClick.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.btnHistoryBack) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (id == R.id.btnHistoryForward) {
            if (mWebView != null && mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (id == R.id.btnRefresh) {
            if (mWebView != null) {
                mWebView.reload();
            }

        } else if (id == R.id.btnShare) {
            sendShare();

        } else if (id == R.id.btnHome) {
            // Sets the client's history-clear flag before loading appUrl, so the client can treat
            // the home load differently from normal navigation.
            mWebViewClientEx.setHistoryClear(true);
            loadDecUrl(appUrl);
        } else {

            super.onClick(v);
        }


    }


    /**
     * Loads the url returned from the bookmark or message screen
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // REQ_BOOKMARK comes from the bookmark list and returns a URL extra. REQ_NOTICS comes from
        // the notice screen and returns the target in the intent's data Uri. Other codes, such as
        // REQ_CODE_SPEECH_INPUT and REQ_BOOKMARK_EDIT, are passed to the superclass.
        switch (requestCode) {
            case Constant.REQ_BOOKMARK :

                if (resultCode == RESULT_OK) {
                    // Loading only happens on RESULT_OK and when the returned string is not empty
                    // per BizUtil.isEmpty.
                    String url = data.getStringExtra(Constant.INTENT_BOOKMARK_URL);

                    if (!BizUtil.isEmpty(url)) {
                        loadDecUrl(url);
                    }
                }

                break;

            case Constant.REQ_NOTICS :

                if (resultCode == RESULT_OK) {

                    Uri targetUri = data.getData();

                    // The Uri is converted to a string and loaded by loadDecUrl, which decodes it
                    // only when it is encoded whole.
                    if (!BizUtil.isEmpty(targetUri.toString())) {
                        loadDecUrl(targetUri.toString());
                    }

                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {
        // Starts a free-form speech recognizer in the default locale under REQ_CODE_SPEECH_INPUT,
        // which has no case in onActivityResult here, so the result goes to the superclass.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Locale.getDefault().toLanguageTag() : Locale.getDefault().toString().replace('_', '-'));
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.msg_speech_prompt));
        try {
            startActivityForResult(intent, Constant.REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the settings popup. One item opens the current URL in an external ACTION_VIEW
     * handler, and the other two open the bookmark list and notices for a result.
     * Unknown items return false so the menu does not treat them as handled.
     */
    private void showPopupMenu(View view) {

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.popup_main);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem itemMenu) {

                boolean isHandled = true;

                int id = itemMenu.getItemId();

                if (id == R.id.action_borwser) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mWebView.getUrl()));
                    startActivity(intent);
                } else if (id == R.id.action_bookmark) {

                    Intent intent = new Intent(getApplicationContext(), BookMarkActivity.class);
                    startActivityForResult(intent, Constant.REQ_BOOKMARK);

                } else if (id == R.id.action_add_bookmark) {
                    addBookMark();

                } else if (id == R.id.action_message) {
                    Intent intent = new Intent(getApplicationContext(), NoticsActivity.class);
                    startActivityForResult(intent, Constant.REQ_NOTICS);

                } else {
                    isHandled = false;
                }

                return isHandled;
            }
        });

        popupMenu.show();
    }


    private void reqAd() {

        // reqTime is the current day formatted as eight digits, year then month then day, and is
        // sent along with the ad request.
        SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
        sdf.applyPattern("yyyyMMdd");
        String reqTime = sdf.format(System.currentTimeMillis());

        NetSender.reqGetAdInfo(this, new NetInterface() {
            @Override
            public void responseData(int status, String code, JSONObject jObj) {

                // Only a response code equal to the SUCCESS code is processed; any other response
                // is ignored and no popup is shown.
                if (Url.NetCode.SUCCESS.getCode().equals(code)) {

                    Gson gson = new Gson();

                    JSONArray listAdInfo = JsonUtil.getJSONArray(jObj, Url.ResTag.LIST_AD_INFO);

                    ArrayList<AdvertDto> listData = new ArrayList<>();
                    for (int i=0;i<listAdInfo.length();i++) {
                        JSONObject item = JsonUtil.getJSONObject(listAdInfo, i);

                        listData.add(gson.fromJson(item.toString(), AdvertDto.class));

                    }

                    // show ad
                    String adType = "A";
                    // Only the first ad's type picks the popup for the whole list. An empty list
                    // keeps the default "A" and shows no popup.
                    if (listData.size() > 0) {
                        adType = listData.get(0).getAdType();
                    }

                    if ("A".equals(adType)) {

                        boolean isShow = chkOneDay();

                        if (isShow && listData.size() > 0) {
                            showAdFull(listData);
                        }

                    } else if ("C".equals(adType)) {
                        showAdCircle(listData);
                    } else {
                        // Any type other than "A" or "C" falls back to the bar popup, and the type
                        // string is passed along.
                        showAdBar(listData, adType);
                    }

                } // end if

            }
        }, reqTime);

    }

    /**
     * Finds the pager in the inflated popup and, if the layout has an indicator, links it with the
     * page count. It switches on auto-rolling and returns the pager; the caller sets the adapter
     * afterwards.
     */
    private ViewPagerAD getViewPager(ViewGroup popupView, int size) {
        // View인스턴스로 ViewPager 위젯에 접근
        ViewPagerAD pager = popupView.findViewById(R.id.pager);

        // Pager에 인디케이터 설정 및 이벤트 처리
        ViewPagerIndicator indicator = popupView.findViewById(R.id.pagerIndicator);
        if (indicator != null) {
            indicator.setPager(pager, size);
        }

        // Pager의 자동 롤링 메소드 호출
        pager.setIsAuto(true);

        return pager;
    }

    /**
     * Returns false to suppress the full ad while less than an hour has passed since the timestamp
     * saved under SP_KEY_AD. For example, a stored 09:50 and a current 10:05 give false, while a
     * current 10:50, or 09:50 on another day, gives true. Nothing stored means true.
     */
    private boolean chkOneDay() {

        boolean result = true;

        String stringData = mApp.getSharedPreferences()
                .getString(Constant.SP_KEY_AD, null);

        if (!BizUtil.isEmpty(stringData)) {

            Calendar storedCal = Calendar.getInstance();
            Calendar curCal = Calendar.getInstance();

            // The stored value is the epoch-millisecond string written by the full ad's close
            // button when its checkbox is ticked.
            storedCal.setTimeInMillis(Long.parseLong(stringData));
            curCal.setTimeInMillis(System.currentTimeMillis());

            if (curCal.getTimeInMillis() - storedCal.getTimeInMillis() < 60 * 60 * 1000) {
                result = false;
            }

        }

        return result;
    }

    /**
     * Shows the multi-page full ad centred on screen, offset by the status bar height. Closing it
     * with the checkbox ticked records the current time under SP_KEY_AD, which chkOneDay reads
     * before the next full ad.
     */
    private void showAdFull(List<AdvertDto> listData) {

        // layout
        ViewGroup popupView = (ViewGroup)this.getLayoutInflater().inflate(R.layout.popup_ad_full, null);

        ViewPagerAD pager = getViewPager(popupView, listData.size());
        pager.setAdapter(new AdvertPagerAdapter(this, R.layout.row_ad_full, listData));

        final CheckBox chkOneday = popupView.findViewById(R.id.chkOneDay);

        //  close button
        popupView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mADFullPopup != null && mADFullPopup.isShowing()){
                    mADFullPopup.dismiss();
                }

                // The timestamp is saved only on close, and only when the box is ticked.
                // Dismissing without ticking leaves chkOneDay's result unchanged.
                if (chkOneday.isChecked()) {
                    mApp.setSharedPreferences(Constant.SP_KEY_AD, String.valueOf(System.currentTimeMillis()));
                }
            }
        });

        mADFullPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mADFullPopup.setAnimationStyle(R.style.ANI_POP_SLIDE);
        mADFullPopup.showAtLocation(popupView, Gravity.CENTER, 0, BizUtil.getStatusBarHeight(this));

    }

    /**
     * Shows the bar ad at the bottom, lifted by the navigation bar height, with the slide
     * animation. It uses the same pager setup as the other ads but a bar row layout and no one-day
     * checkbox.
     */
    private void showAdBar(List<AdvertDto> listData, String adType) {

        // layout
        ViewGroup popupView = (ViewGroup)this.getLayoutInflater().inflate(R.layout.popup_ad_bar, null);

        ViewPagerAD pager = getViewPager(popupView, listData.size());
        pager.setAdapter(new AdvertPagerAdapter(this, R.layout.row_ad_bar, listData));

        //  close button
        popupView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mADPopup != null && mADPopup.isShowing()){
                    mADPopup.dismiss();
                }

            }
        });

        mADPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mADPopup.setAnimationStyle(R.style.ANI_POP_SLIDE);
        mADPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, BizUtil.getNavigationBarHeight(this));

    }
    /**
     * Shows the circle ad in the bottom-left corner, lifted by the navigation bar height, with the
     * circle animation. Its close button dismisses whatever popup mADPopup currently holds.
     */
    private void showAdCircle(List<AdvertDto> listData) {
        // layout
        ViewGroup popupView = (ViewGroup)this.getLayoutInflater().inflate(R.layout.popup_ad_circle, null);

        ViewPagerAD pager = getViewPager(popupView, listData.size());
        pager.setAdapter(new AdvertPagerAdapter(this, R.layout.row_ad_circle, listData));

        //  close button
        popupView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mADPopup != null && mADPopup.isShowing()){
                    mADPopup.dismiss();
                }

            }
        });


        mADPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mADPopup.setAnimationStyle(R.style.ANI_POP_CIRCLE);
        mADPopup.showAtLocation(popupView, Gravity.BOTTOM | Gravity.LEFT, 0, BizUtil.getNavigationBarHeight(this));
    }

    /**
     * Shares the current page URL as plain text through the system chooser, titled with the share
     * label.
     */
    private void sendShare() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,getString(R.string.label_share)));
    }


    /**
     * Loads a URL that has a scheme as it is; only an encoded one, whose scheme separator is
     * escaped, is URL-decoded as UTF-8 first. For example, "http%3A%2F%2Fx%2F" becomes "http://x/"
     * while "http://x/?q=a%26b+c" stays. An encoded URL with a bad escape loads nothing.
     */
    private void loadDecUrl(String url) {

        try {
            mWebView.loadUrl(Uri.parse(url).getScheme() != null ? url : URLDecoder.decode(url, "utf-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {

        }

    }


}
