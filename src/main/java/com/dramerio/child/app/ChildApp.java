package com.dramerio.child.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.dramerio.child.activity.LoadingActivity;
import com.dramerio.child.activity.LoginActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.model.UserInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @desc: 系统配置、入口
 */
public class ChildApp extends Application {

    /**
     * This is set in onCreate.
     */
    private static ChildApp instance;

    private static String avatarFileName = "head.jpg";

    private static String tempFileName = "temp.jpg";

    public static String avatarPath;

    public static String tempAvatarPath;// 临时头像

    public static UserInfo currentUser = new UserInfo();

    private List activities = new LinkedList();

    public static String alias;

    public static int userRole;

    // 百度地图
    public BMapManager mapManager = null;

    public boolean mapKeyValid = true;

    /**
     * Until onCreate sets instance, this builds a separate ChildApp object.
     */
    public static synchronized ChildApp getInstance() {
        if (instance == null) {
            instance = new ChildApp();
        }
        return instance;
    }

    /**
     * The memory cache is 2 × 1024 × 1024 = 2 MB. The disk cache is 50 MB and holds at most 100
     * files. Five threads load images, and LIFO loads the newest requests first.
     */
    public static void initImageLoader(Context mContext) {
        // Initialize ImageLoader with configuration.

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(1024 * 1024 * 50).diskCacheFileCount(100).threadPoolSize(5).build();

        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before initMap, because the map listener reads getInstance() and would
        // otherwise get a separate object.
        instance = this;
        initMap(this);
        avatarPath = AppUtils.getStorageDir() + avatarFileName;
        tempAvatarPath = AppUtils.getStorageDir() + tempFileName;// 临时图片

        // 设置是否开启debug模式，默认为false，开启debug后可查看相关接口运行日志
        //推送的初始化
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        Intent intent = new Intent();
        // An implicit action limited to this package, so the service can only resolve to this app.
        intent.setAction("com.dramerio.child.app.service.UpLocationService");
        intent.setPackage(getPackageName());
        startService(intent);
        // Bugly
        CrashReport.UserStrategy crashConfig = new CrashReport.UserStrategy(getApplicationContext());
        crashConfig.setAppChannel(AppConstants.bugTag);
        crashConfig.setAppVersion(AppUtils.getVersionName(this));
        crashConfig.setAppReportDelay(5 * 1000L);
        CrashReport.initCrashReport(this, AppConstants.buglyAppId, false);
        // The user id is turned into a string. Before any login it is whatever
        // SessionUtils.getUserId returns.
        CrashReport.setUserId(SessionUtils.getUserId(this) + "");
        initImageLoader(getApplicationContext());
    }

    public void registerActivity(Activity activity) {
        activities.add(activity);
    }

    public void login(UserInfo user, String account, String avatarUrl, String alias, int role) {
        applyUser(user, account, avatarUrl, alias, role);
        gotoMain();
    }

    /**
     * The avatar is downloaded again only when a saved URL exists and differs. With no saved URL,
     * nothing is saved or downloaded.
     */
    private void applyUser(UserInfo user, String account, String avatarUrl, String alias, int role) {
        SessionUtils.saveUserId(this, user.id);
        if (avatarUrl != null && !avatarUrl.equals("")) {
            String savedAvatarUrl = SessionUtils.getAvatarUrl(this);
            if (savedAvatarUrl != null && !avatarUrl.equals(savedAvatarUrl)) {
                SessionUtils.saveAvatarUrl(this, avatarUrl);
                new AvatarSyncThread(this, avatarUrl).start();
            }
        }
        ChildApp.currentUser = user;
        ChildApp.alias = alias;
        ChildApp.userRole = role;
        JPushInterface.setAliasAndTags(this, account, null);
        JPushInterface.resumePush(this);
        AppUtils.log("Jpush setAliasAndTags:" + account);
    }

    public void loginWithTags(UserInfo user, String userName, String password, String avatarUrl, String alias, int role,
                              boolean isStored) {
        // When isStored is true, the name and password are kept as one comma-joined string.
        // Otherwise only the name is kept.
        if (isStored) {
            SessionUtils.saveAccount(this, userName + "," + password);
        } else {
            SessionUtils.saveAccount(this, userName);
        }
        applyUser(user, userName, avatarUrl, alias, role);
        gotoMain();

    }

    /**
     * msg must not be null. An empty string skips the toast.
     */
    public void logoutWithMessage(String msg) {
        if (!msg.equals("")) {
            // The toast is posted to the main looper, so this can be called from any thread.
            ToastHandler uiHandler = new ToastHandler(this, getMainLooper());
            Message msgMessage = uiHandler.obtainMessage(0);
            msgMessage.obj = msg;
            uiHandler.sendMessage(msgMessage);
        }
        // Clearing the account and stopping push come before the activities close and the login
        // screen opens.
        SessionUtils.saveAccount(this, null);
        JPushInterface.stopPush(this);
        finishAllActivities();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // NEW_TASK is required because the activity is started from the Application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    public void logout() {
        logoutWithMessage("");
    }

    public void gotoLoading() {
        finishAllActivities();
        Intent intent = new Intent();
        intent.setClass(this, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    public void gotoMain() {
        finishAllActivities();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * An existing manager is kept, but init runs again on every call. A failure only shows a toast
     * and leaves mapKeyValid as it is.
     */
    public void initMap(Context context) {
        // 百度地图
        if (mapManager == null) {
            mapManager = new BMapManager(context);
        }
        if (!mapManager.init(new MapGeneralListener())) {
            Toast.makeText(ChildApp.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * currentUser starts non-null, so a missing or empty alias is what marks a logged-out state.
     */
    public boolean isLoggedIn() {
        return ChildApp.currentUser != null && ChildApp.alias != null && !ChildApp.alias.equals("");
    }

    public void finishAllActivities() {
        // Each registered activity is finished in the update clause. The list is then cleared, so
        // finished activities are not kept.
        for (Iterator iterator = activities.iterator(); iterator.hasNext(); ((Activity) iterator.next()).finish()) {

        }
        activities.clear();
    }

    public void exitApp() {
        finishAllActivities();
        // System.exit(0) ends the process right after the finish calls are queued.
        System.exit(0);
    }
}
