/*
 * Collects a real name and ID number and binds them to the logged-in account. If the current
 * user's idMatch is already 1, the form is hidden and only the verified label shows. On submit,
 * both fields must be non-empty; the server's public parameters plus the two values are then
 * passed through ServiceInfo.putSign to identityBind. Success marks the cached user as verified,
 * posts a REFRESH_VER event for other screens, and closes the page.
 */
package com.kf.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.kf.core.bean.EventBusMessage;
import com.kf.core.bean.ServiceInfo;
import com.kf.core.bean.UnionUserInfo;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.user.UserManager;
import com.kf.core.utils.UiUtil;
import com.kf.ui.base.BaseFragment;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证；已认证时只显示"已实名认证"。
 */
public class RnVerificationFragment extends BaseFragment {

    private EditText mEtxName, mEtxIdNumber;
    private Button mBtnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(UIManager.getLayout(getContext(), "kf_fragment_rn_verification"), container, false);
    }

    @Override
    protected void initView() {
        mEtxName = findView("kf_etx_real_name");
        mEtxIdNumber = findView("kf_etx_id_number");
        mBtnSubmit = findView("kf_btn_submit");
    }

    @Override
    protected void initVariable() {
        // User info is read without a null check, so this page expects a logged-in user.
        boolean verified = UserManager.getInstance().getUserInfo().getIdMatch() == 1;
        // A single visibility value drives all three form views, so they always hide or show
        // together and the label always takes the opposite state.
        int form = verified ? View.GONE : View.VISIBLE;
        mEtxName.setVisibility(form);
        mEtxIdNumber.setVisibility(form);
        mBtnSubmit.setVisibility(form);
        findView("kf_tv_verified").setVisibility(verified ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String realName = mEtxName.getText().toString().trim();
        String idNumber = mEtxIdNumber.getText().toString().trim();
        // The same checks and request as RealNameDialog.
        if (TextUtils.isEmpty(realName)) {
            UiUtil.showShortToast(getContext(), "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            UiUtil.showShortToast(getContext(), "身份证不能为空");
            return;
        }
        // Both values are put into the parameter map before ServiceInfo.putSign receives it.
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("real_name", realName);
        params.put("id_number", idNumber);
        Activity activity = getActivity();
        HttpHelper.getInstance().identityBind(ServiceInfo.putSign(params), new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                UnionUserInfo info = UserManager.getInstance().getUserInfo();
                // The cached user is updated in place, so later reads of getIdMatch, including
                // this page's initVariable on the next open, show the verified state without a new
                // fetch.
                info.setIdMatch(1);
                info.setRealName(realName);
                info.setIdNumber(idNumber);
                EventBus.getDefault().post(new EventBusMessage<>("REFRESH_VER"));
                UiUtil.showShortToastOnUiThread(activity, "认证成功");
                closePage(activity);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure uses a long toast and leaves the form filled in for another attempt.
                UiUtil.showLongToastOnUiThread(activity, msg);
            }
        });
    }
}
