/*
 * One method, a code plus JSON.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

/**
 * Stand-in for the host aggregator's result callback: the game implements it, a channel answers
 * through it with a code and a JSON message.
 */
public interface ICallback {
    void onFinished(int code, JSONObject msg);
}
