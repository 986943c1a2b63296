/*
 * Holds the topic and key strings that label uploaded data; topicKey's value matches the "topic"
 * form field that HttpPoster writes into each request header.
 */
package com.torbedor.iReader.Platform.Collection;

/**
 * 上报topics声明
 */
public class ReportTopics {
    /**
     * These fields are public and not final, so any code can reassign them at runtime, and readers
     * always see the current value.
     */
    public static String topicKey = "topic";
    public static String userStaticTopic = "android.ireader.user.static";
    public static String userBehaviorTopic = "android.ireader.user.behavior";
    public static String userBehaviorV2Topic = "android.ireader.user.behaviorv2";
    public static String exceptionTopic = "android.ireader.exception";
    public static String userFeedbackTopic = "android.ireader.user.feedback";
    public static String networkExceptionTopic = "android.ireader.networking.exception";
    public static String treaderUserBehaviorTopic = "android.treader.user.behavior";
    public static String treaderExceptionTopic = "android.treader.exception";
    public static String clickLogTopic = "android.ireader.clicklog ";
    public static String localTxtUploadTopic = "android.ireader.localtxt.upload";
    public static String realtimeEventTopic = "android.ireader.realtime.event";

    /**
     * The key strings are short dotted identifiers without the "android." prefix that the topic
     * strings above carry.
     */
    public static String failedResendKey = "ireader.failed.resend";
    public static String userClickKey = "ireader.user.click";
    public static String userShownRtKey = "ireader.user.shown.rt";
    public static String userShownKey = "ireader.user.shown";
    public static String userAllAppsKey = "ireader.user.allapps";
    public static String userClientDataTopic = "android.ireader.user.clientdata";
    public static String userExperienceTopic = "android.ireader.user.experience";
    public static String failedTopic = "android.ireader.failed";
    /**
     * The only final field. As a compile-time constant, its value is copied into the code that
     * reads it, so it cannot be changed at runtime.
     */
    public static final String failedSilentTopic = "android.ireader.failed.slient";

    public static String appReportKey = "nd.app.report";
    public static String appLaunchKey = "nd.app.launch";
    public static String localBookRecKey = "book.local.rec";

}
