/*
 * Base for channel adapters: it implements IAppStatus and its nested Permission, Update and
 * YH_Update interfaces with empty bodies. A subclass therefore overrides only the calls its
 * channel supports, and every other call does nothing. It also holds four static interface
 * references that are exposed through getters.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class ChannelAPI implements IAppStatus, IAppStatus.Permission, IAppStatus.Update, IAppStatus.YH_Update{
	/**
	 * These are static, so they are shared by every ChannelAPI and subclass instance. No code in
	 * this class assigns them, so each getter returns null until something sets the field.
	 */
	protected static IAppStatus iAppStatus;
	protected static IAppStatus.Permission iPermission;
	protected static IAppStatus.Update iUpdate;
	protected static IAppStatus.YH_Update iYH_Update;

	/**
	 * Created eagerly when the class loads. getInstance returns this no-op base object, not a
	 * subclass adapter.
	 */
	private static final ChannelAPI instance = new ChannelAPI();
	public static ChannelAPI getInstance() {
		return instance;
	}

	public IAppStatus getIAppStatus(){
		return iAppStatus;
	}
	public IAppStatus.Update getIAppsUpdate(){
		return iUpdate;
	}
	public IAppStatus.YH_Update getIAppsYH_Update(){
		return iYH_Update;
	}
	public IAppStatus.Permission getIPermission(){
		return iPermission;
	}
	
	
	
	/**
	 * The lifecycle hooks are empty, so subclasses such as JX_YingHunSDK can call super before
	 * their own work without side effects.
	 */
	@Override
	public void onCreate(Activity activity) {
		
	}

	@Override
	public void onStart(Activity activity) {
		
	}
	@Override
	public void onResume(Activity activity) {
		
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onStop(Activity activity) {
		
	}
	
	@Override
	public void onDestroy(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {
		
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		
	}

	/**
	 * There are two init overloads; a subclass that overrides only one still gets a no-op for the
	 * other.
	 */
	@Override
	public void init(Activity activity, int appId, boolean isDebug, String appKey, ICallback initCb) {
		
	}
	
	@Override
	public void init(Activity mainActivity,InitConfig initConfig,ICallback initCb){
		
	}

	@Override
	public void onLoginRsp(String des, ICallback loginCb) {
		
	}
	
	@Override
	public void onLoginRsp(String des,HashMap<String, Object> params,ICallback loginCb) {
		
	}
	
	@Override
	public void login(Activity activity, ICallback loginCb) {
		
	}
	
	@Override
	public void getUserInfo(Activity activity, ICallback loginCb) {
		
	}

	@Override
	public void logout(Activity activity, ICallback logoutCb) {
		
	}

	/**
	 * Without an override, buy never invokes buyCb, so the caller receives no result at all.
	 */
	@Override
	public void buy(Activity activity, HashMap<String, Object> params, ICallback buyCb) {

	}
	
	@Override
	public void onBuyItem(Activity activity, HashMap<String, Object> params,HashMap<String, Object> gedData) {

	}

	@Override
	public void onUploadCreateRole(Activity activity, HashMap<String, Object> params) {
		
	}

	@Override
	public void onLoginRoleInfo(Activity activity, HashMap<String, Object> params) {
		
	}
	@Override
	public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> params) {
		
	}
	
	/**
	 * Likewise, exit without an override never calls exitCb.
	 */
	@Override
	public void exit(Activity activity, ICallback exitCb) {
		
	}
	
	@Override
	public void showGameSpirit(Activity activity) {
		
	}

	@Override
	public void updateUserInfo(Activity activity, HashMap<String, Object> params) {
		
	}

	@Override
	public void onPayFail(Activity activity, HashMap<String, Object> params) {
		
	}

    @Override
    public void setOnRnListener(Activity activity, ICallback rnCallBack) {

    }

    @Override
    public void showRealName(Activity activity, ICallback rnCallBack) {

    }


	@Override
	public void showSvipWindow(Activity activity) {

	}

	@Override
	public void onUploadLoginRsp(Activity activity, HashMap<String, Object> params) {

	}

	@Override
	public void onUploadGameStart(Activity activity, HashMap<String, Object> params) {

	}

	/**
	 * Without an override, callBack is never called and no permission is requested.
	 */
	@Override
	public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callBack) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}


	@Override
	public void onReportTaskEvent(Activity activity, String event, HashMap<String, Object> extra) {

	}

}
