/*
 * Implements the user-center interface by handing float-window show, hide and release to a
 * FloatViewManager that init creates. init must run first: until then show and hide only log a
 * warning and release does nothing. setUserInfo, registerLogoutCallback and onActivityResult have
 * empty bodies.
 */
package com.kf.core.user.usercenter.api;

import android.content.Context;
import android.content.Intent;

import com.kf.core.bean.UnionUserInfo;
import com.kf.core.interf.IUserCenter;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.user.usercenter.widget.FloatViewManager;
import com.kf.core.utils.LogUtil;

/**
 * 用户中心接口实现类
 */
public class UserCenter implements IUserCenter {

	private FloatViewManager mFloatWindowManager;
	private Context mContext;
	private boolean isInit = false;

	@Override
	public void init(Context context) {
		// The context given here is the one the manager binds with; the context arguments of
		// showFloatWindow and hideFloatWindow are not used.
		isInit = true;
		this.mContext = context;
		mFloatWindowManager = new FloatViewManager(mContext);
	}

	@Override
	public void setUserInfo(UnionUserInfo userInfo) {
	}

	@Override
	public void showFloatWindow(Context context) throws Exception {
		if (isInit) {
			LogUtil.d("UserCenter showFloatWindow");
			mFloatWindowManager.show();
		} else {
			LogUtil.w("UserCenter is not init");
		}
	}

	@Override
	public void registerLogoutCallback(UnionCallBack callBack) throws Exception {
	}

	@Override
	public void hideFloatWindow(Context context) throws Exception {
		if (isInit) {
			LogUtil.d("UserCenter hideFloatWindow");
			mFloatWindowManager.hide();
		} else {
			LogUtil.w("UserCenter is not init");
		}
	}

	@Override
	public void release() throws Exception {
		if (isInit) {
			mFloatWindowManager.release();
			LogUtil.d("UserCenter release");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
	}

}
