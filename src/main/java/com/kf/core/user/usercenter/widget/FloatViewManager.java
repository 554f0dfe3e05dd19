/*
 * Binds to FloatViewService on construction and forwards show, hide and destroy requests through
 * the binder received in onServiceConnected. Until that callback arrives the binder is null, so
 * show and hide do nothing. release destroys the float through the binder and then unbinds; any
 * exception is printed and swallowed.
 */
package com.kf.core.user.usercenter.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

public class FloatViewManager {

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Binding completes asynchronously, so show and hide take effect only from this
            // assignment on.
            floatViewServiceBinder = (FloatViewService.FloatViewServiceBinder) binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private FloatViewService.FloatViewServiceBinder floatViewServiceBinder;
    private Context mContext;

    public FloatViewManager(Context context){
        mContext = context;
        initFloatWindow();
    }

    private void initFloatWindow() {
        FloatViewService.bindService(mContext, mServiceConnection);
    }

    public void hide() {
        try {
            if (floatViewServiceBinder != null)
                floatViewServiceBinder.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (floatViewServiceBinder != null)
                floatViewServiceBinder.destroyFloat();
            // Unbinding runs even if the binder never arrived, since it sits outside the null
            // check.
            mContext.unbindService(mServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            if (floatViewServiceBinder != null)
                floatViewServiceBinder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
