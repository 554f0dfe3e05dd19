package com.kf.core.bean;

import com.kf.core.http.HttpHelper;
import com.kf.test.GameTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** putSign's sign is the one the server checks: the signed public params pass, a field changed after signing fails. */
public class ServiceInfoTest extends GameTestBase {

    private String activate(Map<String, Object> params) {
        List<String> got = new CopyOnWriteArrayList<>();
        HttpHelper.getInstance().activate(params, record(got));
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void serverAcceptsSignUntilAFieldChanges() {
        Map<String, Object> params = ServiceInfo.putSign(ServiceInfo.getServerPublicParams());
        params.put("model", "测试 机型&1"); // encoded in the form, signed as is
        ServiceInfo.putSign(params);
        assertEquals("ok", activate(params));
        params.put("os_version", "0");
        assertEquals("签名错误", activate(params));
    }
}
