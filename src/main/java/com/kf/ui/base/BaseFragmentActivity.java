/*
 * Base for fragment host activities, adding an empty click handler that subclasses may extend.
 */
package com.kf.ui.base;

import android.view.View;

/**
 * Fragment容器Activity的基类；onClick 供子类以 super.onClick 调用。
 */
public abstract class BaseFragmentActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
