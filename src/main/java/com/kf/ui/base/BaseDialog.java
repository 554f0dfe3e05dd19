/*
 * Base for simple dialogs built in one chain. The constructor sets the layout, setTitle and
 * addListener find views by id name and return this, and build() shows the dialog and fixes its
 * width.
 */
package com.kf.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kf.core.res.UIManager;

/**
 * 通用弹窗：构造时即设置布局，子类以链式调用设置文字和按钮，最后 build() 显示。
 */
public class BaseDialog extends Dialog {

    public interface OnDialogClickListener {
        void onClick(Dialog dialog);
    }

    public BaseDialog(Context context, int layoutId) {
        super(context, UIManager.getStyle(context, "DialogTheme"));
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set here, not in onCreate: callers look views up before show().
        setContentView(layoutId);
    }

    public BaseDialog setTitle(String idName, String text) {
        ((TextView) findViewById(UIManager.getID(getContext(), idName))).setText(text);
        return this;
    }

    public BaseDialog addListener(String idName, OnDialogClickListener listener) {
        // The listener receives this dialog so it can dismiss it. Nothing closes automatically on
        // click.
        findViewById(UIManager.getID(getContext(), idName)).setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    public void build() {
        show();
        // Width is 270 dp converted to pixels, and height wraps the content.
        getWindow().setLayout(UIManager.dip2px(getContext(), 270), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
