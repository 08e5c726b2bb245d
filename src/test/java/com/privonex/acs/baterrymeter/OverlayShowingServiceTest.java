/*
 * Runs OverlayShowingService under Robolectric and checks its window overlay, its handling of
 * battery broadcasts, dragging, the optional notification and cleanup on destroy. The helpers read
 * the views held by the shadow window manager. They also post a battery broadcast and drain the
 * main looper, so the service's receiver has run before the gauge is read.
 */
package com.privonex.acs.baterrymeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.github.lzyzsd.circleprogress.CircleProgress;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayShowingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test gets its own controller and
     * service.
     */
    private final ServiceController<OverlayShowingService> controller =
            Robolectric.buildService(OverlayShowingService.class);

    private List<View> overlays() {
        // The shadow records each view added through the window manager, so the overlay can be
        // checked without a real display.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private CircleProgress battery(Integer level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Passing null sends the broadcast without EXTRA_LEVEL, which exercises the service's
        // handling of a missing extra.
        if (level != null) {
            intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        }
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before cp is
        // returned.
        shadowOf(app.getMainLooper()).idle();
        return controller.get().cp;
    }

    private int color(int id) {
        return app.getResources().getColor(id);
    }

    @Test
    public void overlayShowsGaugeAtTopLeftUntilFirstBroadcast() {
        // create() alone runs onCreate, and the overlay must already be in the window manager at
        // that point.
        CircleProgress cp = controller.create().get().cp;

        assertEquals(1, overlays().size());
        assertEquals(cp, overlays().get(0));
        assertEquals(R.id.circle_progress, cp.getId());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) cp.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
        assertEquals(50, cp.getProgress());
        assertEquals(color(R.color.grey_300), cp.getUnfinishedColor());
    }

    @Test
    public void levelSetsProgressAndColourAtEachBound() {
        controller.create();

        // Levels 25/26 and 85/86 fall on either side of the two colour thresholds: red at 25, blue
        // at 26 and 85, green at 86.
        assertEquals(color(R.color.red_A400), battery(25).getFinishedColor());
        assertEquals(color(R.color.blue_400), battery(26).getFinishedColor());
        assertEquals(color(R.color.blue_400), battery(85).getFinishedColor());
        assertEquals(86, battery(86).getProgress());
        assertEquals(color(R.color.light_green_A700), battery(86).getFinishedColor());
        // Without EXTRA_LEVEL, progress drops to 0 and the colour is red, the same as a low level.
        assertEquals(0, battery(null).getProgress());
        assertEquals(color(R.color.red_A400), battery(null).getFinishedColor());
    }

    @Test
    public void dragMovesWindowByFingerDistance() {
        CircleProgress cp = controller.create().get().cp;

        // A press at (100,100) followed by a move to (160,130) must shift the window by the
        // finger's offset, (60,30).
        assertTrue(cp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertTrue(cp.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 130, 0)));
        // The window's own copy of its params changes only through updateViewLayout.
        WindowManager.LayoutParams params = cp.getViewRootImpl().mWindowAttributes;
        assertEquals(60, params.x);
        assertEquals(30, params.y);
        // The listener consumes down and move events but returns false for cancel.
        assertFalse(cp.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 160, 130, 0)));
    }

    @Test
    public void notificationFollowsSetting() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.create();
        battery(42);
        // While the setting is unset, a battery broadcast posts no notification.
        assertEquals(0, shadowOf(nm).size());

        controller.destroy();
        // The setting is committed before a new service is created, so that instance sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("applicationUpdates", true).commit();
        Robolectric.buildService(OverlayShowingService.class).create();
        battery(42);
        // Id 0 carries the level as its text and opens MainActivity when tapped.
        Notification notification = shadowOf(nm).getNotification(0);
        assertEquals("Battery", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("42", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void destroyRemovesOverlayAndReceiver() {
        // onDestroy must remove the overlay view and unregister the battery receiver, or both
        // would outlive the service.
        controller.create().destroy();

        assertTrue(overlays().isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }
}
