/*
 * Process-wide flags and a version string, held in mutable static fields that any class can read
 * and set directly.
 */
package com.kf.core.bean;

public class State {

    public static boolean ifTourist = false;

    public static boolean ifOpenBeat = false;

    public static boolean ifUpdate = false;

    public static boolean ifSavePhoto = false;

    public static boolean ifResume = false;

    public static boolean isVerWelfare = false;

    public static String newVersion = "";

    public static boolean isAutoLogin = true;

    /**
     * RealNameIdentity.VerLogic sets this to false before it schedules a heartbeat resume.
     */
    public static boolean ifReadyHeart = false;

}
