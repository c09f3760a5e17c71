/*
 * Starts FloatWindowService with an operation extra and inspects the views it adds through
 * Robolectric's window manager shadow. Each start builds a new service, so the first start without
 * overlay permission and the second with it are independent. A click on the added view must remove
 * it and bring the app back through SplashActivity.
 */
package com.talnotro.sugarcity.controller.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.talnotro.sugarcity.view.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The button over the store after an install hand-off: shown with the overlay permission, tapped back to the app. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    private static ServiceController<FloatWindowService> start(int operation) {
        // Both starts pass operation 1 under FLOAT_WINDOWS.OPERATION on the
        // float_windows.notification.action intent.
        Intent intent = new Intent("float_windows.notification.action").putExtra("FLOAT_WINDOWS.OPERATION", operation);
        // Runs onCreate and then one onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(FloatWindowService.class, intent).create().startCommand(0, 1);
    }

    private static List<View> windows(ServiceController<FloatWindowService> service) {
        WindowManager manager = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
        // The views currently attached through that service's own window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    @Test
    public void buttonBringsTheAppBackAndNeedsTheOverlayPermission() {
        // Without overlay permission the service must add no view.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(0, windows(start(1)).size());

        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatWindowService> service = start(1);
        assertEquals(1, windows(service).size());
        // The click must both remove the view and start SplashActivity from the application.
        windows(service).get(0).performClick();
        assertEquals(0, windows(service).size());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());
    }
}
