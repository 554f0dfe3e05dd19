/*
 * Adapts the shared ChannelAPI channel calls to KFChannelSDK. Each override first calls the base
 * method, and most then forward to the KFChannelSDK singleton. The SDK's UnionCallBack or
 * ExitCallBack results are turned into ICallback.onFinished calls that carry integer status codes
 * and JSON messages. init has to run first, because it registers the SDK logout listener that
 * later answers through the callback stored by login. Callbacks are kept in fields so that
 * listeners firing later read the most recently passed one. Activity lifecycle events are passed
 * straight through to the SDK.
 */
package prj.iyinghun.platform.sdk.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.kf.core.KFChannelSDK;
import com.kf.core.bean.LoginResponse;
import com.kf.core.bean.PayInfo;
import com.kf.core.bean.PersonInfo;
import com.kf.core.interf.ExitCallBack;
import com.kf.core.interf.UnionCallBack;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public class JX_YingHunSDK extends ChannelAPI{
	/**
	 * Set to true only inside the SDK init success listener.
	 */
	private boolean isInit = false;
	private String appKey="";
	private Activity initActivity;
	private ICallback initCallback;
	/**
	 * Set to true when logout starts and cleared by the logout listener once the SDK reports back.
	 */
	private boolean isLogout = false;
	private Activity loginActivity;
	private ICallback loginCallback;
	private ICallback logoutCallback;
	private ICallback payCallback;
	private ICallback exitCallback;
	/**
	 * Simple class name, placed with a method tag into the payment failure JSON to mark where the
	 * report came from.
	 */
	private String className = this.getClass().getSimpleName();
	
	@Override
	public void init(Activity activity, int appId, boolean isDebug, String appKey, final ICallback callback) {
		super.init(activity, appId, isDebug, appKey, callback);
		initActivity = activity;
		initCallback = callback;
		
		// The logout listener below is registered before the SDK init call, so it is already in
		// place when init completes.
		ChannelManager.getInstance().setPlatform("jingxia");
		//设置账号注销回调
		KFChannelSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
			@Override
			public void onSuccess(Object msg) {
				// A logout is reported only if login has run on this instance. It goes through the
				// login callback with code 6, and UserInfo is logged out before the game is told.
				if (loginCallback!=null) {
					Log.d("Platform setLogoutCallBack Success");
					UserInfo.getInstance().Logout();
					loginCallback.onFinished(6,MyCommon.jsonMsg("注销成功"));
				}else {
					Log.d("Platform setLogoutCallBack Fail , No Login");
				}
				
				// Cleared on every logout success, whether or not a login callback existed.
				isLogout=false;
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.d("Platform setLogoutCallBack Fail , Code : "+code+" , Msg : "+msg);
			}
		});
		
		KFChannelSDK.getInstance().init(activity, new UnionCallBack() {
			@Override
			public void onSuccess(Object msg) {
				Log.d("Platform Init Success");
				// Both the local flag and the shared YH_Common status are set before code 64 is
				// reported, so the game's handler already sees init as done.
				isInit=true;
				YH_Common.getInstance().setInitStatus(true);
				initCallback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.d("Platform Init Fail , Code : "+code+" , Msg : "+msg);
				// Only the SDK message is passed on, with code 65; the SDK's own numeric code goes
				// to the log only.
				initCallback.onFinished(65, MyCommon.jsonMsg(msg));
			}
		});
	}
	
	@Override
	public void login(Activity activity, final ICallback loginCb) {
		super.login(activity, loginCb);
		loginActivity=activity;
		loginCallback = loginCb;
		
		// The real-name update flag is reset on every login attempt.
		UserInfo.getInstance().setUpdateRealName(false);

		KFChannelSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {
			@Override
			public void onSuccess(LoginResponse data) {
				// The SDK's open uid becomes "uid" and its access token becomes "sid"; note that
				// onLoginSuccess takes the token first.
				String uid = data.getOpenUid();
				String token = data.getAccessToken();
				onLoginSuccess(token, uid);
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.d("Platform Login Fail , Code : "+code+" , Msg : "+msg);
				// Failure is reported with code 1; the SDK code is only logged.
				loginCallback.onFinished(1,MyCommon.jsonMsg(msg));
				
			}
		});

	}

	/**
	 * Builds {sid, uid, msg}, stores the token as the UserInfo session ID, then reports code 0
	 * through loginCallback, so login() must have set that callback first. If a put throws, the
	 * exception is only printed and a partly filled object is still sent.
	 */
	public void onLoginSuccess(String token,String openId){
		JSONObject msg=new JSONObject();
    	try { 
            msg.put("sid",token);
            msg.put("uid",openId);
            msg.put("msg","登录成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    	Log.d("Platform Login Success");
    	UserInfo.getInstance().setSessionID(token);
    	loginCallback.onFinished(0, msg);
	}
	
	@Override
	public void onLoginRsp(String des, ICallback loginCb) {
		super.onLoginRsp(des, loginCb);
		// The float button opens only if login() ran on this instance. runOnUiThread runs the task
		// at once on the UI thread, or otherwise queues it there.
		if (loginActivity!=null) {
			loginActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Log.d("Platform openFloatButton Success");
					KFChannelSDK.getInstance().openFloatButton(loginActivity);
				}
			});
		}
	}
	
	@Override
	public void logout(Activity activity, ICallback logoutCb) {
		super.logout(activity, logoutCb);
		// Completion is not reported here; the logout listener from init answers through the login
		// callback with code 6.
		logoutCallback = logoutCb;
		Log.d("Platform Logout Start");
		isLogout = true;
		KFChannelSDK.getInstance().logout(activity);
	}
	
	@Override
	public void buy(final Activity activity, HashMap<String, Object> params, final ICallback buyCb) {
		super.buy(activity, params, buyCb);
		payCallback = buyCb;
		//必带参数
		int yuanPrice =Double.valueOf(params.get("amount").toString()).intValue();
		String orderID = params.get("yh_order_id").toString(); //YH订单号
		String notify_url = params.get("yh_notify_url").toString(); //回调地址
		String role_id = params.get("role_id").toString();	//角色id
		String role_name = params.get("role_name").toString();
		String role_level = params.get("role_level").toString();
		String server_id = params.get("server_id").toString();
		String server_name = params.get("server_name").toString();
		String product_id = params.get("product_id").toString();
		String product_count=params.get("product_count").toString();
		String product_name = params.get("product_name").toString();	//购买的道具名称
		String desc = params.get("desc").toString();

		PayInfo info = new PayInfo();
		info.setCpOrderId(orderID);
		info.setAmount(yuanPrice);
		info.setProductId(product_id);
		info.setProductName(product_name);
		info.setRoleId(role_id);
		info.setRoleName(role_name);
		info.setServerId(server_id);
		info.setServerName(server_name);
		info.setExtend("");
		info.setNotifyUrl(notify_url);
		
		KFChannelSDK.getInstance().pay(activity, info, new UnionCallBack() {
			@Override
			public void onSuccess(Object msg) {
				Log.d("Platform Buy Success");
				// Success shows a message on the paying activity and reports code 32 with a fixed
				// text.
				MyCommon.showText(activity,"支付成功");
				payCallback.onFinished(32, MyCommon.jsonMsg("支付成功"));
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.d("Platform Buy Fail , Code : "+code+" , msg : "+msg);
				// Failure reports code 33 with the SDK message, the game order ID, the SDK code
				// and the tag "JX_YingHunSDK,buy()".
				payCallback.onFinished(33, jsonData(msg,orderID,code,className+",buy()"));
			}
		});
	}
	
	@Override
	public void onUploadCreateRole(Activity activity, HashMap<String, Object> params) {
		// No SDK call is made for role creation; only the base behaviour runs.
		super.onUploadCreateRole(activity, params);
	}
	
	@Override
	public void onLoginRoleInfo(final Activity activity, HashMap<String, Object> params) {
		super.onLoginRoleInfo(activity, params);
		Log.d("Platform onLoginRoleInfo");
		// Role login and role update send the same PersonInfo built by getUserInfo; their results
		// are only logged and never reported to the game.
		KFChannelSDK.getInstance().uploadUserData(getUserInfo(params),activity, new UnionCallBack() {
			@Override
			public void onSuccess(Object msg) {
				Log.d("Platform onLoginRoleInfo Success");
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.d("Platform onLoginRoleInfo Fail , Code : "+code+" , Msg : "+msg);
			}
		});
	}
	
	@Override
	public void onUpdateRoleInfo(final Activity activity, HashMap<String, Object> params) {
		super.onUpdateRoleInfo(activity, params);
		Log.d("Platform onUpdateRoleInfo");
		KFChannelSDK.getInstance().uploadUserData(getUserInfo(params),activity,new UnionCallBack() {
			@Override
			public void onSuccess(Object msg) {
				Log.d("Platform onUpdateRoleInfo Success");
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.d("Platform onUpdateRoleInfo Fail , Code : "+code+" , Msg : "+msg);
			}
		});
	}
	
	/**
	 * All nine short keys must be present and non-null, since each is read with toString. Role id,
	 * name and level plus server id and name are copied into the returned PersonInfo.
	 */
	public PersonInfo getUserInfo(HashMap<String, Object> params){
		String role_id = params.get("rid").toString();	//角色id
		String role_name = params.get("rn").toString();
		String role_level = params.get("rl").toString();
		String server_id = params.get("sid").toString();
		String server_name = params.get("sn").toString();
		String role_coin = params.get("rcoin").toString();
		String vipLevel = params.get("vl").toString();
		String guild = params.get("party").toString();
		String role_ctime = params.get("rctime").toString();
		PersonInfo info = new PersonInfo();
		info.setKfRoleId(role_id);
		info.setKfRoleName(role_name);
		info.setKfLevel(role_level);
		info.setKfServerId(server_id);
		info.setKfServerName(server_name);
		
		return info;
	}
	
	@Override
	public void exit(Activity activity,final ICallback exitCb) {
		super.exit(activity, exitCb);
		exitCallback = exitCb;
		// Only onExitGame reports, with code 27; choosing to continue produces no callback to the
		// game.
		KFChannelSDK.getInstance().exit(activity, new ExitCallBack() {
			
			@Override
			public void onExitGame() {
				exitCallback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
			}
			
			@Override
			public void onContinueGame() {
				
			}
		});
	}
	
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		Log.d("Platform onCreate Start");
		KFChannelSDK.getInstance().onCreate(activity);
	}
	
	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		Log.d("Platform onStart Start");
		KFChannelSDK.getInstance().onStart(activity);
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		Log.d("Platform onResume Start");
		KFChannelSDK.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		Log.d("Platform onPause Start");
		KFChannelSDK.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		Log.d("Platform onStop Start");
		KFChannelSDK.getInstance().onStop(activity);
	}
	
	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		Log.d("Platform onDestroy Start");
		KFChannelSDK.getInstance().onDestroy(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		Log.d("Platform onRestart Start");
		KFChannelSDK.getInstance().onRestart(activity);
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		Log.d("Platform onActivityResult Start");
		// The SDK form of this call takes no Activity, so only the request, result and intent are
		// forwarded.
		KFChannelSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
		Log.d("Platform onNewIntent Start");
		KFChannelSDK.getInstance().onNewIntent(intent);
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one. The toast uses the activity stored by init.
	 */
	public void show(final String str){
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(initActivity, str, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Builds the failure payload with the keys msg, yh_order_id, code and class. A put that throws
	 * is only printed, and the partial object is still returned.
	 */
	private JSONObject jsonData(String msg,String yh_order_id,int code,String from)  
    {  
		JSONObject json=new JSONObject();
    	try { 
            json.put("msg", msg);
            json.put("yh_order_id", yh_order_id);
            json.put("code", code);
            json.put("class",from);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return json;
    } 
	
}
