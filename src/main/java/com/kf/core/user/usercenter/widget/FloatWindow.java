/*
 * Floating-ball menu built on BaseFloat: it supplies the logo, left and right panel layouts, and
 * wires the panel buttons once a side opens. Opening a side looks up the buttons, collects them in
 * mList and runs the OPEN animation, direction 1 for left and -1 for right; closing runs CLOSE
 * over the same list and passes the callback on. Clicks dispatch by view id to user center,
 * welfare, account change, customer service or the game activity, then call openOrCloseMenu. The
 * red-bag button joins only when FloatFactory.isHasGameActivity is set.
 */
package com.kf.core.user.usercenter.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kf.core.KFChannelSDK;
import com.kf.core.activity.ActivityInfoManager;
import com.kf.core.bean.ActivityInfo;
import com.kf.core.constants.KFUrl;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.usercenter.widget.animation.AnimationAdapter;
import com.kf.core.utils.HttpUtil;
import com.kf.core.utils.UiUtil;
import com.kf.core.view.api.DialogApi;
import com.kf.ui.base.BaseFloat;
import com.kf.ui.invoke.InvokeUi;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:悬浮球View
 */

public abstract class FloatWindow extends BaseFloat implements View.OnClickListener {

    private ImageView kfServiceFloat;

    private ImageView kfCenterFloat;

    private ImageView kfWelfare;

    private ImageView kfChangeFloat;

    private ImageView kfRedBagFloat;

    private Context mContext;

    /**
     * Animation order for AnimationAdapter: center, welfare, optional red bag, change account,
     * service; rebuilt on every open.
     */
    private List<ImageView> mList;


    public FloatWindow(Context context, int gravity) {
        super(context, gravity);
    }

    @Override
    protected View getLogoView(LayoutInflater inflater, Context context) {
        return inflater.inflate(UIManager.getLayout(context, "kf_widget_float_logo"), null);
    }

    @Override
    protected View getLeftView(LayoutInflater inflater, Context context) {
        // The left panel uses the SDK's stored context for lookups and Glide while the right panel
        // uses the context argument; mContext keeps whichever ran last.
        mContext = KFChannelSDK.getInstance().getContext();
        View leftView = inflater.inflate(UIManager.getLayout(context, "kf_widget_left_float_view"), null);
        ActivityInfo info = ActivityInfoManager.getInstance().getActivityInfo();
        if (info != null) {
            ImageView imageView = leftView.findViewById(UIManager.getID(mContext,"kf_red_bag_float"));
            // The activity icon is loaded from its URL into the red-bag slot only when
            // ActivityInfo exists; otherwise the layout's own image stays.
            Glide.with(mContext).load(info.getIconUrl()).into(imageView);
        }
        return leftView;
    }

    @Override
    protected View getRightView(LayoutInflater inflater, Context context) {
        mContext = context;
        ActivityInfo info = ActivityInfoManager.getInstance().getActivityInfo();
        View rightView = inflater.inflate(UIManager.getLayout(context, "kf_widget_right_float_view"), null);
        if (info != null) {
            ImageView imageView = rightView.findViewById(UIManager.getID(mContext,"kf_red_bag_float"));
            Glide.with(mContext).load(info.getIconUrl()).into(imageView);
        }
        return rightView;
    }

    private void initOnClickListener() {
        kfCenterFloat.setOnClickListener(this);
        kfChangeFloat.setOnClickListener(this);
        kfServiceFloat.setOnClickListener(this);
        kfWelfare.setOnClickListener(this);
        // The red-bag listener is set only under the same flag that made initId look that button
        // up.
        if (FloatFactory.isHasGameActivity) {
            kfRedBagFloat.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        // Each branch compares against fields filled by initId, so clicks rely on a side having
        // been opened first.
        if (view.getId() == kfServiceFloat.getId()) {
            openService();
        } else if (view.getId() == kfCenterFloat.getId()) {
            openUserCenter();
        } else if (view.getId() == kfWelfare.getId()) {
            openWelFare();
        } else if (view.getId() == kfChangeFloat.getId()) {
            DialogApi.changeAccount(mContext);
        }else if (view.getId() == kfRedBagFloat.getId()) {
            openRedCenter();
        }
        // Every click, matched or not, ends by calling openOrCloseMenu.
        openOrCloseMenu();
    }

    private void openUserCenter() {
        new InvokeUi().invokeUserCenter(mContext);
    }

    private void openWelFare(){
        new InvokeUi().invokeWelfare(mContext);
    }

    private void openService() {
        UiUtil.jumpToBrowser(mContext, HttpUtil.attachHttpGetParam(KFUrl.SERVICE_ADDRESS, null));
    }

    private void openRedCenter(){
        new InvokeUi().invokeGameActivity(mContext);
    }

    /**
     * Clears any running animation and returns the logo to zero translation, unit scale and full
     * alpha; the int argument is not used.
     */
    @Override
    protected void resetLogoViewSize(int i, View view) {
        view.clearAnimation();
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1f);
    }

    @Override
    public void leftViewOpened(View view) {
        initId(view);
        AnimationAdapter.initAnim(mContext,mList,"OPEN", 1);
        initOnClickListener();
    }

    @Override
    public void rightViewOpened(View view) {
        initId(view);
        AnimationAdapter.initAnim(mContext,mList,"OPEN", -1);
        initOnClickListener();
    }

    private void initId(View view) {
        kfServiceFloat = view.findViewById(UIManager.getID(mContext,"kf_service_float"));
        kfCenterFloat = view.findViewById(UIManager.getID(mContext,"kf_center_float"));
        kfWelfare = view.findViewById(UIManager.getID(mContext,"kf_welfare"));
        kfChangeFloat = view.findViewById(UIManager.getID(mContext,"kf_change_float"));
        mList = new ArrayList<>();
        mList.add(kfCenterFloat);
        mList.add(kfWelfare);
        if (FloatFactory.isHasGameActivity) {
            kfRedBagFloat = view.findViewById(UIManager.getID(mContext,"kf_red_bag_float"));
            mList.add(kfRedBagFloat);
        }
        mList.add(kfChangeFloat);
        mList.add(kfServiceFloat);
    }

    @Override
    public void leftOrRightViewClosed(View view, int orientation, UnionCallBack back) {
        // Orientation 0 maps to direction 1 and any other value to -1, matching the directions
        // used when the left and right panels open.
        if (orientation == 0) {
            AnimationAdapter.initAnim(mContext,mList,"CLOSE", 1 , back);
        }else {
            AnimationAdapter.initAnim(mContext,mList,"CLOSE", -1 , back);
        }
    }

    @Override
    public void onDestroyed() {
        // Dismisses only when isApplicationDialog holds and the context is an Activity.
        if (isApplicationDialog()) {
            Context context = getContext();
            if (context instanceof Activity)
                dismiss();
        }
    }
}
