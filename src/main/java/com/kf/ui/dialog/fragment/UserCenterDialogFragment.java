/*
 * Hosts the user center, which has a scrolling menu and a frame where child fragments are added.
 * replace picks a fragment for a menu title and swaps the menu for the frame. The callback from
 * setReturn either goes back from that fragment to the menu or, when none is open, dismisses the
 * dialog; isRemark tracks which case applies. onStart sizes the window once and hands the dialog
 * to the shared CentreModel, which also follows onResume and onDestroy. The floating icon is
 * hidden while the center is resumed and shown again 200 ms after it is dismissed.
 */
package com.kf.ui.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.kf.core.KFChannelSDK;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.model.CentreModel;
import com.kf.core.res.UIManager;
import com.kf.ui.base.BaseFragment;
import com.kf.ui.fragment.AboutFragment;
import com.kf.ui.fragment.BindPhoneFragment;
import com.kf.ui.fragment.ModelAdaptationFragment;
import com.kf.ui.fragment.RechargeRecordFragment;
import com.kf.ui.fragment.ResetPassFragment;
import com.kf.ui.fragment.RnVerificationFragment;
import com.kf.ui.fragment.ServiceFragment;

public class UserCenterDialogFragment extends DialogFragment {

    private ScrollView centerContent;
    private FrameLayout mFragment;
    /**
     * isRemark is true while a child fragment fills the frame; replace sets it and the return
     * callback clears it.
     */
    public boolean isRemark = false;
    public UnionCallBack<String> titleChangeUnionCallBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent. The window's title feature is dropped and its
        // animation set here, before the view is attached.
        View layout = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "kf_activity_user_center"), null);//转换视图
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (window != null) {
            window.getAttributes().windowAnimations = UIManager.getStyle(getActivity(), "UserDialog");//设置窗口动画
        }
        centerContent = layout.findViewById(UIManager.getID(getActivity(), "kf_center_content"));
        mFragment = layout.findViewById(UIManager.getID(getActivity(), "kf_container_layout_main_frame"));
        return layout;
    }

    /**
     * This flag guards onStart, so window setup and CentreModel initialisation run once per
     * instance and not on every restart.
     */
    private boolean isStarted = false;

    @Override
    public void onStart() {
        super.onStart();
        if (isStarted) {
            return;
        }
        Window window = getDialog().getWindow();//获取窗口对象
        Activity activity = getActivity();
        if (window == null) {
            throw new NullPointerException("the parent of window should not null while show dialog!");
        }
        if (activity == null) {
            throw new NullPointerException("the parent of dialog fragment should not be null!");
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;//设置对其方式
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog takes half the screen width and the full height, e.g. 540 px wide on a
        // display 1080 px wide, with 20 px of padding above and below.
        params.width = outMetrics.widthPixels / 2;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 20, 0, 20);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(params);//让dialog按照制定的宽高显示
        getDialog().setCanceledOnTouchOutside(false);//不允许点击外部取消
        // CentreModel gets this dialog and activity in view, variable, then listener order, after
        // the window attributes are applied.
        CentreModel.getInstance().initView(getDialog(), activity, null);
        CentreModel.getInstance().initVariable(activity);
        CentreModel.getInstance().initListener();
        isStarted = true;
    }

    /**
     * The callback receives CHANGE_TEXT when a return goes back to the menu, so it must be set
     * before any child fragment returns.
     */
    public void addTextListener(UnionCallBack<String> titleChangeUnionCallBack) {
        this.titleChangeUnionCallBack = titleChangeUnionCallBack;
    }

    private UnionCallBack<Object> returnCallBack = new UnionCallBack<Object>() {
        @Override
        public void onSuccess(Object object) {
            // With a child open, the UI-thread block tells the title callback to change text,
            // shows the menu, empties the frame and clears the recharge record instance. isRemark
            // is reset at once, before that block runs.
            if (isRemark) {
                if (getActivity() == null) {
                    throw new NullPointerException("the parent of fragment should not be null!");
                }
                getActivity().runOnUiThread(() -> {
                    titleChangeUnionCallBack.onSuccess("CHANGE_TEXT");
                    centerContent.setVisibility(View.VISIBLE);
                    mFragment.setVisibility(View.GONE);
                    mFragment.removeAllViews();
                    RechargeRecordFragment.getInstance().clear();
                });
                isRemark = false;
            } else {
                dismiss();
            }
        }

        @Override
        public void onFailure(int code, String msg) {

        }
    };


    /**
     * Returns the same callback each time, for child screens to call when the user goes back.
     */
    public UnionCallBack<Object> setReturn() {
        return returnCallBack;
    }

    public void replace(String result) {

        FragmentTransaction transaction;
        BaseFragment fragment = null;
        // The bind and unbind titles both open the bind-phone screen. An unknown title throws
        // before any view changes.
        switch (result) {
            case "客服":
                fragment = new ServiceFragment();
                break;
            case "绑定手机":
            case "解绑手机":
                fragment = new BindPhoneFragment();
                break;
            case "充值记录":
                fragment = new RechargeRecordFragment();
                break;
            case "设置":
                fragment = new ModelAdaptationFragment();
                break;
            case "关于鲸吖":
                fragment = new AboutFragment();
                break;
            case "修改密码":
                fragment = new ResetPassFragment();
                break;
            case "实名认证":
                fragment = new RnVerificationFragment();
                break;
        }
        if (fragment == null) {
            throw new NullPointerException("replace fragment should not be null!");
        }
        centerContent.setVisibility(View.GONE);
        mFragment.setVisibility(View.VISIBLE);

        transaction = getChildFragmentManager().beginTransaction();
        // The fragment is added, not replaced, into the frame; a later return empties the frame
        // with removeAllViews.
        transaction.add(UIManager.getID(getDialog().getContext(), "kf_container_layout_main_frame"), fragment);
        isRemark = true;
        transaction.commit();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //关闭个人中心弹窗时，延时200毫秒显示出icon
        new Handler().postDelayed(() -> KFChannelSDK.getInstance().getUserCenterAdapter().showFloatWindow(), 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        CentreModel.getInstance().onResume();
        // The floating icon is hidden on every resume, which pairs with the delayed show in
        // onDismiss.
        KFChannelSDK.getInstance().getUserCenterAdapter().hideFloatWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CentreModel is a shared instance, so its cleanup is tied to this fragment's destruction.
        CentreModel.getInstance().onDestroy();
    }
}
