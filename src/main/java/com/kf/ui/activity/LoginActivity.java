/*
 * Account login screen. initView closes the exit and notice screens and binds views by resource
 * name. initVariable prefills the fields from the last validated attempt, held in static fields,
 * or else from the UserDao entry "cur". Clicks are dispatched on integer tags set by setOnclick;
 * touches on the two text fields are dispatched on string tags set by setTouchClick. login
 * validates the input, calls LoginModel.login, keeps the credentials statically until
 * clearLoginInfo and closes the screen. EventBus messages from elsewhere fill in a chosen account,
 * switch the underline, or finish the screen.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kf.core.KFChannelSDK;
import com.kf.core.appstack.ActivityManagers;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.constants.KFChannelCode;
import com.kf.core.constants.KFUrl;
import com.kf.core.db.UserDao;
import com.kf.core.model.LoginModel;
import com.kf.core.res.UIManager;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.FocusChangeUtil;
import com.kf.core.utils.HttpUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.TextWatcherUtil;
import com.kf.core.utils.TouchUtil;
import com.kf.core.utils.UiUtil;
import com.kf.core.utils.ValidatorUtil;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.invoke.InvokeUi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private EditText mEtxLoginAccount;
    private ImageView imgAccount;
    private EditText mEtxLoginPwd;
    private RelativeLayout mTvForgetPwd, mTvRegisterAccount;
    private View accountLine, passwordLine, mIvAccountUnflod;
    private RelativeLayout mTouristLogin;
    private Button mBtnEnterGame;
    private ImageView accountDel, passwordDel;
    private ImageView mServiceIv;
    /**
     * Static, so the value outlives this activity. It is set in login only after validation, reset
     * by clearLoginInfo, and checked first by initVariable.
     */
    private static String mAccount = "";
    private static String mPwd = "";

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "kf_activity_login"));
        // Any open exit or notice screen is finished, matched by class name, before the login
        // layout is used.
        ActivityManagers.finishSomeActivity(new String[]{"com.kf.ui.activity.ExitActivity", "com.kf.ui.activity.NoticeActivity"});
        EventBus.getDefault().register(this);
        BindViewUtil.bind(this);
        mTvForgetPwd = (RelativeLayout) BindViewUtil.getView("kf_tv_forget_pwd");
        mTvRegisterAccount = (RelativeLayout) BindViewUtil.getView("kf_tv_register_account");
        mTouristLogin = (RelativeLayout) BindViewUtil.getView("kf_tourist_login_rl");
        mIvAccountUnflod = BindViewUtil.getView("kf_iv_account_unfold");
        mEtxLoginAccount = (EditText) BindViewUtil.getView("kf_etx_login_account");
        mEtxLoginPwd = (EditText) BindViewUtil.getView("kf_etx_login_pwd");
        mBtnEnterGame = (Button) BindViewUtil.getView("kf_btn_enter_game");
        imgAccount = (ImageView) BindViewUtil.getView("kf_account_unfold");
        accountDel = (ImageView) BindViewUtil.getView("kf_account_del");
        passwordDel = (ImageView) BindViewUtil.getView("kf_password_del");
        mServiceIv = (ImageView) BindViewUtil.getView("kf_service_iv");
        accountLine = BindViewUtil.getView("kf_login_account_line");
        passwordLine = BindViewUtil.getView("kf_login_password_line");
    }

    @Override
    protected void initVariable() {
        mEtxLoginAccount.addTextChangedListener(new TextWatcherUtil(mEtxLoginAccount, accountDel));
        mEtxLoginPwd.addTextChangedListener(new TextWatcherUtil(mEtxLoginPwd, passwordDel));
        mEtxLoginAccount.setOnFocusChangeListener(new FocusChangeUtil(mEtxLoginAccount, accountDel));
        mEtxLoginPwd.setOnFocusChangeListener(new FocusChangeUtil(mEtxLoginPwd, passwordDel));
        UserDao dao = UserDao.getInstance(this);
        // The last validated attempt in this process wins over the stored current account. For
        // example, after logging in as "abc", reopening the screen shows "abc" even if the "cur"
        // entry names someone else.
        if (!"".equals(mAccount)) {
            mEtxLoginAccount.setText(mAccount);
            mEtxLoginPwd.setText(mPwd);
        } else {
            // The result of findPassword("cur") is used as the account name. The same method is
            // then called with that account to get its password.
            String currentAccount = dao.findPassword("cur");
            if (!TextUtils.isEmpty(currentAccount)) {
                mEtxLoginAccount.setText(currentAccount);
                mEtxLoginPwd.setText(dao.findPassword(currentAccount));
            }
        }
        // The remember-password preference is forced to true each time the screen is set up.
        PreferenceUtil.putBoolean(getApplicationContext(), "is_remember_password", true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        setOnclick(mTvRegisterAccount, KFChannelCode.ACCOUNT_REGISTER);
        setOnclick(mTvForgetPwd, KFChannelCode.FORGET_PASSWORD);
        setOnclick(mTouristLogin, KFChannelCode.TOURIST_LOGIN);
        setOnclick(mIvAccountUnflod, KFChannelCode.PULL_DOWN);
        setOnclick(mBtnEnterGame, KFChannelCode.ENTER_GAME);
        setOnclick(accountDel, KFChannelCode.DELETE_ACCOUNT);
        setOnclick(passwordDel, KFChannelCode.DELETE_PASSWORD);
        setOnclick(mServiceIv, KFChannelCode.GAME_SERVICE);
        // setTouchClick tags only the two text fields. The unfold and service icons keep the
        // integer tags given by setOnclick above, which onClick needs for its int cast, so
        // setOnclick must run first.
        setTouchClick(mIvAccountUnflod, "mIvAccountUnflod");
        setTouchClick(mEtxLoginAccount, "mEtxLoginAccount");
        setTouchClick(mEtxLoginPwd, "mEtxLoginPwd");
        setTouchClick(mServiceIv, "mServiceIv");
    }

    private void setOnclick(View view, int tag) {
        view.setOnClickListener(this);
        view.setTag(tag);
    }

    private void setTouchClick(View view, String tag) {
        view.setOnTouchListener(this);
        if (!tag.equals("mIvAccountUnflod") && !tag.equals("mServiceIv")) {
            view.setTag(tag);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view using this listener must carry an Integer tag; a String tag or a missing tag
        // makes this unboxing cast throw.
        int tag = (int) view.getTag();
        switch (tag) {
            case KFChannelCode.ACCOUNT_REGISTER:
                new InvokeUi().invokeRegister(this);
                break;
            case KFChannelCode.FORGET_PASSWORD:
                new InvokeUi().invokeForgetPwd(this);
                break;
            case KFChannelCode.TOURIST_LOGIN:
                new InvokeUi().invokeRegister(this);
                // Tourist login opens the same register screen as ACCOUNT_REGISTER and also sets
                // State.ifTourist.
                State.ifTourist = true;
                break;
            case KFChannelCode.PULL_DOWN:
                LoginModel.getInstance().chooseAccount(this);
                break;
            case KFChannelCode.ENTER_GAME:
                // Rapid repeat taps are dropped, so one burst of taps starts at most one login.
                if (ClickUtil.isClickFast(this)) {
                    return;
                }
                login(this);
                break;
            case KFChannelCode.DELETE_ACCOUNT:
                mEtxLoginAccount.setText("");
                mEtxLoginPwd.setText("");
                break;
            case KFChannelCode.DELETE_PASSWORD:
                mEtxLoginPwd.setText("");
                break;
            case KFChannelCode.GAME_SERVICE:
                UiUtil.jumpToBrowser(this, HttpUtil.attachHttpGetParam(KFUrl.SERVICE_ADDRESS, null));
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // String.valueOf turns integer tags into digit strings and a null tag into "null". Only
        // the two field tags match the cases below; other views just get pressed-state feedback
        // above.
        String viewTag = String.valueOf(view.getTag());
        if (view.getId() == mIvAccountUnflod.getId()) {
            TouchUtil.OnTouchResource(this, motionEvent, imgAccount, "kf_icon_account_pressunfold", "kf_icon_account_unfold");
        } else if (view.getId() == mServiceIv.getId()) {
            TouchUtil.OnTouch(motionEvent, mServiceIv);
        }
        switch (viewTag) {
            case "mEtxLoginAccount":// 账号输入框：显示账号删除图标
                // Set when a field is touched; cleared when an account is picked from the list and
                // when the screen is destroyed.
                State.ifResume = true;
                // Only one delete icon shows at a time. The other field's icon is hidden, and this
                // field's icon appears only when the field has text.
                if (passwordDel.getVisibility() != View.GONE)
                    passwordDel.setVisibility(View.GONE);
                if (!mEtxLoginAccount.getText().toString().equals("") && accountDel.getVisibility() == View.GONE) {
                    accountDel.setVisibility(View.VISIBLE);
                }
                break;
            case "mEtxLoginPwd":// 密码输入框：显示密码删除图标
                State.ifResume = true;
                if (accountDel.getVisibility() != View.GONE)
                    accountDel.setVisibility(View.GONE);
                if (!mEtxLoginPwd.getText().toString().equals("") && passwordDel.getVisibility() == View.GONE) {
                    passwordDel.setVisibility(View.VISIBLE);
                }
                break;
        }
        return false;
    }

    public void login(Context context) {
        hideSoftInput(mBtnEnterGame);
        // The stored list is fetched on every call, even when the values come from the fields.
        List<UnionUserInfo> infos = UserDao.getInstance(context).findAllByTimeOrder();
        Activity activity = (Activity) context;
        // When called with this LoginActivity as context, the values come from the input fields.
        // For any other activity class they come from the first record of findAllByTimeOrder,
        // which must exist or get(0) throws.
        String account = activity.getClass().getName().equals("com.kf.ui.activity.LoginActivity") ? mEtxLoginAccount.getText().toString().trim()
                : infos.get(0).getUserAccount();
        String password = activity.getClass().getName().equals("com.kf.ui.activity.LoginActivity") ? mEtxLoginPwd.getText().toString().trim()
                : UserDao.getInstance(context).findPassword(infos.get(0).getUserAccount());
        if (!ValidatorUtil.validateAccount(context, account)) {
            return;
        }
        if (!ValidatorUtil.validatePassword(context, password)) {
            return;
        }
        // The values are stored only after both validators pass, so a rejected attempt does not
        // change what the next prefill shows.
        mAccount = account;
        mPwd = password;
        LoginModel.login(account, password);
        // The tip is shown, using the SDK's context, only when the call came from the login screen
        // itself.
        if (context.getClass().getName().equals("com.kf.ui.activity.LoginActivity")) {
            showTip(KFChannelSDK.getInstance().getContext());
        }
        // The screen closes right after LoginModel.login is called, without waiting for its
        // result.
        finish();
    }

    /**
     * Posts "login_activity_finish"; any registered LoginActivity then finishes itself on the main
     * thread, without the caller needing a reference to it.
     */
    public static void close() {
        EventBus.getDefault().post(new EventBusMessage<>("login_activity_finish"));
    }

    public static void clearLoginInfo() {
        mAccount = "";
        mPwd = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EventBusMessage eventBusMsg) {
        switch (eventBusMsg.getMessage()) {
            // The info is the chosen account string. The account text is set with the cursor at
            // its end, the stored password is loaded, both delete icons are hidden and ifResume is
            // cleared.
            case "dismiss_delete_icon":
                String account = (String) eventBusMsg.getInfo();
                State.ifResume = false;
                accountDel.setVisibility(View.GONE);
                passwordDel.setVisibility(View.GONE);
                mEtxLoginAccount.setText(account);
                mEtxLoginAccount.setSelection(account.length());
                UserDao dao = UserDao.getInstance(this);
                String password = dao.findPassword(account);
                mEtxLoginPwd.setText(password);
                break;
            case "show_line":
                // The info must be a View. The account field's id shows the account underline; any
                // other view shows the password underline instead.
                if (((View) eventBusMsg.getInfo()).getId() == mEtxLoginAccount.getId()) {
                    accountLine.setVisibility(View.VISIBLE);
                    passwordLine.setVisibility(View.INVISIBLE);
                } else {
                    accountLine.setVisibility(View.INVISIBLE);
                    passwordLine.setVisibility(View.VISIBLE);
                }
                break;
            case "login_activity_finish":
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If BindViewUtil is currently bound to another activity class, it is rebound to this one
        // so later getView lookups resolve in this layout again.
        if (BindViewUtil.getActivity() != null && !BindViewUtil.getActivity().getClass().getName().equals("com.kf.ui.activity.LoginActivity")) {
            BindViewUtil.bind(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        State.ifResume = false;
        EventBus.getDefault().unregister(this);
        // The LoginModel singleton is cleared whenever this screen is destroyed.
        LoginModel.getInstance().clear();
    }

    /**
     * Left empty so back does nothing; the screen closes only through the finish calls in this
     * class.
     */
    @Override
    public void onBackPressed() {
    }
}
