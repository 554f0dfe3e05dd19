/*
 * Registers a new account and then logs it straight in. register shows the loading tip and calls
 * HttpHelper. Then, on the UI thread, it saves a screenshot of the window named after the account
 * and closes the login screen through EventBus. Finally it passes the returned UnionUserInfo to
 * LoginManager, whose result goes to KFChannelSDK.sLoginInnerCallback. Random-name requests are
 * relayed as EventBus messages, and startAgreement shows the agreement dialog on a
 * FragmentActivity.
 */
package com.kf.core.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kf.core.KFChannelApplication;
import com.kf.core.KFChannelSDK;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.user.login.LoginManager;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.dialog.fragment.AgreementDialogFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册模型
 */
public class RegisterModel {
    /**
     * Only the privacy type is public; the user type is private and serves as agreementType's
     * default.
     */
    public static final String TYPE_PRIVACY_AGREEMENT = "TYPE_PRIVACY_AGREEMENT";
    private static final String TYPE_USER_AGREEMENT = "TYPE_USER_AGREEMENT";

    private static RegisterModel sInstance;

    /**
     * Held statically; each startAgreement call replaces it with a new dialog.
     */
    private static AgreementDialogFragment mMyDialog;

    /**
     * 协议的类型
     */
    public static String agreementType = TYPE_USER_AGREEMENT;

    public static RegisterModel getInstance() {
        if (sInstance == null) {
            sInstance = new RegisterModel();
        }
        return sInstance;
    }

    /**
     * 注册
     */
    public static void register(final Context context, final String userName, String passWord) {
        BaseActivity.showTip(context);
        HttpHelper.getInstance().register(userName, passWord, new UnionCallBack<UnionUserInfo>() {
            @Override
            public void onSuccess(UnionUserInfo userInfo) {
                // The heartbeat flag and the registration event are set before the screenshot and
                // the second-stage login, so they happen even if LoginManager fails.
                State.ifReadyHeart = true; // 准备启动心跳
                if (KFChannelApplication.getActionSDK() != null) {
                    KFChannelApplication.getActionSDK().onRegister("Mobile", true);
                }
                ((Activity) context).runOnUiThread(() -> {
                    // The screenshot reads the window's decor view on the UI thread, before
                    // "login_activity_finish" is posted.
                    boolean result = saveAccount(context, userName);
                    if (result) {
                        // Runs only if the screenshot was saved. A "NORMAL" switchRev shows the
                        // save-account dialog, and any other value only sets State.ifSavePhoto.
                        if (userInfo.getSwitchRev().equals("NORMAL")) {
                            UiUtil.showSaveAccountDialog(KFChannelSDK.getInstance().getContext());
                        } else {
                            State.ifSavePhoto = true;
                        }
                    }

                    EventBus.getDefault().post(new EventBusMessage("login_activity_finish"));

                    // Logs in with the new account; on success a long welcome toast with the user
                    // name appears before the response goes to the inner callback.
                    LoginManager.getInstance().login(context, userInfo, 0, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            BaseActivity.dismissTip(context);
                            if (KFChannelSDK.sLoginInnerCallback != null) {
                                UiUtil.showLongWelToastOnUiThread(KFChannelSDK.getInstance().getContext(), "欢迎，" + userName + "！");
                                KFChannelSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            } else {
                                LogUtil.e("register login response onSuccess is error,sLoginInnerCallback is null");
                            }
                        }

                        @Override
                        public void onFailure(int errorcode, String msg) {
                            BaseActivity.dismissTip(context);
                            if (KFChannelSDK.sLoginInnerCallback != null) {
                                KFChannelSDK.sLoginInnerCallback.onFailure(errorcode, msg);
                            } else {
                                LogUtil.e("register login response onFailure is error,,sLoginInnerCallback is null");
                            }
                        }
                    });
                });
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                // A registration failure only hides the tip and toasts the server's message;
                // sLoginInnerCallback is not called.
                BaseActivity.dismissTip(context);
                UiUtil.showShortToastOnUiThread(context, msg);
            }
        });
    }

    /**
     * 获取随机的用户名
     */
    public static void getRandomName() {
        HttpHelper.getInstance().getRandomName(new UnionCallBack<UnionUserInfo>() {
            @Override
            public void onSuccess(UnionUserInfo userInfo) {
                // Success posts the whole UnionUserInfo under "RANDOM_NAME", while failure posts
                // only the message string under "RANDOM_NAME_FAILED", so subscribers handle two
                // payload types.
                EventBus.getDefault().post(new EventBusMessage("RANDOM_NAME", userInfo));
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                EventBus.getDefault().post(new EventBusMessage("RANDOM_NAME_FAILED", msg));
            }
        });
    }

    /**
     * 将当前界面截图保存到相册
     *
     * @param context 上下文
     */
    public static boolean saveAccount(Context context, String account) {
        // The target is DCIM/Camera on external storage, as "<account>.png"; an existing file with
        // that name is overwritten.
        String savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        boolean result;
        View view = ((Activity) context).getWindow().getDecorView();
        // The decor view's drawing cache supplies a bitmap of everything drawn in the window.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        File file = new File(savePath, account + ".png");
        File saveDir = new File(savePath);
        // The directory is created first because FileOutputStream cannot open a file in a missing
        // directory.
        if (!saveDir.exists()) {//如果文件不存在，创建目录
            saveDir.mkdirs();
        }

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

            fos.flush();

            // The media scanner broadcast makes the new file show up in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 开启协议的对话框
     */
    public static void startAgreement(Context context) {
        // A non-null context must also be a FragmentActivity, because the dialog is shown through
        // its support fragment manager under the tag "dialog".
        if (context == null) {
            LogUtil.e("Agreement dialog context could not be null");
            return;
        }
        mMyDialog = new AgreementDialogFragment(context);
        mMyDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
    }

}
