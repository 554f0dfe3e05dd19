package com.kf.core.interf;

import android.content.Context;
import android.content.Intent;

import com.kf.core.bean.UnionUserInfo;

/**
 * 用户Sdk的接口，提供相关的事件
 */
public interface IUserCenter {
	/**
	 * init 用户sdk
	 *
	 * @param context
	 */
	void init(Context context);

	/**
	 * show float window
	 * @param activity
	 * @throws Exception
	 */
	void showFloatWindow(Context activity) throws Exception;

	/**
	 * hide float window
	 * @param activity
	 * @throws Exception
	 */
	void hideFloatWindow(Context activity) throws Exception;

	/**
	 * 切换账号统一回调
	 * @param unionCallBack
	 * @throws Exception
	 */
	void registerLogoutCallback(UnionCallBack unionCallBack) throws Exception;

	/**
	 * 设置用户数据
	 *
	 * @param mUserInfo
	 */
	void setUserInfo(UnionUserInfo mUserInfo);

	/**
	 * 接收用户中心返回的数据
	 *
	 * @param requestCode 请求码
	 * @param resultCode  返回码
	 * @param data        数据
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception;

	/**
	 * 释放资源
	 */
	void release() throws Exception;
}
