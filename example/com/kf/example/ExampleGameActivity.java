/*
 * Drives the channel's ChannelAPI from a plain activity. Every lifecycle callback calls super
 * first and then the same method on the channel, and onCreate starts init. Every result passes
 * through onResult, which records it and starts the next step. The chain is init, then login when
 * code 64 arrives, then onLoginRsp when code 0 arrives, and each call reuses onResult as its
 * callback.
 */
package com.kf.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import prj.iyinghun.platform.sdk.jx.JX_YingHunSDK;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;

/**
 * The game's side: holds the channel as the aggregator's ChannelAPI, forwards its lifecycle to it,
 * inits on create, logs in once init reports 64, answers a login (code 0) with onLoginRsp, and
 * prints every ICallback result.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Typed as the interface, so the game calls only ChannelAPI methods; the concrete channel is
     * chosen only here.
     */
    private final ChannelAPI sdk = new JX_YingHunSDK();
    /** "code json" of each result, in arrival order. */
    public final List<String> results = new CopyOnWriteArrayList<>();

    private void onResult(int code, JSONObject msg) {
        System.out.println("[game] ICallback " + code + " " + msg);
        // Appended from whatever thread the SDK calls back on; the copy-on-write list lets
        // ExampleStart poll it from the test thread without locking.
        results.add(code + " " + msg);
        // Codes other than 64 and 0 are only printed and recorded; login is started from inside
        // the init callback itself.
        if (code == 64) {
            sdk.login(this, this::onResult);
        } else if (code == 0) {
            // As the aggregator host does once the game accepts a login: this opens the float button.
            sdk.onLoginRsp(msg.toString(), this::onResult);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk.onCreate(this);
        // The channel reads its app id and secret from the manifest meta-data, not from these.
        sdk.init(this, 0, true, "", this::onResult);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }
}
