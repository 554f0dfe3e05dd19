package com.kf.core.api;

import android.app.Activity;
import android.content.Context;

import com.kf.core.KFChannelApplication;
import com.kf.core.bean.SdkInfo;
import com.kf.core.interf.IChannelReport;
import com.kf.core.interf.IKFActionSDK;
import com.kwai.monitor.log.TurboAgent;

/**
 * @Description  媒体渠道标识接口
 */
public class MediaChannelApi implements IChannelReport {

    /**
     * Created lazily on first call. There is no locking, so the first call should come from a
     * single thread.
     */
    private static MediaChannelApi sInstance = null;

    //监听获取本地是否有快手字段
    private static boolean ifKsChannel = false;

    public static MediaChannelApi getInstance(){
        if (sInstance == null){
            sInstance = new MediaChannelApi();
        }
        return sInstance;
    }

    /**
     * 渠道相关Adapter设置
     * @param context
     */
    @Override
    public void channelInit(Context context){
        //监听获取本地是否有快手字段
        String kfThirdAdapter = SdkInfo.getInstance().getKfThirdAdapter();
        if (kfThirdAdapter != null && !"".equals(kfThirdAdapter)) {
            // Only this exact adapter class name turns on the Kuaishou path. Any other adapter is
            // initialised at the end of this method, while the Kuaishou one waits for
            // KsChannel.ksInit to supply the OAID.
            ifKsChannel = kfThirdAdapter.equals("com.kf.kuaishou.adapter.KFKsAdapter");

            Class<?> actionSdk;
            try {
                // The adapter class named in KF_THIRD_ADAPTER is loaded by reflection and needs a
                // public no-argument constructor. If loading fails, the stack trace is printed and
                // the action SDK is not replaced.
                actionSdk = Class.forName(kfThirdAdapter);
                Object object = actionSdk.newInstance();
                KFChannelApplication.setActionSDK((IKFActionSDK)object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!ifKsChannel){
                KFChannelApplication.getActionSDK().init(context,null);
            }
        }
    }

    /**
     * 快手渠道相关设置
     */
    public static class KsChannel implements IChannelReport.IKsChannelReport {

        /**
         * 系统激活接口
         */
        @Override
        public void ksInit(Context context, String oaid) {
            // All three KsChannel methods do nothing until channelInit has matched the Kuaishou
            // adapter.
            if (ifKsChannel){
                KFChannelApplication.getActionSDK().init(context,oaid);
            }
        }
        /**
         * 页面统计
         * 使用之页面Activity的 Resume生命周期方法内
         */
        @Override
        public void ksOnPageResume(Activity activity) {
            if (ifKsChannel){
                TurboAgent.onPageResume(activity);
            }
        }

        /**
         * 页面统计
         * 使用之页面Activity的 Pause生命周期方法内
         */
        @Override
        public void ksOnPagePause(Activity activity) {
            if (ifKsChannel){
                TurboAgent.onPagePause(activity);
            }
        }
    }

}
