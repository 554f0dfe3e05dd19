/*
 * One method that wires click handling onto a dialog's views, using the Context for resource
 * lookups.
 */
package com.kf.core.interf;

import android.app.Dialog;
import android.content.Context;

/**
 * Binds the listeners of a dialog that has already been created.
 */
public interface IDialog {
    void onClick(Context context, Dialog dialog);
}
