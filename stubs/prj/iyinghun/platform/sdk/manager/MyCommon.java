package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host aggregator's MyCommon helpers (used by JX_YingHunSDK): the {"msg": text}
 * payload and a toast. The shown texts are kept for tests.
 */
public final class MyCommon {
    private static final List<String> TEXTS = new ArrayList<>();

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
        synchronized (TEXTS) {
            TEXTS.add(text);
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }

    public static List<String> shownTexts() {
        synchronized (TEXTS) {
            return new ArrayList<>(TEXTS);
        }
    }

    public static void reset() {
        synchronized (TEXTS) {
            TEXTS.clear();
        }
    }
}
