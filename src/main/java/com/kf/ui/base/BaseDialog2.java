/*
 * Base for dialogs whose content is rebuilt on every show. The layout id is stored at
 * construction, and the no-title feature is requested in onCreate. Each onStart sets the layout
 * and runs the subclass hooks before sizing the window. Helpers look views up by resource id name.
 */
package com.kf.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kf.core.res.UIManager;
import com.kf.core.utils.UiUtil;

/**
 * 弹窗基类：每次 show() 时设置布局，再依次调用 setConfig、initView、initListener。
 */
public abstract class BaseDialog2 extends Dialog {

    /**
     * Set once; onStart sets this layout again on each show.
     */
    private final int layoutId;

    public BaseDialog2(Context context, int layoutId) {
        super(context, UIManager.getStyle(context, "DialogTheme"));
        this.layoutId = layoutId;
    }

    public BaseDialog2(Context context, int layoutId, int themeResId) {
        super(context, themeResId);
        this.layoutId = layoutId;
    }

    /**
     * This form does not apply DialogTheme; it uses the platform's default dialog theme.
     */
    public BaseDialog2(Context context, boolean cancelable, OnCancelListener cancelListener, int layoutId) {
        super(context, cancelable, cancelListener);
        this.layoutId = layoutId;
    }

    public abstract void setConfig(Dialog dialog);

    public abstract void initView();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onStart, so the feature is requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    // A shared instance is shown again for another user, so each show starts from the layout.
    @Override
    protected void onStart() {
        super.onStart();
        setContentView(layoutId);
        // All three hooks run after setContentView, so the views they look up belong to the layout
        // just set, and views from an earlier show are gone.
        setConfig(this);
        initView();
        initListener();
        // Width is 350 dp in pixels, and height wraps the content.
        getWindow().setLayout(UIManager.dip2px(getContext(), 350), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOnClickListener(String idName, Dialog dialog, View.OnClickListener listener) {
        dialog.findViewById(UIManager.getID(getContext(), idName)).setOnClickListener(listener);
    }

    // setText and setVisibility may be called from an HTTP callback, so they run on the main thread.
    public void setText(String idName, String text) {
        UiUtil.runOnUi(getContext(),
                () -> ((TextView) findViewById(UIManager.getID(getContext(), idName))).setText(text));
    }

    public String getText(String idName) {
        // The result is trimmed, so a field holding only spaces reads as "".
        return ((TextView) findViewById(UIManager.getID(getContext(), idName))).getText().toString().trim();
    }

    public void setVisibility(String idName, int visibility) {
        UiUtil.runOnUi(getContext(),
                () -> findViewById(UIManager.getID(getContext(), idName)).setVisibility(visibility));
    }
}
