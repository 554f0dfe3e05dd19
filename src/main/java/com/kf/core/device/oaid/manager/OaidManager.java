/*
 * Fetches the device OAID through MdidSdkHelper and caches it in a static field for the request
 * parameters. getOAID needs init to have stored the application context first. It answers at once
 * from the cache; otherwise it starts the library and arms a 3000 ms timeout on the main looper. A
 * shared AtomicBoolean lets only the first of the library's answer, the timeout and the init error
 * reach the callback.
 */
package com.kf.core.device.oaid.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.kf.core.interf.UnionCallBack;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asks the MSA library for the OAID. Exactly one callback fires; no answer within 3 s is a failure.
 */
public class OaidManager {

    private static final OaidManager sInstance = new OaidManager();
    private static String sOaid;
    private Context mContext;

    public static OaidManager getInstance() {
        return sInstance;
    }

    /** The OAID found so far, or "". */
    public static String getCachedOaid() {
        return sOaid == null ? "" : sOaid;
    }

    public OaidManager init(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    public void getOAID(UnionCallBack<String> callBack) {
        // Once a value has been stored, every later call answers from it and never reaches the
        // library.
        if (sOaid != null) {
            callBack.onSuccess(sOaid);
            return;
        }
        AtomicBoolean done = new AtomicBoolean();
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable timeout = () -> {
            if (done.compareAndSet(false, true)) {
                callBack.onFailure(-1, "OAID timeout");
            }
        };
        int code = MdidSdkHelper.InitSdk(mContext, true, (isSupport, supplier) -> {
            if (!done.compareAndSet(false, true)) {
                return;
            }
            // Removing the timeout only tidies up; the flag alone already stops it from firing a
            // second callback.
            handler.removeCallbacks(timeout);
            if (isSupport && supplier != null) {
                // Cached only on success; a failure or a timeout leaves sOaid null, so the next
                // call asks the library again.
                sOaid = supplier.getOAID();
                callBack.onSuccess(sOaid);
            } else {
                callBack.onFailure(-1, "OAID not supported");
            }
        });
        // INIT_ERROR_RESULT_DELAY is treated like 0: the listener may still answer, so the timeout
        // is armed. Any other non-zero code fails at once.
        if (code != 0 && code != ErrorCode.INIT_ERROR_RESULT_DELAY) {
            if (done.compareAndSet(false, true)) {
                callBack.onFailure(code, "OAID init error " + code);
            }
            return;
        }
        // Posted after InitSdk returns; if the listener already answered synchronously, done is
        // set and the timeout does nothing.
        handler.postDelayed(timeout, 3000);
    }
}
