/*
 * Handles the notice check during init: a non-empty notice URL opens the notice screen and, on the
 * UI thread, registers a NoticeDismissCallBack so that closing it resumes the chain; a null or
 * empty URL, or a failed request, calls checkUpdate directly.
 */
package com.kf.core.action;

import android.app.Activity;

import com.kf.core.interf.UnionCallBack;
import com.kf.core.utils.LogUtil;
import com.kf.core.utils.UiUtil;
import com.kf.ui.activity.NoticeActivity;
import com.kf.ui.base.BaseActivity;
import com.kf.ui.invoke.InvokeUi;

class NoticeCallBack implements UnionCallBack<String> {
    final LogicAction logicAction;

    NoticeCallBack(LogicAction logicAction) {
        this.logicAction = logicAction;
    }

    @Override
    public void onSuccess(String noticeUrl) {
        LogUtil.d("Notice url：" + noticeUrl);
        if (noticeUrl != null && !noticeUrl.equals("")) {
            BaseActivity.dismissTip(logicAction.mContext);
            new InvokeUi().invokeNotice(logicAction.mContext, noticeUrl);
            ((Activity) logicAction.mContext).runOnUiThread(() -> NoticeActivity.setNoticeUnionCallBack(new NoticeDismissCallBack(NoticeCallBack.this)));
        } else {
            logicAction.checkUpdate();
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        LogUtil.e("checkNotice error" + message);
        UiUtil.showShortToastOnUiThread(logicAction.mContext, message);
        logicAction.checkUpdate();
    }
}
