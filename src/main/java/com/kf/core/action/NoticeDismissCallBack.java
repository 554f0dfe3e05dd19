/*
 * Resumes init after the notice screen reports back: both outcomes call checkUpdate on the
 * LogicAction reached through the NoticeCallBack.
 */
package com.kf.core.action;

import com.kf.core.interf.UnionCallBack;
import com.kf.core.utils.LogUtil;

class NoticeDismissCallBack implements UnionCallBack<Object> {
    final NoticeCallBack noticeCallBack;

    NoticeDismissCallBack(NoticeCallBack noticeCallBack) {
        this.noticeCallBack = noticeCallBack;
    }

    @Override
    public void onSuccess(Object t) {
        noticeCallBack.logicAction.checkUpdate();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        LogUtil.e("Check Notice Exception!");
        noticeCallBack.logicAction.checkUpdate();
    }
}
