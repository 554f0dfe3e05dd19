/*
 * Creates 21 orders for a fresh account by calling payPrepare directly, then opens the user
 * centre's row 4. The list must show the first 20 orders with the newest first. Scrolling to the
 * end fetches one more page of a single order, and no request goes out after that last page.
 * Tapping the frame scrolls back to the top.
 */
package com.kf.ui.fragment;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.kf.core.bean.ServiceInfo;
import com.kf.core.http.HttpHelper;
import com.kf.core.interf.UnionCallBack;
import com.kf.test.GameTestBase;
import com.kf.ui.invoke.InvokeUi;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.kf.core.FloatButtonTest.in;
import static org.junit.Assert.assertEquals;

/** The user centre's 充值记录: the player's orders from the server, 20 a page; paging stops at the last page. */
public class RechargeRecordFragmentTest extends GameTestBase {

    @Test
    public void recordsLoadPageByPageUntilTheLast() throws Exception {
        registerAndLogin("records01", "pass123");
        // payPrepare reports through callbacks, so an AtomicInteger counts the orders made.
        AtomicInteger made = new AtomicInteger();
        for (int i = 0; i < 21; i++) {
            Map<String, Object> p = ServiceInfo.getServerPublicParams();
            p.put("product_name", "礼包" + i);
            // Each order gets its own product name and a signed parameter map.
            HttpHelper.getInstance().payPrepare(ServiceInfo.putSign(p), new UnionCallBack<String>() {
                public void onSuccess(String url) { made.incrementAndGet(); }
                public void onFailure(int c, String m) { }
            });
        }
        waitUntil(() -> made.get() == 21);
        new InvokeUi().invokeUserCenter(game.get());
        Activity uc = next(game.get());
        ((ListView) view(uc, "kf_lv_user_center")).performItemClick(null, 4, 4);
        Activity page = next(uc);
        ListView list = view(page, "kf_lv_recharge_record");
        waitUntil(() -> list.getCount() == 20);
        TextView newest = in(list.getAdapter().getView(0, null, list), "kf_tv_record_name");
        // Order 20 in the stub's list is the last one made, and it appears first.
        assertEquals(server.getOrders("records01").get(20).get("product_name"), newest.getText().toString());

        // Selecting the last row of the first page triggers the request for page two.
        list.setSelection(19);
        waitUntil(() -> list.getCount() == 21);
        // Reaching the end again sends nothing, since the second page held fewer than 20 orders;
        // the stub counts exactly two list requests.
        list.setSelection(20);
        advance(1);
        assertEquals("two pages, none after the last", 2, server.hits("api/order/list"));

        // Tapping the frame scrolls the list back to position 0.
        click(page, "kf_rl_frame");
        idle();
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
