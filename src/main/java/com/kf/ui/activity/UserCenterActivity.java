/*
 * Shows the user-centre screen, passing layout, data and listener setup to the shared CentreModel
 * singleton, and binds the account function list through AccountItemAdapter. The activity tints
 * the status bar white with dark icons and listens on EventBus for a request to show the service
 * tip, which it dismisses again on pause. CentreModel's callback records a slide direction and
 * closes the screen, and finish() uses that direction to pick the exit animation. EventBus
 * registration in onCreate is paired with unregistering in onDestroy, where CentreModel is also
 * told to clean up.
 */
package com.kf.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf.core.KFChannelSDK;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.bean.UserFunctionBean;
import com.kf.core.device.screen.ScreenManager;
import com.kf.core.model.CentreModel;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 个人中心管理
 */
public class UserCenterActivity extends BaseActivity {

    /**
     * Exit direction passed to UiUtil.setActivityAnimation in finish(); stays "RIGHT" unless
     * CentreModel's callback reports another direction first.
     */
    private String mLeftOrientation = "RIGHT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenManager.setWindowStatusBarColor(this, UIManager.getColor(this, "kf_white"));

        /*
         *改变刘海屏的状态为亮色
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces all system UI flags with this one, so only the light
            // status bar flag stays set.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        super.onCreate(savedInstanceState);
        // Registering a subscriber twice makes EventBus throw, so this must run once per instance;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initView() {
        setContentView(getResources().getIdentifier("kf_activity_user_center", "layout", getPackageName()));

        // The callback stores the reported direction before calling finish(), so the exit
        // animation uses the new value.
        CentreModel.getInstance().initView(this, this, orientation -> {
            mLeftOrientation = orientation;
            finish();
        });

    }

    @Override
    protected void initVariable() {
        CentreModel.getInstance().initVariable(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        CentreModel.getInstance().initListener();
    }

    /**
     * MAIN delivery puts the handler on the UI thread, so showTip can touch views; any other
     * message text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(EventBusMessage message) {
        if ("SHOW_TIP_TO_SERVICE".equals(message.getMessage())) {
            showTip(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        CentreModel.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause hides the tip; it shows again only when another SHOW_TIP_TO_SERVICE message
        // arrives.
        dismissTip(this);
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

        CentreModel.getInstance().onDestroy();
    }

    /**
     * Inner class, so it uses the activity's resources, finish() and UIManager lookups directly;
     * the list must be non-null, because getCount reads its size.
     */
    public class AccountItemAdapter extends BaseAdapter {
        private List<UserFunctionBean> userFunctionBeanList;
        private Context mActivity;

        AccountItemAdapter(Context activity, List<UserFunctionBean> beanList) {
            mActivity     = activity;
            userFunctionBeanList = beanList;
        }

        @Override
        public int getCount() {
            return userFunctionBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the UserFunctionBean.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                // Inflated against the parent with attachToRoot false, as AdapterView rows
                // require.
                view = LayoutInflater.from(mActivity).inflate(getResources().getIdentifier("kf_lv_user_center_item", "layout", getPackageName()), viewGroup, false);
                holder = new ViewHolder();
                holder.name = view.findViewById(UIManager.getID(UserCenterActivity.this,"kf_btn_account_item_name"));
                holder.remind = view.findViewById(UIManager.getID(UserCenterActivity.this,"kf_btn_account_item_remind"));
                holder.icon = view.findViewById(UIManager.getID(UserCenterActivity.this,"kf_btn_account_item_icon"));
                holder.image = view.findViewById(UIManager.getID(UserCenterActivity.this,"kf_btn_account_item_image"));
                holder.layout = view.findViewById(UIManager.getID(UserCenterActivity.this,"kf_btn_account_item_layout"));
                // The holder is stored in the tag so recycled rows skip the five findViewById
                // lookups.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The title picks the status text; it must be non-null, since equals is called on it.
            String title = userFunctionBeanList.get(i).getTitle();
            // 绑定手机 实名认证
            if (title.equals("绑定手机")) {
                holder.remind.setVisibility(View.VISIBLE);
                UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                // A missing user means the session is gone: the screen closes and the SDK logs
                // out, but the row still gets its name and icons below.
                if (userInfo == null) {
                    LogUtil.e("用户信息已失效");
                    finish();
                    KFChannelSDK.getInstance().logout(UserCenterActivity.this);
                } else {
                    String remindText = !TextUtils.isEmpty(userInfo.getPhone()) ? "已绑定" : "未绑定";
                    holder.remind.setText(remindText);
                    int color = !TextUtils.isEmpty(userInfo.getPhone()) ? Color.BLACK : Color.RED;
                    holder.remind.setTextColor(color);
                }
            } else if (title.equals("实名认证")) {
                holder.remind.setVisibility(View.VISIBLE);
                UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    LogUtil.e("用户信息已失效");
                    finish();
                    KFChannelSDK.getInstance().logout(UserCenterActivity.this);
                } else {
                    // Only idMatch 1 counts as verified; 0 or any other value shows "未认证" in red.
                    String remindText = userInfo.getIdMatch() == 1 ? "已认证" : "未认证";
                    holder.remind.setText(remindText);
                    int color = userInfo.getIdMatch() == 1 ? Color.BLACK : Color.RED;
                    holder.remind.setTextColor(color);
                }
            } else {
                // Hiding is needed because a recycled view may still show the status from a
                // bind-phone or real-name row.
                holder.remind.setVisibility(View.GONE);
            }
            holder.name.setText(userFunctionBeanList.get(i).getTitle());
            // The bean holds a drawable name, which UIManager turns into a resource id.
            holder.icon.setImageResource(UIManager.getDrawable(UserCenterActivity.this,userFunctionBeanList.get(i).getIcon()));
            holder.image.setImageResource(UIManager.getDrawable(UserCenterActivity.this,"kf_icon_arrow_right"));


            return view;
        }

        private class ViewHolder {
            public TextView name;
            public RelativeLayout layout;
            TextView remind;
            ImageView icon;
            ImageView image;
        }
    }
}
