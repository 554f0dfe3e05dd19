/*
 * Endpoint addresses for the SDK's server calls, most built by appending a path to BASE_URL, plus
 * a few absolute URLs on other hosts. Every member is a constant except SERVICE_ADDRESS, which is
 * a mutable static field.
 */
package com.kf.core.constants;

public class KFUrl {

    /**
     * Ends with a slash and none of the appended paths starts with one, so each joined URL has
     * exactly one slash at the join.
     */
    public static final String BASE_URL = "https://p.game-sdk.example/";
    /**
     * Not final, so it can be reassigned at runtime; its query string is already percent-encoded.
     */
    public static String SERVICE_ADDRESS = "http://cdn.game-sdk.example/sdk/page/v2.0/index.html?page=jx_customer_service&wechat=examplegame&qq=10000&feedback_url=https%3a%2f%2fjinshuju.net%2ff%2fexample";  //客服地址
    /**
     * These are compile-time constant expressions that Java inlines into callers, so a change to
     * BASE_URL needs those callers recompiled.
     */
    public static final String LOGIN_URL = BASE_URL + "api/user/login"; //登录
    public static final String REGISTER_URL = BASE_URL + "api/user/register"; //普通注册
    public static final String USER_INFO_UPDATE_URL = BASE_URL + "api/user/update";  //用户信息更新
    public static final String FORGET_PWD_URL = BASE_URL + "api/resetPassword"; //忘记密码
    public static final String BIND_PHONE_URL = BASE_URL + "api/user/bindPhone"; //绑定手机
    public static final String UNBIND_PHONE_URL = BASE_URL + "api/user/unbindPhone"; //解绑手机
    public static final String REQUEST_SMS_CODE_URL = BASE_URL + "api/sms"; //获取短信验证码
    public static final String RESET_PASSWORD_URL = BASE_URL + "api/user/password"; //修改密码
    public static final String PAY_ORDER_PREPARE = BASE_URL + "api/order/preview"; //支付订单预览
    public static final String RECHARGE_LIST_URL = BASE_URL + "api/order/list"; //充值记录
    public static final String CUSTOMER_SERVICE_URL = BASE_URL + "api/user/customerService"; //客服信息
    /**
     * Ends with a question mark, so query parameters go directly after it.
     */
    public static final String GET_SERVICE_URL = BASE_URL + "api/user/service?"; //客服链接
    public static final String RANDOM_NAME_URL = BASE_URL + "api/user/random/regular"; // 获取随机昵称的地址
    public static final String UPLOAD_USERDATA  = BASE_URL + "api/role/update";
    public static final String CHECK_NOTICE = BASE_URL + "api/notice";
    /**
     * Absolute URL on a separate host, not derived from BASE_URL.
     */
    public static final String CHECK_FOR_UPDATE = "https://tf.game-sdk.example/api/getVersion"; // 检测是否有更新的接口
    public static final String HEART_BEAT = BASE_URL + "api/user/heartbeat"; // 心跳
    public static final String OPEN_GAME_URL = BASE_URL + "api/app/open"; //开启游戏sdk
    public static final String ACTIVATE_URL = BASE_URL + "api/activate"; //激活用户接口
    public static final String RED_BAG_ACTIVITY_CENTER_URL = "https://activity.game-sdk.example/wechat/activity/sdk"; //红包活动中心页面
    /**
     * Parent path of the URL above rather than a copy of it.
     */
    public static final String RED_BAG_ACTIVITY_CENTER_URL1 = "https://activity.game-sdk.example/wechat/activity"; //红包活动中心页面
}
