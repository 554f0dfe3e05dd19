/*
 * jsonMsg swallows a JSONException, and showText posts a short toast through runOnUiThread.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host aggregator's MyCommon helpers (used by JX_YingHunSDK): the {"msg": text}
 * payload and a toast.
 */
public final class MyCommon {

    private MyCommon() {
    }

    public static JSONObject jsonMsg(String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void showText(final Activity activity, final String text) {
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
