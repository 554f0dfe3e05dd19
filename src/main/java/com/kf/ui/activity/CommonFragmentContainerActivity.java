/*
 * Hosts one fragment chosen by the "type" intent extra, which also becomes the title text.
 * initView must run before initVariable, because initVariable uses the fragment manager and title
 * view that initView finds. A slide gesture finishes the activity unless the static isLockSlide is
 * set. Every finish plays an exit animation whose direction comes from the last slide, or "RIGHT"
 * by default.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf.core.action.gesture.OnSlideGestureListener;
import com.kf.core.device.screen.ScreenManager;
import com.kf.core.interf.ISlideListener;
import com.kf.core.res.UIManager;
import com.kf.core.utils.TouchUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseFragmentActivity;
import com.kf.ui.fragment.AboutFragment;
import com.kf.ui.fragment.BindPhoneFragment;
import com.kf.ui.fragment.ModelAdaptationFragment;
import com.kf.ui.fragment.RechargeRecordFragment;
import com.kf.ui.fragment.ResetPassFragment;
import com.kf.ui.fragment.RnVerificationFragment;
import com.kf.ui.fragment.ServiceFragment;

public class CommonFragmentContainerActivity extends BaseFragmentActivity implements View.OnTouchListener {
    /**
     * Static, so its value outlives this activity and applies to every later instance. This class
     * only ever sets it to true, for the recharge-record and settings screens.
     */
    public static boolean isLockSlide;
    private FragmentManager mFragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView mTvTitle;
    private String type;
    private RelativeLayout mBackRl, titleRl;
    private ImageView btn_back;
    /**
     * Direction passed to the exit animation. It stays "RIGHT" for back-button and back-area exits
     * and takes the slide direction when a swipe finishes the activity.
     */
    private String mLeftOrientation = "RIGHT";
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status-bar colour, and from API 23 the light-status-bar flag for dark icons, are
        // applied before super.onCreate.
        ScreenManager.setWindowStatusBarColor(this, UIManager.getColor(this, "kf_white"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, new OnSlideGestureListener(new ISlideListener() {
            @Override
            public void onSlide(String orientation) {
                mLeftOrientation = orientation;
                finish();
            }
        }));
    }


    @SuppressLint("CommitTransaction")
    @Override
    protected void initView() {
        // The layout is resolved by name at run time, like the other resources here.
        setContentView(getResources().getIdentifier("kf_activity_common_fragment_container",
                "layout", this.getPackageName()));
        mFragmentManager = getSupportFragmentManager();
        btn_back = findViewById(UIManager.getID(this, "kf_iv_back"));
        mTvTitle = findViewById(UIManager.getID(this, "kf_tv_title"));
        mBackRl = findViewById(UIManager.getID(this, "kf_back_rl"));
        titleRl = findViewById(UIManager.getID(this, "kf_rl_frame"));

    }

    @Override
    protected void initVariable() {
        type = getIntent().getStringExtra("type");
        mTvTitle.setText(type);
        if (type == null) {
            throw new NullPointerException("fragment type should not be null!");
        }
        fragmentTransaction = mFragmentManager.beginTransaction();
        // Types are matched as exact strings, and each pair of cases shares one fragment. An
        // unknown type puts nothing in the container, yet the empty transaction is still
        // committed.
        switch (type) {
            case "绑定手机":
            case "解绑手机":
                fragmentTransaction.replace(UIManager.getID(this, "kf_container_layout_main_frame"),
                        new BindPhoneFragment());
                break;
            case "忘记密码":
            case "修改密码":
                fragmentTransaction.replace(UIManager.getID(this, "kf_container_layout_main_frame"),
                        new ResetPassFragment());
                break;
            case "实名认证":
                fragmentTransaction.replace(UIManager.getID(this, "kf_container_layout_main_frame"),
                        new RnVerificationFragment());
                break;
            case "充值记录":
                isLockSlide = true;
                fragmentTransaction.replace(UIManager.getID(this, "kf_container_layout_main_frame"),
                        new RechargeRecordFragment());
                break;
            case "客服":
                fragmentTransaction.replace(UIManager.getID(this, "kf_container_layout_main_frame"),
                        new ServiceFragment());
                break;
            case "关于鲸吖":
                fragmentTransaction.replace(UIManager.getID(this, "kf_container_layout_main_frame"),
                        new AboutFragment());
                break;
            case "设置":
                isLockSlide = true;
                fragmentTransaction.replace(UIManager.getID(this, "kf_container_layout_main_frame"),
                        new ModelAdaptationFragment());
                break;
            default:
                break;
        }
        // The back stack entry does not keep the back key inside this activity, since
        // onBackPressed finishes it first.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        mBackRl.setOnClickListener(this);
        mBackRl.setOnTouchListener(this);
        titleRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mBackRl.getId()) {
            finish();
        } else if (v.getId() == titleRl.getId()) {
            // Tapping the title bar only acts on the recharge-record screen, where it calls the
            // fragment's shared instance.
            if ("充值记录".equals(type)) {
                RechargeRecordFragment.getInstance().backToFirstClick();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs before the default handling, so back always closes the whole activity with
        // the exit animation instead of only popping the fragment.
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the gesture detector first but are always dispatched normally, so child
        // views still get every event.
        if (!isLockSlide) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == mBackRl.getId()) {
            TouchUtil.OnTouchAlpha(event, mBackRl, btn_back);
        }
        // Returning false lets the back area's click listener still fire after TouchUtil reacts to
        // the press.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The animation follows super.finish() so it applies to the close just requested, with
        // mLeftOrientation choosing its direction.
        UiUtil.setActivityAnimation(this, mLeftOrientation);
    }
}
