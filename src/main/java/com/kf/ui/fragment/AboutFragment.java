/*
 * Shows an about screen with the game package version and SDK version, opens the agreement dialog
 * from two rows, and hides two tap gestures. Six taps on the logo within four seconds reveal the
 * third-party adapter name, or "official" when it is empty, plus the package name. Six taps on the
 * version text within four seconds flip a stored debug flag together with LogicAction's debug
 * mode. A long press on the logo opens the media check dialog. initView reads widgets from the
 * view built in onCreateView, and initListener uses the fields initView sets.
 */
package com.kf.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf.core.action.LogicAction;
import com.kf.core.bean.DeviceInfo;
import com.kf.core.bean.SdkInfo;
import com.kf.core.res.UIManager;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.UiUtil;
import com.kf.core.view.api.DialogApi;
import com.kf.ui.base.BaseFragment;
import com.kf.ui.dialog.fragment.AgreementDialogFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    private TextView kf_secret_info;
    private ImageView kf_about_logo;

    private RelativeLayout kf_user_rl;
    private RelativeLayout kf_secret_rl;
    private TextView kf_ctrl_debug_tv;

    private AgreementDialogFragment mMyDialog;
    /**
     * Sliding window of the last COUNTS tap times, oldest first; a zero entry means fewer than
     * COUNTS taps have happened yet.
     */
    private long[] mHits = new long[COUNTS];
    private long[] mDebug = new long[COUNTS];
    /**
     * 全局Context
     */
    protected Context mContext;
    protected View view;

    /**
     * Together with DURATION this defines each gesture: the oldest of six taps must be no more
     * than 4000 ms before the newest.
     */
    private static final int COUNTS = 6;
    private static final long DURATION = 4000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mContext.getResources().getIdentifier("kf_fragment_about", "layout", mContext.getPackageName()), container, false);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        TextView tv_bbh = view.findViewById(UIManager.getID(mContext, "package_version"));
        TextView sdk_bbh = view.findViewById(UIManager.getID(mContext, "sdk_version"));
        kf_secret_info = view.findViewById(UIManager.getID(mContext, "kf_secret_info"));
        kf_about_logo = view.findViewById(UIManager.getID(mContext, "kf_about_logo"));

        kf_user_rl = view.findViewById(UIManager.getID(mContext, "kf_user_rl"));
        kf_secret_rl = view.findViewById(UIManager.getID(mContext, "kf_secret_rl"));
        // Uses the same id as tv_bbh, so the debug gesture is six taps on the game package version
        // text.
        kf_ctrl_debug_tv = view.findViewById(UIManager.getID(mContext, "package_version"));

        tv_bbh.setText("游戏包版本号：" + DeviceInfo.getInstance().getVersionName());
        sdk_bbh.setText("SDK版本号：" + SdkInfo.getInstance().getSdkVersion());
    }

    @Override
    protected void initListener() {
        kf_user_rl.setOnClickListener(this);
        kf_secret_rl.setOnClickListener(this);
        kf_about_logo.setOnClickListener(v -> continuousClick());
        kf_about_logo.setOnLongClickListener(this);
        kf_ctrl_debug_tv.setOnClickListener(v -> debugSwitchClick());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == kf_user_rl.getId()) {
            // Returns without opening a dialog when ClickUtil.isClickFast returns true for the 500
            // argument.
            if (ClickUtil.isClickFast(getContext(), 500)) {
                return;
            }

            startAgreement();

        } else if (id == kf_secret_rl.getId()) {
            if (ClickUtil.isClickFast(getContext(), 500)) {
                return;
            }

            // Stored in a static field of the dialog class before startAgreement creates the
            // dialog instance.
            AgreementDialogFragment.agreementType = "TYPE_PRIVACY_AGREEMENT";

            startAgreement();
        }
    }

    /**
     * 启动隐私协议
     */
    @SuppressLint("ClickableViewAccessibility")
    private void startAgreement() {
        mMyDialog = new AgreementDialogFragment(getContext());
        mMyDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * 连续点击COUNTS次后显示渠道和包名信息
     */
    private void continuousClick() {
        // 每次点击的时候 把下面的数据往前挪动一格，然后把当前的时间放到最后一格
        // 比较第一格的时间是否在 DURATION 之内
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Example: taps at uptime 10000, 10500, 11000, 11500, 12000 and 12500 leave mHits[0] at
        // 10000, which is at least 12500 - 4000 = 8500, so the info is shown. With only five taps
        // mHits[0] is still 0, which fails once uptime exceeds 4000 ms.
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            // Clearing the window makes the next reveal need six new taps, not one more.
            mHits = new long[COUNTS];// 重新初始化数组
            kf_secret_info.setVisibility(View.VISIBLE);

            if (SdkInfo.getInstance().getKfThirdAdapter().equals("")) {
                kf_secret_info.setText(String.format("official\n%s", SdkInfo.getInstance().getPackageName()));
            } else {
                kf_secret_info.setText(String.format("%s\n%s", SdkInfo.getInstance().getKfThirdAdapter(), SdkInfo.getInstance().getPackageName()));
            }
        }
    }

    /**
     * debug模式的开关控制 连续点击6个事件
     */
    private void debugSwitchClick() {
        System.arraycopy(mDebug, 1, mDebug, 0, mDebug.length - 1);
        mDebug[mDebug.length - 1] = SystemClock.uptimeMillis();
        if (mDebug[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mDebug = new long[COUNTS];//重新初始化数组
            // The new state comes from the stored preference, not from LogicAction, and both are
            // written together so they stay in step.
            if (PreferenceUtil.getBoolean(mContext, "is_debug")) {
                LogicAction.setDebugMode(false);
                PreferenceUtil.putBoolean(mContext, "is_debug", false);
                UiUtil.showLongToast(mContext, "已关闭debug模式");
            } else {
                LogicAction.setDebugMode(true);
                PreferenceUtil.putBoolean(mContext, "is_debug", true);
                UiUtil.showLongToast(mContext, "已开启debug模式");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHits = new long[COUNTS];// 重新初始化数组
        mDebug = new long[COUNTS];// 重新初始化数组
        // Hides the revealed channel text, so it does not survive to a newly created view.
        kf_secret_info.setVisibility(View.GONE);
    }

    @Override
    public boolean onLongClick(View view) {
        DialogApi.showCheckMediaDialog(getContext());
        // Returning false leaves the long press unconsumed, so Android also delivers a click when
        // the finger lifts. That click counts as one logo tap in continuousClick.
        return false;
    }
}
