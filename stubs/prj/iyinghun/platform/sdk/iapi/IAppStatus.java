/*
 * Declares the lifecycle, init, login, payment, role-report, permission, real-name and task-event
 * calls that a channel implements. Several take an ICallback, and the three nested interfaces are
 * empty in this stub.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.manager.InitConfig;

/**
 * Stand-in for the host aggregator's channel interface: the calls ChannelAPI implements, which the
 * host forwards from the game.
 */
public interface IAppStatus {
    interface Permission {
    }

    interface Update {
    }

    interface YH_Update {
    }

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void init(Activity activity, int appId, boolean isDebug, String appKey, ICallback initCb);

    void init(Activity mainActivity, InitConfig initConfig, ICallback initCb);

    void onLoginRsp(String des, ICallback loginCb);

    void onLoginRsp(String des, HashMap<String, Object> params, ICallback loginCb);

    void login(Activity activity, ICallback loginCb);

    void getUserInfo(Activity activity, ICallback loginCb);

    void logout(Activity activity, ICallback logoutCb);

    void buy(Activity activity, HashMap<String, Object> params, ICallback buyCb);

    void onBuyItem(Activity activity, HashMap<String, Object> params, HashMap<String, Object> gedData);

    void onUploadCreateRole(Activity activity, HashMap<String, Object> params);

    void onLoginRoleInfo(Activity activity, HashMap<String, Object> params);

    void onUpdateRoleInfo(Activity activity, HashMap<String, Object> params);

    void exit(Activity activity, ICallback exitCb);

    void showGameSpirit(Activity activity);

    void updateUserInfo(Activity activity, HashMap<String, Object> params);

    void onPayFail(Activity activity, HashMap<String, Object> params);

    void setOnRnListener(Activity activity, ICallback rnCallBack);

    void showRealName(Activity activity, ICallback rnCallBack);

    void showSvipWindow(Activity activity);

    void onUploadLoginRsp(Activity activity, HashMap<String, Object> params);

    void onUploadGameStart(Activity activity, HashMap<String, Object> params);

    void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callBack);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onReportTaskEvent(Activity activity, String event, HashMap<String, Object> extra);
}
