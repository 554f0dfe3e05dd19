/*
 * Builds a settings screen with a two-page ViewPager. Page 0 holds a button that opens the system
 * display settings, and page 1 holds switches for the floating window and auto login. Two tab
 * labels above the pager jump to a page, and their colours follow the selected page, with
 * backgrounds fading while the user drags between pages. onCreateView inflates both pages and
 * attaches the adapter. initView then finds widgets inside those page views, so it depends on
 * onCreateView having run. Each switch change is saved to PreferenceUtil at once and shown in a
 * toast, and onDestroy clears the container activity's isLockSlide flag.
 */
package com.kf.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.kf.core.db.UserDao;
import com.kf.core.res.UIManager;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.activity.CommonFragmentContainerActivity;
import com.kf.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ModelAdaptationFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

    private ViewPager mViewPager;
    private TextView modelTv;
    private TextView switchTv;
    private Button settings_btn;

    private Switch mSwitch;
    private Switch mAutoSwitch;

    /**
     * The list index is the page index: 0 is the model page and 1 is the switch page. Adapter and
     * onClick's setCurrentItem both rely on this order.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Set by onPageSelected and read by onPageScrolled to decide which tab background fades.
     */
    private int selectedPage = 0;
    View modelView;
    View switchView;

    /**
     * 全局Context
     */
    protected Context mContext;
    protected View view;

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
        view = inflater.inflate(mContext.getResources().getIdentifier("kf_fragment_settings", "layout", mContext.getPackageName()), container, false);
        mViewPager = view.findViewById(UIManager.getID(mContext, "kf_settings_page"));
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent because the Adapter adds and removes these views in the pager
        // itself.
        modelView = mInflater.inflate(UIManager.getLayout(mContext, "kf_viewpager_model_adaptation"), null);
        switchView = mInflater.inflate(UIManager.getLayout(mContext, "kf_viewpager_switch"), null);
        viewList.add(modelView);
        viewList.add(switchView);

        Adapter adapter = new Adapter();
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        settings_btn = modelView.findViewById(UIManager.getID(mContext, "kf_settings_btn"));

        modelTv = view.findViewById(UIManager.getID(mContext, "kf_model_adaptation"));
        // switchTv is searched from the fragment root. mSwitch uses the same id name but is
        // searched inside switchView.
        switchTv = view.findViewById(UIManager.getID(mContext, "kf_float_switch"));

        mSwitch = switchView.findViewById(UIManager.getID(mContext, "kf_float_switch"));
        mAutoSwitch = switchView.findViewById(UIManager.getID(mContext, "kf_auto_login_switch"));

        // Unchecks only when the stored flag is false; otherwise the switch keeps its layout
        // state. onCheckedChanged writes preferences and shows toasts, so these calls stay silent
        // only if initListener runs after initView.
        if (!PreferenceUtil.getBoolean(mContext, "is_has_power_show_flow")) {
            mSwitch.setChecked(false);
        }

        // The auto-login switch is unchecked only when the preference is false and at least one
        // saved user exists. With no saved users it keeps its layout state.
        if (!PreferenceUtil.getBoolean(mContext, "is_auto_login") && UserDao.getInstance(mContext).findAllByTimeOrder().size() != 0) {
            mAutoSwitch.setChecked(false);
        }
    }

    @Override
    protected void initListener() {
        settings_btn.setOnClickListener(this);
        modelTv.setOnClickListener(this);
        switchTv.setOnClickListener(this);

        mSwitch.setOnCheckedChangeListener(this);
        mAutoSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == settings_btn.getId()) {
            startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS));
        } else if (id == modelTv.getId()) {
            mViewPager.setCurrentItem(0);
        } else if (id == switchTv.getId()) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: dragging from page 0 toward page 1 with positionOffset 0.25 gives modelTv alpha
        // (int)(255 * 0.75) = 191. Dragging back from page 1, position becomes 0 and the offset
        // falls from 1, so at 0.25 switchTv gets alpha 63. A zero offset is skipped, which leaves
        // the settled state to onPageSelected.
        if (selectedPage == 0 && positionOffset != 0f) {
            modelTv.getBackground().setAlpha((int) (255 * (1 - positionOffset)));
        } else if (selectedPage == 1 && positionOffset != 0f) {
            switchTv.getBackground().setAlpha((int) (255 * positionOffset));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Replaces both tab backgrounds outright, which also discards any alpha left on the old
        // drawables by onPageScrolled.
        selectedPage = position;

        if (position == 1) {
            modelTv.setBackgroundColor(Color.parseColor("#ffffff"));
            modelTv.setTextColor(Color.parseColor("#000000"));
            switchTv.setBackgroundResource(UIManager.getDrawable(mContext, "kf_selector_color_btn"));
            switchTv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            modelTv.setBackgroundResource(UIManager.getDrawable(mContext, "kf_selector_color_btn"));
            modelTv.setTextColor(Color.parseColor("#ffffff"));
            switchTv.setBackgroundColor(Color.parseColor("#ffffff"));
            switchTv.setTextColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt views in viewList directly. isViewFromObject can compare by identity
     * because instantiateItem returns the view itself as the page key.
     */
    protected class Adapter extends PagerAdapter {

        Adapter() {
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view by position from viewList; the object argument is not used.
            container.removeView(viewList.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Switches are told apart by view id; a change from any other button is ignored.
        if (compoundButton.getId() == mSwitch.getId()) {
            if (isChecked) {
                PreferenceUtil.putBoolean(mContext, "is_has_power_show_flow", true);
                UiUtil.showShortToast(mContext, "已打开");
            } else {
                PreferenceUtil.putBoolean(mContext, "is_has_power_show_flow", false);
                UiUtil.showShortToast(mContext, "已关闭");
            }
        } else if (compoundButton.getId() == mAutoSwitch.getId()) {
            if (isChecked) {
                // Auto login stores both a string marker and a boolean, and both branches write
                // the pair together.
                PreferenceUtil.putString(mContext, "is_remark_auto", "OPEN_SWITCH");
                PreferenceUtil.putBoolean(mContext, "is_auto_login", true);
                UiUtil.showShortToast(mContext, "自动登录已打开");
            } else {
                PreferenceUtil.putString(mContext, "is_remark_auto", "CLOSE_SWITCH");
                PreferenceUtil.putBoolean(mContext, "is_auto_login", false);
                UiUtil.showShortToast(mContext, "自动登录已关闭");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static slide lock on the container activity when this fragment is destroyed.
        CommonFragmentContainerActivity.isLockSlide = false;
    }
}
