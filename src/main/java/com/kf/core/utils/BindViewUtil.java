/*
 * Static helpers that find views by id name through UIManager, either in the bound activity or
 * under a given parent view.
 */
package com.kf.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kf.core.res.UIManager;

import java.lang.ref.WeakReference;

/**
 * 按 id 名查找控件。One activity is bound at a time; lookups resolve at call time, so binding
 * before setContentView is fine.
 */
public class BindViewUtil {

    private static final BindViewUtil sDefault = new BindViewUtil();
    /**
     * The reference is weak so the binding never keeps a finished activity alive. Once the
     * activity is collected, getActivity returns null, as if nothing were bound.
     */
    private static WeakReference<Activity> sActivity;

    public static BindViewUtil getDefault() {
        return sDefault;
    }

    /**
     * Binds an Activity; any other context clears the binding.
     */
    public static void bind(Context context) {
        // Rebinding replaces the previous activity, because a single static slot serves all
        // callers.
        sActivity = context instanceof Activity ? new WeakReference<>((Activity) context) : null;
    }

    public static Activity getActivity() {
        return sActivity == null ? null : sActivity.get();
    }

    public static View getView(String idName) {
        Activity activity = getActivity();
        // Returns null when nothing is bound or the activity is gone.
        return activity == null ? null : activity.findViewById(UIManager.getID(activity, idName));
    }

    public static View getView(View parent, String idName) {
        // parent must not be null, and the id name resolves against the parent's own context.
        return parent.findViewById(UIManager.getID(parent.getContext(), idName));
    }

    public void setTextContent(View parent, String idName, String text) {
        ((TextView) getView(parent, idName)).setText(text);
    }
}
