/*
 * Exercises the app's small dialogs on a bare activity: the profile edit dialog for each of its
 * types, the gender dialog, the permission hint that asks only for what is missing, the dialog
 * that opens the app's settings page, and the transfer tip's checkbox. Listeners record
 * "type:value" strings into confirmed, so a refused input shows as an empty list together with the
 * error toast.
 */
package com.talnotro.sugarcity.view.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The profile's edit dialogs, the permission dialogs and the transfer tip. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A fresh activity per test, since JUnit builds a new test instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled by the edit and gender listeners; cleared at the start of each enter.
     */
    private final List<String> confirmed = new ArrayList<>();

    /** Types the text and taps OK; what the listener got, or null with the error toast when refused. */
    private String enter(InformationEditDialog dialog, String text) {
        // Cleared so only this tap's result counts.
        confirmed.clear();
        ((EditText) dialog.findViewById(R.id.edit_information)).setText(text);
        dialog.findViewById(R.id.select_ok).performClick();
        if (confirmed.isEmpty()) {
            // A refusal must show the general error tip and keep the dialog open; closing after a
            // success is not checked.
            assertEquals(activity.getString(R.string.dialog_error_tip), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            return null;
        }
        return confirmed.get(0);
    }

    private InformationEditDialog edit(int type) {
        InformationEditDialog dialog = new InformationEditDialog(activity, type);
        // Records the type first, so typing "candy7" in a type 0 dialog gives "0:candy7".
        dialog.setListener((value, t) -> confirmed.add(t + ":" + value));
        dialog.show();
        return dialog;
    }

    @Test
    public void editDialogsCheckTheirInput() {
        InformationEditDialog name = edit(1);
        // Refused input keeps the dialog open, which lets the same type 1 dialog take three
        // refusals in a row.
        assertEquals(null, enter(name, "ab"));
        assertEquals(null, enter(name, "   "));
        // Type 1 refuses "ab", spaces only and text holding U+2600, and accepts "a" with U+7CD6.
        assertEquals(null, enter(name, "sun\u2600"));
        assertEquals("1:a\u7cd6", enter(edit(1), "a\u7cd6"));

        // Type 3 refuses an address with no dot after the @ and accepts one with a dotted domain.
        assertEquals(null, enter(edit(3), "player@mail"));
        assertEquals("3:player.one@mail.example", enter(edit(3), "player.one@mail.example"));
        // Type 2 refuses dashes and accepts eleven digits; type 0 refuses all digits and accepts
        // letters with a digit.
        assertEquals(null, enter(edit(2), "139-0000"));
        assertEquals("2:13900000000", enter(edit(2), "13900000000"));
        assertEquals(null, enter(edit(0), "123456"));
        assertEquals("0:candy7", enter(edit(0), "candy7"));
    }

    @Test
    public void genderDialogReportsTheChoiceAsType4() {
        GenderEditDialog dialog = new GenderEditDialog(activity, new TextView(activity));
        dialog.setListener((value, type) -> confirmed.add(type + ":" + value));
        dialog.show();
        // Choosing female reports value 1 with type 4 and closes the dialog.
        dialog.findViewById(R.id.female).performClick();
        assertEquals("4:1", confirmed.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionHintNamesWhatIsMissingAndAsksForIt() {
        // Storage granted and camera denied, so the camera is the only missing permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Argument 1 asks about the camera, and the hint's text says so.
        PermissionHintDialog hint = new PermissionHintDialog(activity, 1);
        hint.show();
        assertEquals(activity.getString(R.string.request_camera_permission_hint),
                ((TextView) hint.findViewById(R.id.pertext)).getText().toString());
        hint.findViewById(R.id.select_ok).performClick();
        // The OK tap requests CAMERA alone, with request code 8.
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The OK tap opens this package's application details settings page, started through the
        // application.
        AllowPermissionDialog allow = new AllowPermissionDialog(activity, null, R.string.request_camera_permission_hint);
        allow.show();
        allow.findViewById(R.id.select_ok).performClick();
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void turnoutTipHandsOnTheDoNotShowAgainBox() {
        List<Boolean> answers = new ArrayList<>();
        TurnoutTipDialog tip = new TurnoutTipDialog(activity, answers::add);
        tip.show();
        ((CheckBox) tip.findViewById(R.id.not_tip)).setChecked(true);
        tip.findViewById(R.id.next).performClick();
        assertEquals(Boolean.TRUE, answers.get(0));
        assertFalse(tip.isShowing());
    }
}
