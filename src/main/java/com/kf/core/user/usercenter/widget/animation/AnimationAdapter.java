/*
 * Animates the floating menu's icons in or out with ViewPropertyAnimator. For OPEN, each icon
 * starts offset toward the ball and transparent, then slides to its layout position while fading
 * in. For CLOSE, each icon slides back and fades out, and the optional callback fires after the
 * last icon finishes.
 */
package com.kf.core.user.usercenter.widget.animation;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;

import java.util.List;

/**
 * 悬浮球菜单动画。dir is 1 when the ball is docked left and -1 when docked right; each icon slides
 * from (or back to) the ball, 45dp further per position.
 */
public class AnimationAdapter {

    public static void initAnim(Context context, List<ImageView> views, String type, int dir) {
        initAnim(context, views, type, dir, null);
    }

    /**
     * back.onSuccess(null) runs when the last CLOSE animation ends, or at once when there is
     * nothing to animate.
     */
    public static void initAnim(Context context, List<ImageView> views, String type, int dir, UnionCallBack back) {
        boolean open = "OPEN".equals(type);
        // A null or empty list, or any type other than OPEN or CLOSE, skips the animation but
        // still notifies back, so a caller waiting on it is not left hanging.
        if (views == null || views.isEmpty() || !(open || "CLOSE".equals(type))) {
            done(back);
            return;
        }
        int step = UIManager.dip2px(context, 45);
        for (int i = 0; i < views.size(); i++) {
            ImageView view = views.get(i);
            // At density 2 the step is 90 px. Docked left (dir 1), the third icon sits at -270 px.
            // Docked right, it sits at +270 px.
            float from = -dir * step * (i + 1);
            if (open) {
                view.setVisibility(View.VISIBLE);
                view.setTranslationX(from);
                view.setAlpha(0f);
                // OPEN never calls back, even when back is given.
                view.animate().translationX(0).alpha(1f).setDuration(250);
            } else {
                ViewPropertyAnimator animator = view.animate().translationX(from).alpha(0f).setDuration(200);
                // All icons share the 200 ms duration and start together, so the last one's end
                // action marks the end of the whole close.
                if (i == views.size() - 1) {
                    animator.withEndAction(() -> done(back));
                }
            }
        }
    }

    private static void done(UnionCallBack back) {
        if (back != null) {
            back.onSuccess(null);
        }
    }
}
