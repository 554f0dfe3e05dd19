/*
 * Named codes shared across the SDK: int codes for listen types, login types, user actions and SMS
 * purposes, and string keys for labels, event codes, stored settings and server request
 * parameters. Every member is a static constant, and the class holds no state or logic. Int values
 * are distinct only inside their own group, and several numbers recur across groups, so callers
 * must know which group a number came from.
 */
package com.kf.core.constants;

//渠道来源
public class KFChannelCode {

    /**
     * Values run 0 through 4 with no gaps or repeats.
     */
    public static final class ListenType { //监听类型
        public static final int LOGIN_AND_REGISTER = 0; //登录注册
        public static final int RESET_PASSWORD = 1; //重置密码
        public static final int UNBIND_PHONE = 2; //解绑手机
        public static final int RN_VE = 3; //实名认证
        public static final int RN_VE_TWO = 4;
    }

    /**
     * Each value is a fully qualified class name kept as a string, so this file has no
     * compile-time dependency on those classes, and a mistyped name still compiles.
     */
    public static final class MediaType {
        public static final String GDT = "com.kf.gdt.adapter.KFGdtAdapter";
        public static final String KS = "com.kf.kuaishou.adapter.KFKsAdapter";
        public static final String TT =  "com.kf.headlines.adapter.KFHlAdapter";
        public static final String UC = "com.kf.uc.adapter.KFUcAdapter";
    }

    /**
     * Only the codes 0 and 1; the same numbers appear in ListenType with different meanings.
     */
    public static final class LoginType { //登录类型
        public static final int BASE = 0; //强制账号登陆
        public static final int YSDK = 1; //应用宝渠道登陆
    }

    /**
     * Two string keys, one naming a type and one naming a URL.
     */
    public static final class ActivityType {
        public static final String TYPE  = "activity_type";
        public static final String TYPE_URL = "type_url";
    }

    /**
     * Event codes are plain strings, so a sender and a receiver match only when both use the same
     * constant.
     */
    public static final class EventBusCode { //事件总线code
        public static final String LOGIN_FINISH = "login_activity_finish";
        public static final String LOGIN_DISMISS = "dismiss_delete_icon";
        public static final String LOGIN_SHOW_EDIT_LINE = "show_line";
    }

    /**
     * Action codes 1 to 8, distinct among themselves but overlapping the numbers used in
     * ListenType and SmsType.
     */
    public static final int ACCOUNT_REGISTER = 1; //注册账号
    public static final int FORGET_PASSWORD = 2;  //忘记密码
    public static final int TOURIST_LOGIN = 3;   //游客登陆
    public static final int PULL_DOWN = 4;  //拉起
    public static final int ENTER_GAME = 5; //进入游戏
    public static final int DELETE_ACCOUNT = 6; //删除账号
    public static final int DELETE_PASSWORD = 7; //删除密码
    public static final int GAME_SERVICE = 8; //游戏内客服

    /**
     * Always six star characters, so its length never changes.
     */
    public static final String PASSWORD_REPLACE = "★★★★★★";
    /**
     * Uppercase side markers; String.equals is case-sensitive, so a lowercase value would not
     * match.
     */
    public static final String LEFT = "LEFT";
    public static final String RIGHT = "RIGHT";
    /**
     * Chinese display labels; editing the text changes what is shown as well as any string
     * comparison made against it.
     */
    public static final String TYPE_BIND_PHONE = "绑定手机";
    public static final String TYPE_UNBIND_PHONE = "解绑手机";
    public static final String TYPE_RN_VERIFICATION = "实名认证";
    public static final String TYPE_RESET_PWD = "修改密码";
    public static final String TYPE_SERVICE = "客服";
    public static final String TYPE_RECHARGE_RECORD = "充值记录";
    public static final String TYPE_MODEL_ADAPTATION = "设置";
    public static final String TYPE_ABOUT = "关于示例";


    /**
     * SMS purpose codes 2, 8 and 9 equal FORGET_PASSWORD and GAME_SERVICE numerically, so the
     * group has to be known from context.
     */
    public static final class SmsType {
        public static final int FORGET_PWD = 2; //忘记密码
        public static final int BIND_PHONE = 8; //绑定手机
        public static final int UNBIND_PHONE = 9; //解绑手机
    }

    /**
     * Keys for stored flags plus one delay value; renaming a key leaves any value saved under the
     * old name unreachable.
     */
    public static final class SPCode {
        public static final String IS_LOGIN = "is_login";
        public static final String IS_AUTO_LOGIN = "is_auto_login"; //是否自动登录 APP
        public static final String IS_REMARK_AUTO ="is_remark_auto";
        public static final String IS_REMEMBER_PASSWORD = "is_remember_password"; //是否记住密码 APP
        public static final String IS_DEBUG = "is_debug"; //是否开启调试模式
        public static final String IS_HAS_POWER_SHOW_FLOW = "is_has_power_show_flow"; //是否有权限显示悬浮球
        public static final String IS_INIT_KS = "is_init_ks"; //是否初始化快手
        public static final String DELAY_TIME = "delay_time"; //延迟时间
    }

    /**
     * Wire names of request parameters; some constant names differ from their keys, for example
     * PACKAGE_NAME holds bundle_id.
     */
    public static final class ServerParams {
        public static final String TOKEN = "token";  //TOKEN
        public static final String UID = "uid"; //用户id
        /**
         * PLATFORM and OS further down hold the same key, os.
         */
        public static final String PLATFORM = "os"; //平台 android
        public static final String SIGN = "sign"; //签名
        public static final String OPEN_UID = "open_uid"; //第三方平台用户id
        public static final String SERVER_ID = "server_id";
        public static final String MODEL = "model"; //型号
        public static final String IMEI = "imei";
        public static final String IMSI = "imsi";
        public static final String MAC = "mac";
        public static final String ANDROID_ID = "android_id";
        public static final String SDK_VERSION = "sdk_version";
        public static final String APP_VERSION = "app_version";
        public static final String PACKAGE_VERSION = "package_version";
        public static final String OS_VERSION = "os_version";
        public static final String NOTIFY_URL = "notify_url";
        public static final String EXT = "ext";
        public static final String AMOUNT = "amount"; //货币的数量
        public static final String CP_ORDER_ID = "cp_order_id"; //游戏厂商的订单号
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String DEVICE_ID = "device_id";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ISP = "isp";
        public static final String NETWORK_TYPE = "network_type";
        public static final String OAID = "oaid";
        public static final String DEVICE_TYPE = "device_type";
        public static final String SERVER_NAME = "server_name";
        public static final String PACKAGE_NAME = "bundle_id"; //包名
        //广告
        public static final String OS = "os";
        /**
         * The KF_ prefix is only on the constant names; the keys themselves are ad_id, app_id and
         * m_id.
         */
        public static final String KF_AD_ID = "ad_id";
        public static final String KF_APP_ID = "app_id";
        public static final String KF_M_ID = "m_id";
    }
}
