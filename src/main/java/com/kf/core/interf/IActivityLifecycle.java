/*
 * Forwards the host activity's lifecycle events to an implementer, with one method per Android
 * callback plus onActivityResult. Every event except onStart also has an overload that takes extra
 * String arguments. Callers pick which form to call.
 */
package com.kf.core.interf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏 Activity 生命周期转发接口
 */
public interface IActivityLifecycle {
    void onStart(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * This variant takes free-form strings instead of the saved-state Bundle.
     */
    void onCreate(Activity activity, String... info);

    void onPause(Activity activity);

    void onPause(Activity activity, String... info);

    void onResume(Activity activity);

    void onResume(Activity activity, String... info);

    void onStop(Activity activity);

    void onStop(Activity activity, String... info);

    void onDestroy(Activity activity);

    void onDestroy(Activity activity, String... info);

    void onRestart(Activity activity);

    void onRestart(Activity activity, String... info);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityResult(int requestCode, int resultCode, Intent data, String... info);
}
