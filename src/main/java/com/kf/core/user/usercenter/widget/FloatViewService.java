/*
 * Bound service that owns a single FloatView, driven through its binder after bindService
 * connects. show creates the view lazily from the SDK's current context, and hide keeps the view
 * for reuse. destroyFloat tears the view down, so the next show builds a fresh one. The binder is
 * a non-static inner class, so all three of its methods share the service's mFloatView.
 */
package com.kf.core.user.usercenter.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.kf.core.KFChannelSDK;

/**
 * 悬浮球服务 for FloatViewManager: the binder shows, hides and destroys one FloatView on the
 * game activity. Call the binder on the main thread.
 */
public class FloatViewService extends Service {

    private FloatView mFloatView;

    static void bindService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE starts the service if needed and keeps it alive while the connection is
        // bound.
        context.bindService(new Intent(context, FloatViewService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatViewServiceBinder();
    }

    public class FloatViewServiceBinder extends Binder {

        void show() {
            if (mFloatView == null) {
                Context context = KFChannelSDK.getInstance().getContext();
                // Without an activity context nothing is created, and a later show call tries
                // again.
                if (!(context instanceof Activity)) {
                    return;
                }
                mFloatView = new FloatView(context, (Activity) context);
            }
            mFloatView.show();
        }

        void hide() {
            if (mFloatView != null) {
                mFloatView.hide();
            }
        }

        void destroyFloat() {
            if (mFloatView != null) {
                mFloatView.destroy();
                // Clearing the field makes the next show create a new view instead of reusing a
                // destroyed one.
                mFloatView = null;
            }
        }
    }
}
