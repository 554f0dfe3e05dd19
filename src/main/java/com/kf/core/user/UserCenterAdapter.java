/*
 * Holds the floating window that FloatFactory builds for type 0 when the adapter is constructed,
 * and forwards show, hide and release calls to it.
 */
package com.kf.core.user;

import android.content.Context;

import com.kf.core.user.usercenter.widget.FloatFactory;
import com.kf.ui.base.BaseFloat;

public class UserCenterAdapter {

    private BaseFloat floatWindow;

    public UserCenterAdapter(Context context) {
        floatWindow = FloatFactory.getFloatFactory(context, 0);
    }

    public void showFloatWindow() {
        floatWindow.show();
    }

    public void hideFloatWindow() {
        floatWindow.dismiss();
    }

    public void release() {
        floatWindow.onDestroyed();
    }


}
