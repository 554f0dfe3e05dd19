/*
 * Robolectric tests of the floating ball shown after login. Helpers reach the ball's root view by
 * reflection through UserCenterAdapter's floatWindow and BaseFloat's mRoot, tap its logo with raw
 * touch events, and open menu items, returning the activity each tap started. The first test goes
 * from shake to show, checks that pause hides the ball, then runs each menu item and the
 * user-center dialog with its recharge-record page. The second checks that showFloatWindow shows
 * the ball only when permission, the login flag and the user's flow are all set.
 */
package com.kf.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.*;
import android.support.v4.app.FragmentActivity;
import android.view.*;

import com.kf.core.bean.UnionUserInfo;
import com.kf.core.constants.KFUrl;
import com.kf.core.user.UserCenterAdapter;
import com.kf.core.user.UserManager;
import com.kf.core.utils.PreferenceUtil;
import com.kf.core.view.api.DialogApi;
import com.kf.test.GameTestBase;
import com.kf.ui.base.BaseFloat;
import com.kf.ui.dialog.ChangeAccountDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The float ball after login, and the rule of showFloatWindow. */
public class FloatButtonTest extends GameTestBase {

    /**
     * Makes a private field readable and writable, used to inspect or replace SDK internals the
     * tests depend on.
     */
    public static Field f(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static <V extends View> V in(View root, String id) {
        // Looks the id up by name in the app's package, matching how the SDK addresses its
        // resources by name.
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    private static ViewGroup ball() {
        try {
            Object fw = f(UserCenterAdapter.class, "floatWindow").get(KFChannelSDK.getInstance().getUserCenterAdapter());
            // Any reflection failure becomes an AssertionError, so the test stops at once instead
            // of going on with a null.
            return (ViewGroup) f(BaseFloat.class, "mRoot").get(fw);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean shown() {
        idle();
        // Idles first so posted show or hide work has run; a null root counts as hidden.
        return ball() != null && ball().isAttachedToWindow();
    }

    private static void tapLogo() {
        View logo = ball().getChildAt(0);
        // A down and an up at the same point, 50 ms apart, give a short press with no movement.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** A tap on the logo opens the menu; a tap on the item runs it and the menu closes. */
    private Intent menuItem(String idName) {
        tapLogo();
        in(ball().getChildAt(1), idName).performClick();
        // The menu is the ball's second child, so waiting for a single child confirms the menu
        // closed after the item ran.
        waitUntil(() -> ball().getChildCount() == 1);
        // Each call takes the next started activity from the game, so it consumes one intent; an
        // item that starts no activity yields null.
        return shadowOf(game.get()).getNextStartedActivity();
    }

    @Test
    public void ballAfterLoginAndShakeOpensItsMenu() throws Exception {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accel);
        registerAndLogin("float01", "pass123");
        assertFalse("no permission yet", shown());
        // A reading of 30 on the accelerometer's x axis is the shake; after it the ball must show,
        // and pausing the game hides it until resume.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accel).setValues(new float[]{30f, 0f, 0f}).build());
        assertTrue(shown());
        game.pause();
        assertFalse(shown());
        game.resume();
        assertTrue(shown());

        tapLogo();
        // The first tap adds the menu as a second child; the next tap removes it again.
        assertEquals("menu beside the ball docked left", 2, ball().getChildCount());
        tapLogo();
        waitUntil(() -> ball().getChildCount() == 1);

        assertTrue(menuItem("kf_center_float").getComponent().getClassName().endsWith("UserCenterActivity"));
        assertTrue(menuItem("kf_welfare").getComponent().getClassName().endsWith("WelfareActivity"));
        Intent browser = menuItem("kf_service_float");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The service page opens in the browser with parameters appended after "&", while the
        // red-bag url below gets them after "?".
        assertTrue(browser.getDataString().startsWith(KFUrl.SERVICE_ADDRESS + "&"));
        assertTrue(menuItem("kf_red_bag_float").getDataString().startsWith(KFUrl.RED_BAG_ACTIVITY_CENTER_URL + "?"));
        // The change-account item starts no activity; its effect is the ChangeAccountDialog
        // checked next.
        menuItem("kf_change_float");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeAccountDialog);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogApi.openUserCenterDialog(host);
        idle();
        Dialog centre = DialogApi.getUserDialog().getDialog();
        assertTrue(centre.isShowing());
        DialogApi.getUserDialog().addTextListener(record(new ArrayList<>()));
        // Two rounds check that reopening the recharge-record page after closing it still leaves
        // exactly one child in the container frame.
        for (int i = 0; i < 2; i++) { // the recharge record page, opened again after going back
            DialogApi.getUserDialog().replace("充值记录");
            idle();
            assertEquals(1, ((ViewGroup) in(centre.getWindow().getDecorView(), "kf_container_layout_main_frame")).getChildCount());
            DialogApi.closeUserCenterDialog();
            idle();
        }
        // The back button closes the whole user-center dialog.
        in(centre.getWindow().getDecorView(), "kf_back_rl").performClick();
        idle();
        assertFalse(centre.isShowing());
    }

    /** Sets permission, login and the user's flow, then asks for the ball. */
    private boolean showWith(boolean power, boolean login, int flow) {
        PreferenceUtil.putBoolean(game.get(), "is_has_power_show_flow", power);
        PreferenceUtil.putBoolean(game.get(), "is_login", login);
        // This needs user info to exist already; the second test sets an empty UnionUserInfo
        // before calling it.
        UserManager.getInstance().getUserInfo().setFlow(flow);
        KFChannelSDK.getInstance().showFloatWindow(game.get());
        return shown();
    }

    @Test
    public void showFloatWindowNeedsPermissionLoginAdapterAndFlow() throws Exception {
        launch();
        UserManager.getInstance().setUserInfo(new UnionUserInfo());
        // With the adapter field nulled, showFloatWindow must return without showing anything or
        // throwing; a fresh adapter is then put back for the real checks.
        f(KFChannelSDK.class, "mUserCenterAdapter").set(KFChannelSDK.getInstance(), null);
        KFChannelSDK.getInstance().showFloatWindow(game.get());   // no adapter before login: nothing
        f(KFChannelSDK.class, "mUserCenterAdapter").set(KFChannelSDK.getInstance(), new UserCenterAdapter(game.get()));
        // Each false case drops one condition (flow 0, no permission, no login), and only the case
        // with all three set shows the ball.
        assertFalse(showWith(true, true, 0));
        assertFalse(showWith(false, true, 1));
        assertFalse(showWith(true, false, 1));
        assertTrue(showWith(true, true, 1));
    }
}
