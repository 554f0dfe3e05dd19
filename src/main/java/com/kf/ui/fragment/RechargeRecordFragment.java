/*
 * Shows the signed-in user's recharge records in a ListView, fetching them page by page through
 * HttpHelper.getRechargeList. initVariable fetches page 1, or only redraws when records are left
 * from an earlier view. onScroll asks for the next page when the last row is visible, fewer
 * records are held than the server's total, and no request is in flight. Each reply is appended to
 * mData on the UI thread, and refresh redraws the list and toggles the empty-state text. The
 * static instance lets clear() reset the records from outside, so the next open loads page 1
 * again.
 */
package com.kf.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.core.res.UIManager;
import com.kf.core.utils.UiUtil;
import com.kf.ui.activity.CommonFragmentContainerActivity;
import com.kf.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录：分页加载，滑到最后一行时加载下一页。
 * The last instance created is shared, so logout can clear its records.
 */
public class RechargeRecordFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Every constructor call overwrites this, so it always holds the most recently created
     * instance, and getInstance returns it instead of building another.
     */
    private static RechargeRecordFragment sInstance;
    /**
     * Records of every page loaded so far, in arrival order. The adapter renders directly from
     * this list, and the list outlives the view, so a reopened page can redraw without a request.
     */
    private final List<JSONObject> mData = new ArrayList<>();
    /**
     * Last page that arrived successfully; the next scroll load asks for mPage + 1.
     */
    private int mPage = 1;
    /**
     * Total from the server's last reply. Loading stops once mData.size() reaches it, and a value
     * of 0 (no reply yet, a null reply, or after clear) stops paging entirely.
     */
    private int mTotal;
    /**
     * True while a request is in flight, so repeated onScroll calls at the bottom of the list
     * don't send the same page twice.
     */
    private boolean mLoading;
    private ListView mListView;
    private TextView mTvNoRecord;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Context context = parent.getContext();
            if (view == null) {
                // Rows are recycled: only a null view is inflated, and all four fields are
                // rewritten below, so a reused row never keeps text from another record.
                view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "kf_lv_recharge_record_item"), parent, false);
            }
            JSONObject record = mData.get(position);
            setText(view, "kf_tv_record_name", record.getString("product_name"));
            // For example, an amount of "6" displays as "6元".
            setText(view, "kf_tv_record_amount", record.getString("amount") + "元");
            setText(view, "kf_tv_record_time", record.getString("create_time"));
            setText(view, "kf_tv_record_status", record.getString("status"));
            return view;
        }

        private void setText(View row, String idName, String text) {
            ((TextView) row.findViewById(UIManager.getID(row.getContext(), idName))).setText(text);
        }
    };

    public RechargeRecordFragment() {
        sInstance = this;
    }

    public static RechargeRecordFragment getInstance() {
        return sInstance != null ? sInstance : new RechargeRecordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(UIManager.getLayout(getContext(), "kf_fragment_recharge_record"), container, false);
    }

    @Override
    protected void initView() {
        mListView = findView("kf_lv_recharge_record");
        mTvNoRecord = findView("kf_tv_no_record");
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initVariable() {
        // An empty list means this is the first open or clear() ran, so page 1 is fetched;
        // otherwise the kept records are shown with no request.
        if (mData.isEmpty()) {
            load(1);
        } else {
            refresh();
        }
    }

    @Override
    protected void initListener() {
        mListView.setOnScrollListener(this);
    }

    private void load(int page) {
        mLoading = true;
        Activity activity = getActivity();
        HttpHelper.getInstance().getRechargeList(page, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The list and the flags change only inside runOnUiThread, so the adapter's
                // backing data is never touched off the UI thread.
                activity.runOnUiThread(() -> {
                    mLoading = false;
                    // A null body or a missing "list" appends nothing. A null body also sets
                    // mTotal to 0, which stops further paging.
                    JSONArray list = data == null ? null : data.getJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            mData.add(list.getJSONObject(i));
                        }
                    }
                    mTotal = data == null ? 0 : data.getIntValue("total");
                    // mPage advances only on success, so a failed page is requested again on the
                    // next scroll to the bottom.
                    mPage = page;
                    refresh();
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Clearing the flag on failure lets the next scroll retry the same page.
                activity.runOnUiThread(() -> mLoading = false);
                UiUtil.showShortToastOnUiThread(activity, msg);
            }
        });
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
        // clear() can run after onDestroyView has nulled the views, so the empty-state text is
        // touched only when a view exists.
        if (mTvNoRecord != null) {
            mTvNoRecord.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is visible and the server has more.
        if (!mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && mData.size() < mTotal) {
            // For example, after page 1 with 20 of 45 records held, showing rows 10 to 19 gives 10
            // + 10 >= 20, so page 2 is requested; once all 45 are held, the size check stops
            // loading. The totalItemCount > 0 guard keeps an empty list from triggering a load.
            load(mPage + 1);
        }
    }

    /**
     * 点击标题回到第一条
     */
    public void backToFirstClick() {
        // The list view is null between onDestroyView and the next initView, so a title tap then
        // does nothing.
        if (mListView != null) {
            mListView.setSelection(0);
        }
    }

    /**
     * 清空记录（退出登录时），下次打开从第一页加载
     */
    public void clear() {
        // Resetting the page and total along with the data makes initVariable see an empty list
        // and start again from page 1 on the next open.
        mData.clear();
        mPage = 1;
        mTotal = 0;
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are dropped here; the fragment and its records stay, which is why refresh
        // and backToFirstClick check for null.
        mListView = null;
        mTvNoRecord = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container locks slide-to-close while records show; unlock it here.
        CommonFragmentContainerActivity.isLockSlide = false;
    }
}
