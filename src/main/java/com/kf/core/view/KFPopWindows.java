/*
 * A singleton that shows a confirm dialog for switching accounts, using KFLogicDialog with a 270
 * dp width and the layout's height. Continue only dismisses. Exit logs out through KFChannelSDK,
 * clears ifStart, then dismisses. The singleton is the touch listener for both buttons and dims
 * whichever one is pressed, using the button fields set by the latest changeAccount call.
 */
package com.kf.core.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kf.core.KFChannelSDK;
import com.kf.core.res.UIManager;

public class KFPopWindows implements View.OnTouchListener {

    @SuppressLint("StaticFieldLeak")
    private static KFPopWindows sInstance;

    /**
     * Created on the first call and reused afterward.
     */
    public static KFPopWindows getInstance() {
        if (sInstance == null) {
            sInstance = new KFPopWindows();
        }
        return sInstance;
    }

    /**
     * Overwritten by each changeAccount. onTouch compares against these, so it relies on
     * changeAccount having run first.
     */
    private Button continueGameBtn, exitGameBtn;

    @SuppressLint("ClickableViewAccessibility")
    public void changeAccount(final Context context) {
        View exitView = ((Activity) context).getLayoutInflater().inflate(UIManager.getLayout(context, "kf_activity_exit"), null);

        TextView exitTv = exitView.findViewById(UIManager.getID(context, "kf_exittv"));
        continueGameBtn = exitView.findViewById(UIManager.getID(context, "kf_btn_continue_game"));
        exitGameBtn = exitView.findViewById(UIManager.getID(context, "kf_btn_exit_game"));
        continueGameBtn.setOnTouchListener(this);
        exitGameBtn.setOnTouchListener(this);

        // Width 270 dp; the 0 height keeps the theme's height.
        int[] screenSize = new int[]{270,0};
        // Built directly instead of through getInstance, so it neither dismisses nor replaces the
        // verification dialog.
        final KFLogicDialog dialog = new KFLogicDialog(context, exitView, screenSize, UIManager.getStyle(context, "DialogTheme"));
        exitTv.setText("是否确认换号？");
        dialog.setCancelable(false);
        dialog.show();

        continueGameBtn.setOnClickListener(v -> dialog.dismiss());

        exitGameBtn.setOnClickListener(v -> {
            // Logout runs before ifStart is cleared and before the dialog closes.
            KFChannelSDK.getInstance().logout(context);
            KFChannelSDK.ifStart = false;
            dialog.dismiss();
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Matches by view ID against the stored buttons; a pressed button's background drops to
        // alpha 150 and returns to 255 on release.
        int id = v.getId();
        if (id == continueGameBtn.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                continueGameBtn.getBackground().setAlpha(150);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                continueGameBtn.getBackground().setAlpha(255);
            }
        } else if (id == exitGameBtn.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                exitGameBtn.getBackground().setAlpha(150);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                exitGameBtn.getBackground().setAlpha(255);
            }
        }
        // Returning false lets the click listeners set in changeAccount still fire.
        return false;
    }
}
