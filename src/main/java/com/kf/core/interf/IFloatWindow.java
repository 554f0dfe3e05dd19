/*
 * Shows the floating window using a Context and hides it without one.
 */
package com.kf.core.interf;

import android.content.Context;

/**
 * 悬浮窗显示与隐藏
 */
public interface IFloatWindow {
    void showFloatWindow(Context context);

    void hideFloatWindow();
}
