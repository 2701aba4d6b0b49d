package com.dramerio.child.app;

/**
 * The action strings are used as broadcast and push actions.
 */
public class AppConstants {

    public static String appName = "Child";

    public static String platform = "c_android";

    // roko版本
    public static String rokoPlatform = "c_roko_android";

    /**
     * This is fixed when the class loads, so a later change to platform does not reach
     * platformCopy.
     */
    public static final String platformCopy = platform;

    public static String bindAction = "com.dramerio.child.bind";

    public static String avatarAction = "com.dramerio.child.avatar";

    public static String pushNotificationAction = "com.dramerio.child.jpush.notification";


    public static String buglyAppId = "YOUR_BUGLY_APP_ID";

    public static String bugTag = "Child";

    // API地址
    public static String apiUrl = "http://api.example/mobile.php";

}
