/*
 * Drives password login and the saved-account picker for the login screen. login() sends the
 * credentials through HttpHelper and passes the returned UnionUserInfo to LoginManager. On success
 * it shows a welcome dialog at the top of the screen on the UI thread and posts a delayed message
 * to the static handler. When that message fires 1200 ms later, the handler hands the
 * LoginResponse to KFChannelSDK.sLoginInnerCallback, closes the dialog and releases the held
 * context. Pressing the dialog's enter button instead cancels the message and opens the main UI.
 * Separately, the singleton toggles a PopupWindow of stored accounts under the "kf_account" input
 * and reports each pick through EventBus.
 */
package com.kf.core.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kf.core.KFChannelSDK;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.db.UserDao;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.IModel;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.login.LoginManager;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.activity.LoginActivity;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.invoke.InvokeUi;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录模型
 */
public class LoginModel implements AdapterView.OnItemClickListener, IModel {
    /**
     * Created lazily by getInstance(), and shared by chooseAccount, the adapter and the handler's
     * clear() call.
     */
    private static LoginModel sInstance;
    /**
     * Held weakly so the popup and adapter do not keep the activity alive; each chooseAccount call
     * replaces it and clear() empties it.
     */
    private WeakReference<Context> mContext;
    /**
     * Reloaded from UserDao each time the popup opens. AccountAdapter reads this field directly,
     * so it must be set before the list is shown.
     */
    private List<UnionUserInfo> userInfos;
    private PopupWindow popupWindow;
    /**
     * Toggle flag: it turns true once the popup is shown and false on the next chooseAccount call
     * or an item click, so successive calls alternate between opening and closing.
     */
    private Boolean isPopupWindowShow = false;

    /**
     * Static because both the static handler and the button listener close it; dismiss() sets it
     * back to null.
     */
    private static Dialog mMyDialog;
    /**
     * Carries the delayed message with what == 1 that showWelChangeDialog posts.
     */
    private static Handler mHandler = new InnerHandler();

    private static class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled, and the bundle key must match the "loginResponse" key
            // written in showWelChangeDialog.
            if (msg.what == 1) {
                LoginResponse loginResponse = (LoginResponse) msg.getData().getSerializable("loginResponse");
                // The result is delivered only after the welcome dialog has been visible for the
                // delay; then the dialog, the weak context and the loading tip are torn down in
                // that order.
                KFChannelSDK.sLoginInnerCallback.onSuccess(loginResponse);
                LoginModel.dismiss();
                getInstance().clear();
                BaseActivity.dismissTip(KFChannelSDK.getInstance().getContext());
            }
        }
    }

    public static LoginModel getInstance() {
        if (sInstance == null) {
            sInstance = new LoginModel();
        }
        return sInstance;
    }

    @Override
    public void clear() {
        // Only empties the weak reference; the popup and account list are left as they are.
        if (mContext != null) {
            mContext.clear();
        }
    }

    /**
     * 登录
     *
     * @param userName 用户名 / 手机号
     * @param passWord 密码
     */
    public static void login(String userName, String passWord) {
        // Both nested callbacks capture this SDK context and later cast it to Activity, so it must
        // be an Activity.
        final Context context = KFChannelSDK.getInstance().getContext();
        HttpHelper.getInstance().login(userName, passWord, new UnionCallBack<UnionUserInfo>() {
            @Override
            public void onSuccess(UnionUserInfo info) {
                // Set as soon as HttpHelper accepts the credentials, so the flag is raised even if
                // LoginManager later fails.
                State.ifReadyHeart = true; // 准备启动心跳
                // 登录数据
                LoginManager.getInstance().login(context, info, 0, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // 清除数据
                        LoginActivity.clearLoginInfo();
                        // 登入回调
                        if (KFChannelSDK.sLoginInnerCallback != null) {
                            ((Activity) context).runOnUiThread(() -> {
                                showWelChangeDialog(userName, loginResponse);
                            });
                        } else {
                            // With no inner callback nothing can receive the result, so auto-login
                            // is switched off and the user sees the message as a toast.
                            PreferenceUtil.putBoolean(context, "is_auto_login", false);
                            BaseActivity.dismissTip(context);
                            String msg = "login response onSuccess is error,sLoginInnerCallback is null";
                            UiUtil.showShortToast(context, msg);
                            LogUtil.e(msg);
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String msg) {
                        BaseActivity.dismissTip(context);
                        // Every failure path writes false to "is_auto_login" and reopens the main
                        // UI through InvokeUi.
                        PreferenceUtil.putBoolean(context, "is_auto_login", false);
                        new InvokeUi().invokeMain(context);
                        if (KFChannelSDK.sLoginInnerCallback != null) {
                            KFChannelSDK.sLoginInnerCallback.onFailure(errorcode, msg);
                        } else {
                            LogUtil.e("login login response onFailure is error,,sLoginInnerCallback is null");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                // A first-stage failure does not notify sLoginInnerCallback. It only resets
                // auto-login, reopens the main UI and shows the server's message.
                PreferenceUtil.putBoolean(context, "is_auto_login", false);
                BaseActivity.dismissTip(context);
                new InvokeUi().invokeMain(context);
                UiUtil.showShortToastOnUiThread(context, msg);
            }
        });
    }

    /**
     * 显示欢迎变换的对话框
     *
     * @param account       用户名
     * @param loginResponse 登录响应
     */
    private static void showWelChangeDialog(String account, LoginResponse loginResponse) {
        /* 设置窗口的内容页面,kf_welcome_change_dialog.xml文件中定义view内容 */
        Context context = KFChannelSDK.getInstance().getContext();
        // The layout and button id are looked up by resource name through UIManager, so renaming
        // "kf_welcome_change_dialog" or "kf_btn_enter_game" breaks these lookups.
        View view = ((Activity) context).getLayoutInflater().inflate(UIManager.getLayout(context, "kf_welcome_change_dialog"), null);
        Button btn = view.findViewById(UIManager.getID(context, "kf_btn_enter_game"));
        btn.setOnClickListener(v -> {
            // Pending messages are removed first, so the timed handler steps do not run after this
            // manual dismissal.
            mHandler.removeCallbacksAndMessages(null);
            dismiss();
            BaseActivity.dismissTip(context);
            PreferenceUtil.putBoolean(context.getApplicationContext(), "is_auto_login", false);
            new InvokeUi().invokeMain(context);
        });
        // 显示欢迎界面
        showDialog(context, view, account);

        // 界面显示超时，自停
        Message msg = Message.obtain();
        // InnerHandler acts only on what 1. The 1200 ms delay is how long the welcome dialog stays
        // up before the login result is delivered.
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginResponse", loginResponse);
        msg.setData(bundle);
        mHandler.sendMessageDelayed(msg, 1200);
    }

    /**
     * 欢迎消息
     */
    private static void showDialog(Context context, View view, String account) {
        // 宽高，单位 dp
        int[] wh = {300, 100};
        // Each call replaces the static reference, so dismiss() can reach only the most recent
        // dialog.
        mMyDialog = new Dialog(context, UIManager.getStyle(context, "DialogTheme"));
        mMyDialog.setContentView(view);

        Window dialogWindow = mMyDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored to the top of the window, 100 px down, with the 300 by 100 dp size converted
        // through UIManager.dip2px.
        lp.gravity = Gravity.TOP;
        lp.y = 100; // 新位置Y坐标
        lp.width = UIManager.dip2px(context, wh[0]); // 宽度
        lp.height = UIManager.dip2px(context, wh[1]); // 高度
        dialogWindow.setAttributes(lp);

        // Not cancelable, so the back key does not close it; it closes only through the enter
        // button or the handler.
        mMyDialog.setCancelable(false);

        BindViewUtil.getDefault().setTextContent(view, "kf_wel_change_tv", "欢迎，" + account + " ！");
        mMyDialog.show();
    }

    private static void dismiss() {
        // The static reference is cleared after dismissing, so the finished dialog is not held.
        mMyDialog.dismiss();
        mMyDialog = null;
    }

    /**
     * 显示选择账号的下拉框
     */
    public void chooseAccount(Context context) {
        mContext = new WeakReference<>(context);
        // Opens when no popup exists or the last one is marked closed, and the context is still
        // alive; otherwise the else branch closes the open popup.
        if ((popupWindow == null || !isPopupWindowShow) && mContext.get() != null) {
            LinearLayout llInputAccount = (LinearLayout) BindViewUtil.getView("kf_account");
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden first so it does not cover the dropdown anchored just below
            // the input.
            imm.hideSoftInputFromWindow(llInputAccount.getWindowToken(), 0); // 强制隐藏键盘

            userInfos = UserDao.getInstance(context).findAllByTimeOrder();
            // With no saved accounts nothing is shown and the flag stays false.
            if (userInfos == null || userInfos.size() == 0) {
                return;
            }

            final View contentView;
            contentView = ((Activity) context).getLayoutInflater().inflate(context.getResources().getIdentifier(
                    "kf_lv_account", "layout", context.getPackageName()), null);
            ListView lvAccount = (ListView) BindViewUtil.getView(contentView, "kf_lv_account");
            lvAccount.setVerticalScrollBarEnabled(false); // 不显示滚动条
            AccountAdapter adapter = new AccountAdapter();
            lvAccount.setAdapter(adapter);
            lvAccount.setOnItemClickListener(this);
            double py;
            // Height is one row per account up to three, then 3.5 rows, using the input's height
            // as the row height plus 2 px per row. Example: with a 48 px input, 2 accounts give
            // 2*2 + 2*48 = 100 px and 6 accounts give 2*3.5 + 3.5*48 = 175 px.
            if (userInfos.size() < 4) {
                py = userInfos.size();
            } else {
                py = 3.5;
            }
            popupWindow = new PopupWindow(contentView, llInputAccount.getWidth(), (int) (2 * py + py * llInputAccount.getHeight()));
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
            popupWindow.setOutsideTouchable(true);

            int[] loc_int = new int[2];
            llInputAccount.getLocationInWindow(loc_int);
            // Left-aligned with the input using getLocationInWindow, with its top one pixel above
            // the input's bottom edge, so it overlaps the input's bottom line.
            popupWindow.showAtLocation(llInputAccount, Gravity.LEFT | Gravity.TOP, loc_int[0], loc_int[1] + llInputAccount.getHeight() - 1);
            isPopupWindowShow = true;
        } else {
            isPopupWindowShow = false;
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The account name is read from the tapped row's text view rather than looked up in
        // userInfos by position.
        String userName = ((TextView) BindViewUtil.getView(view, "kf_tv_account_item")).getText().toString().trim();
        // Posts the chosen name under "dismiss_delete_icon"; the subscriber receives it as a
        // String.
        EventBus.getDefault().post(new EventBusMessage<>("dismiss_delete_icon", userName));
        popupWindow.dismiss();
        isPopupWindowShow = false;
    }

    /**
     * Reads userInfos live, so it always shows the list chooseAccount loaded most recently.
     */
    private class AccountAdapter extends BaseAdapter {
        AccountAdapter() {
        }

        @Override
        public int getCount() {
            return userInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfos.get(position).getUserAccount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the weakly held context, which must still be an Activity when rows are drawn.
            final LayoutInflater llInflater = ((Activity) mContext.get()).getLayoutInflater();
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered, but every row's text is
                // rebound to the account at its position.
                convertView = llInflater.inflate(mContext.get().getResources().getIdentifier("kf_lv_account_item",
                        "layout", mContext.get().getPackageName()), null);
            }
            BindViewUtil.getDefault().setTextContent(convertView, "kf_tv_account_item",
                    userInfos.get(position).getUserAccount());
            return convertView;
        }
    }

}
