/*
 * Hosts a web view that loads the customer-service address, with the common GET parameters added
 * by HttpUtil.attachHttpGetParams; the page has no variables or listeners of its own.
 */
package com.kf.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kf.core.constants.KFUrl;
import com.kf.core.res.UIManager;
import com.kf.core.utils.HttpUtil;
import com.kf.ui.base.BaseFragment;
import com.kf.ui.base.BaseWebView;

/**
 * 客服页面：在页面内打开客服地址。
 */
public class ServiceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(UIManager.getLayout(getContext(), "kf_fragment_service"), container, false);
    }

    @Override
    protected void initView() {
        BaseWebView webView = findView("kf_web_service");
        // The load starts in initView, so every newly created view reloads the service page from
        // its start.
        webView.loadUrl(HttpUtil.attachHttpGetParams(KFUrl.SERVICE_ADDRESS, null));
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
    }
}
