/*
 * Drives the registration screen. initView binds views and, when the user arrived as a tourist,
 * requests a random account. Click listeners are routed through integer tags 1 to 7 and handled in
 * one switch, and touch listeners on the input fields use string tags. Generated credentials and
 * agreement readiness arrive as EventBus messages on the main thread. Registering validates the
 * trimmed account and password first, then hands them to RegisterModel. Same-package callbacks
 * reach the input fields through the static accessors and save accounts through saveAccount.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.model.RegisterModel;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.TextWatcherUtil;
import com.kf.core.utils.TouchUtil;
import com.kf.core.utils.UiUtil;
import com.kf.core.utils.ValidatorUtil;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.dialog.fragment.AgreementDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ImageView mIvClose;
    private Button mBtnReg, mBtnOneReg;
    private EditText mEtxRegAccount, mEtxRegPwd;
    private ImageView accountDel, passwordDel;
    private TextView magreementbtn, secrettvbtn;
    private View mViewClose;



    @Override
    protected void initView() {
        int layout = getResources().getIdentifier("kf_activity_register", "layout", getPackageName());
        setContentView(layout);

        // Registered here rather than in onCreate; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        BindViewUtil.bind(this);

        mIvClose = (ImageView) BindViewUtil.getView("kf_icon_back");
        mBtnReg = (Button) BindViewUtil.getView("kf_btn_reg_reg");
        mBtnOneReg = (Button) BindViewUtil.getView("kf_btn_reg_one_reg");
        mEtxRegAccount = (EditText) BindViewUtil.getView("kf_etx_reg_account");
        mEtxRegPwd = (EditText) BindViewUtil.getView("kf_etx_reg_pwd");

        magreementbtn = (TextView) BindViewUtil.getView("kf_agreementtv");
        secrettvbtn = (TextView) BindViewUtil.getView("kf_secrettv");

        accountDel = (ImageView) BindViewUtil.getView("kf_reg_delete_account");
        passwordDel = (ImageView) BindViewUtil.getView("kf_reg_delete_pwd");

        mViewClose = BindViewUtil.getView("kf_back_view");
        //更新状态值
        if (State.ifTourist) {
            RegisterModel.getRandomName();
            State.ifTourist = false;
        }
    }


    /**
     * 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EventBusMessage msg) {
        // The payload is cast to String, and info is read as a UnionUserInfo for RANDOM_NAME and
        // as a String for RANDOM_NAME_FAILED.
        switch ((String) msg.getMessage()) {
            //变为可点击状态
            case "SHOW_AGREEMENT":
                // The agreement and privacy texts become clickable only once this message arrives.
                magreementbtn.setClickable(true);
                secrettvbtn.setClickable(true);
                break;
            case "RANDOM_NAME":
                runOnUiThread(() -> {
                    mEtxRegAccount.setText(((UnionUserInfo) msg.getInfo()).getUserAccount());
                    mEtxRegPwd.setText(((UnionUserInfo) msg.getInfo()).getPassword());
                    // Cursors go to the end of the filled text, and focus lands on the account
                    // field.
                    mEtxRegPwd.setSelection(mEtxRegPwd.getText().length());
                    mEtxRegAccount.setSelection(mEtxRegAccount.getText().length());
                    mEtxRegAccount.requestFocus();
                });
                break;
            case "RANDOM_NAME_FAILED":
                UiUtil.showShortToastOnUiThread(this, (String) msg.getInfo());
                break;
        }
    }

    @Override
    protected void initVariable() {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {

        // Each watcher ties a field to its own delete icon.
        mEtxRegAccount.addTextChangedListener(new TextWatcherUtil(mEtxRegAccount, accountDel));
        mEtxRegPwd.addTextChangedListener(new TextWatcherUtil(mEtxRegPwd, passwordDel));

        // The number passed is stored as the view's tag and selects the case in onClick.
        setOnclick(accountDel, 1);
        setOnclick(passwordDel, 2);
        setOnclick(mBtnOneReg, 3);
        setOnclick(mBtnReg, 4);
        setOnclick(mViewClose, 5);
        setOnclick(magreementbtn, 6);
        setOnclick(secrettvbtn, 7);

        setTouchClick(mEtxRegAccount, "mEtxRegAccount");
        setTouchClick(mEtxRegPwd, "mEtxRegPwd");
        setTouchClick(mViewClose, "mViewClose");
    }

    private void setOnclick(View view, int tag) {
        view.setOnClickListener(this);
        view.setTag(tag);
    }

    private void setTouchClick(View view, String tag) {
        view.setOnTouchListener(this);
        // mViewClose already carries the integer tag 5 from setOnclick; replacing it with a String
        // would make the (int) cast in onClick fail.
        if (!tag.equals("mViewClose")) {
            view.setTag(tag);
        }
    }


    @Override
    public void onClick(View view) {
        // Every view registered through setOnclick holds an Integer tag, which this cast relies
        // on.
        int tag = (int) view.getTag();
        switch (tag) {
            //删除账号
            case 1:
                mEtxRegAccount.setText("");
                break;
            //删除密码
            case 2:
                mEtxRegPwd.setText("");
                break;
            //获取随机账号
            case 3:
                RegisterModel.getRandomName();
                break;
            //注册
            case 4:
                register();
                break;
            //返回按钮
            case 5:
                finish();
                break;
            //用户协议
            case 6:
                // Clicks that come too fast are dropped, so the agreement screen is not opened
                // twice.
                if (ClickUtil.isClickFast(this)) {
                    return;
                }
                RegisterModel.startAgreement(this);
                break;
            //隐私协议
            case 7:
                if (ClickUtil.isClickFast(this)) {
                    return;
                }
                // Sets the shared static type to privacy before opening the agreement dialog.
                AgreementDialogFragment.agreementType = "TYPE_PRIVACY_AGREEMENT";
                RegisterModel.startAgreement(this);
                break;
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // For mViewClose the tag is the Integer 5, so toString gives "5", and it falls to the
        // default case after the press effect.
        String tag = view.getTag().toString();
        if (view.getId() == mViewClose.getId()) {
            TouchUtil.OnTouch(event, mIvClose);
        }
        switch (tag) {
            case "mEtxRegAccount":
                State.ifResume = true;
                // Only one delete icon shows at a time: focusing the account field hides the
                // password icon.
                if (passwordDel.getVisibility() != View.GONE) {
                    passwordDel.setVisibility(View.GONE);
                }
                // The account's delete icon appears only when the field has text.
                if (!mEtxRegAccount.getText().toString().equals("") && accountDel.getVisibility() == View.GONE) {
                    accountDel.setVisibility(View.VISIBLE);
                }
                break;
            case "mEtxRegPwd":
                State.ifResume = true;
                if (accountDel.getVisibility() != View.GONE) {
                    accountDel.setVisibility(View.GONE);
                }
                if (!mEtxRegPwd.getText().toString().equals("") && passwordDel.getVisibility() == View.GONE) {
                    passwordDel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Returning false lets the EditText still handle the touch for focus and cursor placement.
        return false;
    }



    /**
     * Package-private so RegisterSuccessCallback can store the new account through this activity.
     */
    boolean saveAccount(String account) {
        return RegisterModel.saveAccount(this, account);
    }

    private void register() {
        // Hides the keyboard, then checks the account before the password; the first check that
        // fails stops registration.
        hideSoftInput(mBtnReg);
        String account = mEtxRegAccount.getText().toString().trim();
        String pwd = mEtxRegPwd.getText().toString().trim();
        if (!ValidatorUtil.validateAccount(this, account)) {
            return;
        }
        if (!ValidatorUtil.validatePassword(this, pwd)) {
            return;
        }
        RegisterModel.register(this, account, pwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the flag that the field touches set, so it does not outlast this screen.
        State.ifResume = false;
    }

    //供同包回调访问账号输入框
    static EditText getAccountEditText(RegisterActivity activity) {
        return activity.mEtxRegAccount;
    }

    //供同包回调访问密码输入框
    static EditText getPwdEditText(RegisterActivity activity) {
        return activity.mEtxRegPwd;
    }
}
