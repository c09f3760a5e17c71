/*
 * Sets up the consecutive-login page and checks that it has a support action bar and that a
 * QUIT_ACTION broadcast makes it finish.
 */
package com.talnotro.sugarcity.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The consecutive-login page, with its toolbar as action bar; the app-wide quit broadcast closes it. */
@RunWith(RobolectricTestRunner.class)
public class LoginConsecActivityTest {

    @Test
    public void opensWithItsToolbarAndQuitClosesIt() {
        LoginConsecActivity page = Robolectric.buildActivity(LoginConsecActivity.class).setup().get();
        assertTrue(page.getSupportActionBar() != null);
        assertFalse(page.isFinishing());
        page.sendBroadcast(new Intent("QUIT_ACTION"));
        // The broadcast reaches the page's receiver only when the main looper runs, so without
        // this idle the page would still not be finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
