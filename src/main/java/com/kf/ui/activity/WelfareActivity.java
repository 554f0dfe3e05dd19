/*
 * Shows the welfare page, with WeChat, QQ group and real-name actions, and closes it on a back tap
 * or a slide gesture. Each action button is tagged with a constant string, and onClick routes on
 * that tag. The copy buttons copy the shown account text without its label suffix, then ask
 * WelfareModel to jump to the matching app. The real-name button either copies a code and jumps to
 * the game or shows the real-name dialog, depending on its current label, which a REFRESH_VER
 * EventBus message can switch. State.isVerWelfare stays true from initView until onDestroy.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf.core.KFChannelSDK;
import com.kf.core.action.gesture.OnSlideGestureListener;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.SdkInfo;
import com.kf.core.bean.State;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.device.screen.ScreenManager;
import com.kf.core.model.WelfareModel;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.BindViewUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.TextUtil;
import com.kf.core.utils.TouchUtil;
import com.kf.core.utils.UiUtil;
import com.kf.core.view.api.DialogApi;
import com.kf.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 福利页面
 */
public class WelfareActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

    private RelativeLayout mBackRl,mNoWelfare;
    private LinearLayout mWelfareRl;
    private ImageView mback;
    private Button wxCopy, qqCopy, cerCopy;
    private TextView wxTv, qqTv;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener onSlideGestureListener = null;

    /**
     * onClick switches on these tag strings; a clicked view with no tag would make the switch
     * throw, so every clickable view goes through setOnclick.
     */
    private static final String BACK_BUTTON = "back_button";
    private static final String WECHAT_BUTTON = "WeChat_button";
    private static final String TENCENT_BUTTON = "TenCent_button";
    private static final String VER_BUTTON = "ver_button";

    private String mLeftOrientation = "RIGHT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenManager.setWindowStatusBarColor(this,UIManager.getColor(this,"kf_white"));

        /*
         *改变刘海屏的状态为亮色
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        super.onCreate(savedInstanceState);
        // The slide callback records the direction and closes the screen, and finish() uses the
        // direction to animate.
        onSlideGestureListener = new OnSlideGestureListener(orientation -> {
            mLeftOrientation = orientation;
            finish();
        });
        gestureDetector = new GestureDetector(this, onSlideGestureListener);
    }

    @Override
    protected void initView() {
        setContentView(getResources().getIdentifier("kf_activity_welfare", "layout", getPackageName()));
        // Registered here and unregistered in onDestroy; registering twice would make EventBus
        // throw.
        EventBus.getDefault().register(this);
        BindViewUtil.bind(this);

        State.isVerWelfare = true;
        mback = (ImageView) BindViewUtil.getView("kf_iv_back");
        wxCopy = (Button) BindViewUtil.getView("kf_wx_copy");
        qqCopy = (Button) BindViewUtil.getView("kf_qq_copy");
        cerCopy = (Button) BindViewUtil.getView("kf_cer_copy");
        wxTv = (TextView) BindViewUtil.getView("kf_wx_tv");
        qqTv = (TextView) BindViewUtil.getView("kf_qq_tv");
        mBackRl = (RelativeLayout) BindViewUtil.getView("kf_back_rl");
        mNoWelfare = (RelativeLayout) BindViewUtil.getView("kf_no_welfare_rl");
        mWelfareRl = (LinearLayout) BindViewUtil.getView("kf_welfare_rl");

        String qqGroup = SdkInfo.getInstance().getQQGroup();
        // With group "123" this shows "123(QQ群)"; onClick strips the suffix again before copying.
        qqTv.setText(String.format("%s(QQ群)",qqGroup));

        // Only the string "0" hides the welfare layout; any other value, including null, keeps the
        // layout as inflated.
        if ("0".equals(SdkInfo.getInstance().getWelfare())){
            mNoWelfare.setVisibility(View.VISIBLE);
            mWelfareRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initVariable() {
        // The button label later decides the click action in onClick. A lost session closes the
        // screen and logs out, as the user centre does.
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtil.e("用户信息已失效");
            finish();
            KFChannelSDK.getInstance().logout(this);
            return;
        }
        cerCopy.setText((userInfo.getIdMatch() ==1) ? "复制"  : "实名");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        setOnclick(mBackRl, BACK_BUTTON);
        setOnclick(wxCopy, WECHAT_BUTTON);
        setOnclick(qqCopy, TENCENT_BUTTON);
        setOnclick(cerCopy, VER_BUTTON);

        // onTouch returns false, so the back area still receives its click after the alpha
        // feedback.
        mBackRl.setOnTouchListener(this);
    }

    private void setOnclick(View v, String tag) {
        v.setOnClickListener(this);
        v.setTag(tag);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        switch (tag) {
            case BACK_BUTTON:
                finish();
                break;
            case WECHAT_BUTTON: {
                // For example "abc(公众号)" becomes "abc" before copying, then WelfareModel picks the
                // WeChat target.
                TextUtil.copyText(this, wxTv.getText().toString().replace("(公众号)","").trim());
                WelfareModel.getInstance().chooseJump(this,"WE_CHAT");
                break;
            }
            case TENCENT_BUTTON: {
                TextUtil.copyText(this, qqTv.getText().toString().replace("(QQ群)","").trim());
                WelfareModel.getInstance().chooseJump(this,"QQ");
                break;
            }
            case VER_BUTTON:
                // The current label decides the action: "复制" means verified (set in initVariable
                // or by REFRESH_VER), and anything else opens the real-name dialog.
                if (cerCopy.getText().equals("复制")){
                    TextUtil.copyText(this, "jxgame");
                    WelfareModel.getInstance().chooseJump(this,"GAME");// 跳转游戏
                }else{
                    DialogApi.showRealNameTipDialog(this);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector sees every event before the children do, but its result is ignored, so
        // normal dispatch and clicks go on unchanged.
        gestureDetector.onTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        TouchUtil.OnTouchAlpha(motionEvent,mBackRl,mback);
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshMessage(EventBusMessage<String> message) {
        if ("REFRESH_VER".equals(message.getMessage())) {
            cerCopy.setText("复制");
            // Assumes a user is still logged in; a null user here would throw.
            UserManager.getInstance().getUserInfo().setIdMatch(1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        UiUtil.setActivityAnimation(this,mLeftOrientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared last, so the flag is true for the whole life of the screen.
        State.isVerWelfare = false;
    }
}
