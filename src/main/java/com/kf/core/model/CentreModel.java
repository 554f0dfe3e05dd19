/*
 * Drives the personal center screen through one shared instance, hosted either by an Activity or
 * by a Dialog. A host first calls initView to bind the views and route swipes on the scroll area
 * to an ISlideListener. It then calls initVariable to fill the function list and attach the
 * adapter, and then initListener; each later call depends on fields set by the earlier ones. A row
 * tap dispatches on the row title and opens CommonFragmentContainerActivity with a matching "type"
 * extra, except the service row, which opens a browser. The adapter reads the current user from
 * UserManager on every render to show the bind, verification and version status.
 */
package com.kf.core.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kf.core.KFChannelSDK;
import com.kf.core.action.gesture.OnSlideGestureListener;
import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.SdkInfo;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.bean.UserFunctionBean;
import com.kf.core.constants.KFUrl;
import com.kf.core.interf.ISlideListener;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.ClickUtil;
import com.kf.core.utils.HttpUtil;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.TouchUtil;
import com.kf.core.utils.UiUtil;
import com.kf.core.view.api.DialogApi;
import com.kf.ui.activity.CommonFragmentContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人中心Model
 */
public class CentreModel implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Created by getInstance on its first call and then reused by every host, so the views and
     * list from the previous host stay until they are replaced.
     */
    private static CentreModel sInstance;
    private ImageView btn_back;
    private TextView mTvTitle;
    private ListView mLvUserCenter;
    private RelativeLayout mBackRl;
    private TextView mNameTv;
    private AccountItemAdapter adapter;
    private GestureDetector gestureDetector;
    /**
     * The adapter receives this same list object, so clearing it or appending to it changes what
     * the ListView shows after the next refresh.
     */
    private List<UserFunctionBean> mUserFunctionBeanList = new ArrayList<>();
    private Context mContext;
    private GestureDetector.OnGestureListener onSlideGestureListener = null;
    /**
     * Resets the title to 个人中心 when handed the string CHANGE_TEXT; any other value and any failure
     * are ignored.
     */
    private UnionCallBack<String> titleChangeCallback = new UnionCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            if ("CHANGE_TEXT".equals(s)) {
                mTvTitle.setText("个人中心");
            }
        }

        @Override
        public void onFailure(int code, String msg) {}
    };
    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static CentreModel getInstance() {
        if (sInstance == null) {
            sInstance = new CentreModel();
        }
        return sInstance;
    }

    /**
     * Redraws every row so that the phone and verification status, which getView reads fresh,
     * reflect changes made in sub-screens. Requires initVariable to have run, because adapter is
     * null before that.
     */
    public void onResume()
    {
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the shared list. initVariable appends seven entries each time it runs, so a second
     * setup without this call would show 14 rows, with every row twice.
     */
    public void onDestroy()
    {
        mUserFunctionBeanList.clear();
    }

    /**
     * Binds the views from the host. A host that is a Context is cast to Activity and anything
     * else is cast to Dialog, so a Context host must be an Activity. Must run before initVariable
     * and initListener, which use the title, list and back views found here.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView(Object host, Context context,ISlideListener listener) {
        this.mContext = context;
        btn_back = host instanceof Context ? ((Activity) host).findViewById(UIManager.getID(this.mContext, "kf_iv_back")) : ((Dialog) host).findViewById(UIManager.getID(this.mContext, "kf_iv_back"));
        mTvTitle = host instanceof Context ? ((Activity) host).findViewById(UIManager.getID(this.mContext, "kf_tv_title")) : ((Dialog) host).findViewById(UIManager.getID(this.mContext, "kf_tv_title"));
        mLvUserCenter = host instanceof Context ? ((Activity) host).findViewById(UIManager.getID(this.mContext, "kf_lv_user_center")) : ((Dialog) host).findViewById(UIManager.getID(this.mContext, "kf_lv_user_center"));
        mBackRl = host instanceof Context ? ((Activity) host).findViewById(UIManager.getID(this.mContext, "kf_back_rl")) : ((Dialog) host).findViewById(UIManager.getID(this.mContext, "kf_back_rl"));
        mNameTv = host instanceof Context ? ((Activity) host).findViewById(UIManager.getID(this.mContext, "kf_center_name")) : ((Dialog) host).findViewById(UIManager.getID(this.mContext, "kf_center_name"));
        // getUserInfo is dereferenced without a check, so a logged-in user must exist when the
        // screen opens.
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        mNameTv.setText(userInfo.getUserAccount());
        // Swipes recognised by the detector reach the caller's ISlideListener through
        // OnSlideGestureListener.
        onSlideGestureListener=new OnSlideGestureListener(listener);
        gestureDetector = new GestureDetector(context, onSlideGestureListener);
        ScrollView center_scroll = host instanceof Context ? ((Activity) host).findViewById(UIManager.getID(context, "kf_center_content")) : ((Dialog) host).findViewById(UIManager.getID(context, "kf_center_content"));
        // Every touch on the scroll area passes through the detector. When the detector returns
        // true the event counts as consumed, and the ScrollView does not handle that event itself.
        center_scroll.setOnTouchListener((v,event)-> gestureDetector.onTouchEvent(event));
    }

    /**
     * Builds the seven rows in display order and attaches the adapter. The titles double as keys
     * for the switches in onItemClick and getView, so renaming a title means updating those cases
     * too; getView resolves each icon name to a drawable.
     */
    public void initVariable(Context context) {
        mTvTitle.setText("个人中心");
        mUserFunctionBeanList.add(new UserFunctionBean("kf_icon_service", "客服",""));
        mUserFunctionBeanList.add(new UserFunctionBean("kf_icon_setting_pwd", "修改密码",""));
        mUserFunctionBeanList.add(new UserFunctionBean("kf_icon_bind_phone", "绑定手机",""));
        mUserFunctionBeanList.add(new UserFunctionBean("kf_icon_certification", "实名认证",""));
        mUserFunctionBeanList.add(new UserFunctionBean("kf_rechange_icon", "充值记录",""));
        mUserFunctionBeanList.add(new UserFunctionBean("kf_model_settings", "设置",""));
        mUserFunctionBeanList.add(new UserFunctionBean("kf_about", "关于鲸吖",""));
        adapter = new AccountItemAdapter(context, mUserFunctionBeanList);
        mLvUserCenter.setFocusable(false);
        mLvUserCenter.setAdapter(adapter);
    }

    /**
     * The back area gets both a click listener and a touch listener; onTouch returns false, so the
     * press feedback never blocks the click.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        mBackRl.setOnClickListener(this);
        mLvUserCenter.setOnItemClickListener(this);
        mBackRl.setOnTouchListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == mBackRl.getId()) {
            // Tells the host apart by class name: when mContext is UserCenterActivity it is
            // finished, otherwise the screen is treated as hosted in a dialog and closed through
            // DialogApi.
            if ("com.kf.ui.activity.UserCenterActivity".equals(mContext.getClass().getName())) {
                ((Activity) mContext).finish();
            } else {
                DialogApi.closeUserCenterDialog();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == mBackRl.getId()) {
            // TouchUtil dims or restores the back icon as the press goes down or up.
            TouchUtil.OnTouchAlpha(event, mBackRl, btn_back);
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter renders, so the tapped row's title
        // selects the action below.
        String content = mUserFunctionBeanList.get(position).getTitle();
        Intent intent = new Intent(mContext, CommonFragmentContainerActivity.class);
        // For most rows the "type" extra simply repeats the row title.
        switch (content) {
            case "修改密码":
                intent.putExtra("type", "修改密码");
                break;
            case "实名认证": {
                intent.putExtra("type", "实名认证");
                break;
            }
            case "绑定手机": {
                UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                // If the user info is missing, the screen is finished and the user is logged out
                // through KFChannelSDK, and nothing is opened; mContext must be an Activity for
                // this cast.
                if (userInfo == null) {
                    LogUtil.e("用户信息已失效");
                    ((Activity) mContext).finish();
                    KFChannelSDK.getInstance().logout(mContext);
                    return;
                }
                // A stored phone switches the action to unbinding: a non-empty phone gives 解绑手机,
                // while an empty or null phone gives 绑定手机.
                intent.putExtra("type", !TextUtils.isEmpty(userInfo.getPhone()) ? "解绑手机" : "绑定手机");
                break;
            }
            case "客服": {
                // ClickUtil drops repeated fast taps.
                if (ClickUtil.isClickFast(mContext)) {
                    return;
                }

                // Posts SHOW_TIP_TO_SERVICE on the default EventBus, then opens the service
                // address in a browser and returns, so no container activity starts for this row.
                EventBus.getDefault().post(new EventBusMessage<>("SHOW_TIP_TO_SERVICE"));

                //启动浏览器打开客服系统
                UiUtil.jumpToBrowser(mContext, HttpUtil.attachHttpGetParams(KFUrl.SERVICE_ADDRESS, null));
                return;
            }
            case "充值记录":
                intent.putExtra("type", "充值记录");
                break;
            case "设置":
                intent.putExtra("type", "设置");
                break;
            case "关于鲸吖":
                intent.putExtra("type", "关于鲸吖");
                break;
        }
        // Reached by every row that breaks out of the switch; a title that matches no case still
        // starts the container, only without a "type" extra. The RIGHT transition is applied after
        // the start call.
        mContext.startActivity(intent);
        UiUtil.setActivityAnimation(mContext, "RIGHT");
    }


    /**
     * A non-static inner adapter: it inflates with the context it is given, but resolves the
     * layout, ids and drawables through the outer mContext.
     */
    public class AccountItemAdapter extends BaseAdapter {
        private Context mActivity;
        private List<UserFunctionBean> userFunctionBeanList;

        AccountItemAdapter(Context activity, List<UserFunctionBean> userFunctionBeanList) {
            mActivity = activity;
            this.userFunctionBeanList = userFunctionBeanList;
        }

        @Override
        public int getCount() {
            return userFunctionBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the UserFunctionBean; callers that need the bean
            // read mUserFunctionBeanList directly, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated from the kf_lv_user_center_item layout, looked up by name, and
            // its child views are cached in a ViewHolder tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(mContext.getResources().getIdentifier("kf_lv_user_center_item", "layout", mContext.getPackageName()), parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = convertView.findViewById(UIManager.getID(mContext, "kf_btn_account_item_name"));
                viewHolder.remind = convertView.findViewById(UIManager.getID(mContext, "kf_btn_account_item_remind"));
                viewHolder.icon = convertView.findViewById(UIManager.getID(mContext, "kf_btn_account_item_icon"));
                viewHolder.image = convertView.findViewById(UIManager.getID(mContext, "kf_btn_account_item_image"));
                viewHolder.layout=convertView.findViewById(UIManager.getID(mContext, "kf_btn_account_item_layout"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The status text is chosen per title on every bind, from the user info as it is at
            // that moment.
            switch (userFunctionBeanList.get(position).getTitle()) {
                case "绑定手机":
                    viewHolder.remind.setVisibility(View.VISIBLE);
                    UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
                    // Runs the same lost-session handling as onItemClick, but during rendering.
                    if (userInfo == null) {
                        LogUtil.e("用户信息已失效");
                        ((Activity) mContext).finish();
                        KFChannelSDK.getInstance().logout(mContext);
                    } else {
                        // A stored phone shows 已绑定 in black (#000000); an empty phone shows 未绑定 in
                        // opaque red (#ffff0000 read as ARGB).
                        viewHolder.remind.setText(!TextUtils.isEmpty(userInfo.getPhone()) ? "已绑定" : "未绑定");
                        viewHolder.remind.setTextColor(!TextUtils.isEmpty(userInfo.getPhone()) ? Color.parseColor("#000000") : Color.parseColor("#ffff0000"));
                    }
                    break;
                case "实名认证":
                    viewHolder.remind.setVisibility(View.VISIBLE);
                    UnionUserInfo userInfo1 = UserManager.getInstance().getUserInfo();
                    if (userInfo1 == null) {
                        LogUtil.e("用户信息已失效");
                        ((Activity) mContext).finish();
                        KFChannelSDK.getInstance().logout(mContext);
                    } else {
                        // Only an idMatch of 1 counts as verified, so 0 or any other value shows
                        // 未认证 in red. IdentityCerModel sets the value to 1 after a successful
                        // request.
                        viewHolder.remind.setText(userInfo1.getIdMatch() == 1? "已认证" : "未认证");
                        viewHolder.remind.setTextColor(userInfo1.getIdMatch() == 1 ? Color.parseColor("#000000") : Color.parseColor("#ffff0000"));
                    }
                    break;
                case "关于鲸吖":
                    viewHolder.remind.setVisibility(View.VISIBLE);
                    viewHolder.remind.setTextColor(Color.parseColor("#000000"));
                    // Shows the version from SdkInfo after the prefix "sdk" and a space.
                    viewHolder.remind.setText(String.format("sdk %s",SdkInfo.getInstance().getSdkVersion()));
                    break;
                default:
                    // Hiding is needed because a recycled view may come from a status row and
                    // would otherwise keep its visible remind text.
                    viewHolder.remind.setVisibility(View.GONE);
                    break;
            }
            viewHolder.name.setText(userFunctionBeanList.get(position).getTitle());
            // The bean's icon name is resolved to a drawable id at bind time; every row shares the
            // same right-arrow image.
            viewHolder.icon.setImageResource(UIManager.getDrawable(mContext, userFunctionBeanList.get(position).getIcon()));
            viewHolder.image.setImageResource(UIManager.getDrawable(mContext, "kf_icon_arrow_right"));
            return convertView;
        }


        /**
         * Holds one row's child views so that getView finds them through the tag instead of
         * searching the layout again.
         */
        private class ViewHolder {
            public TextView name;
            TextView remind;
            ImageView image;
            ImageView icon;
            public RelativeLayout layout;
        }
    }
}
