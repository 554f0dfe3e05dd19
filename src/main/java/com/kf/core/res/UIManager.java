/*
 * Resolves resource ids by name at runtime in the host app's package, so no generated R class is
 * needed. Every getter goes through find, which logs a missing name and returns 0, and callers
 * must treat 0 as absent. dip2px converts density-independent pixels using the display density.
 */
package com.kf.core.res;

import android.content.Context;

import com.kf.core.utils.LogUtil;

/**
 * 资源查找：every lookup goes by name, and a missing name gives 0.
 */
public final class UIManager {

    private UIManager() {
    }

    public static int getLayout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getAnim(Context context, String name) {
        return find(context, name, "anim");
    }

    /**
     * Returns the colour's resource id, not the colour: callers hand it to
     * ScreenManager.setWindowStatusBarColor, which resolves it.
     */
    public static int getColor(Context context, String name) {
        return find(context, name, "color");
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel. For example, 45dp at density 2.75
     * gives 123.75 + 0.5 = 124.25, so 124 px.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int find(Context context, String name, String type) {
        // The lookup uses context.getPackageName(), so the resources must be merged into the app
        // package under these exact names.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            LogUtil.e(type + " not found: " + name);
        }
        return id;
    }
}
