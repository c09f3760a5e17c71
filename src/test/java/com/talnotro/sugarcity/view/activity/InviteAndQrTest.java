/*
 * Checks the invite screen and the player's QR code, under native graphics so that Bitmaps hold
 * real pixels to encode and decode. QREncodeActivity draws a code for an SQRCode, BitmapDecoder
 * reads the drawn bitmap back, and QRDecodeActivity is fed the same bitmap, either as a picked
 * file or as a camera preview frame. scan() packs the scanner's result code and SCAN_RESULT text
 * into one intent so each test can assert both.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.awaitText;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.loggedIn;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.open;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.player;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.qrcode.SQRCode;
import com.talnotro.sugarcity.model.qrcode.decode.BitmapDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The invite screen and the player's QR code: made by the implicit encode action, read back by the scanner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InviteAndQrTest {

    /** The intent MyProfileActivity sends for "my QR code". */
    private static Intent encode(SQRCode code) {
        // The data is code.toString(), which a decoded image must reproduce exactly. The action
        // must resolve to QREncodeActivity, as
        // encodeActionShowsTheProfileCodeAndTheScannerReadsItsPhone checks.
        return new Intent("com.talnotro.sugarcity.action.ENCODE").putExtra("ENCODE_TYPE", "TEXT_TYPE")
                .putExtra("ENCODE_DATA", code.toString()).putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
    }

    /**
     * Account and phone get the same number, and the package name stays unset unless a test sets
     * another one.
     */
    private static SQRCode code(String phone) {
        SQRCode code = new SQRCode();
        code.setAccount(phone);
        code.setPhone(phone);
        return code;
    }

    /** What the scanner returns for a picked picture. */
    private static Intent scan(Bitmap picture) throws Exception {
        // The bitmap is saved as PNG in the cache directory, and the quality argument has no
        // effect on lossless PNG. The file's Uri is later handed back as if the user had picked
        // it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both storage permissions are granted before the scanner opens, so picking a picture is
        // not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRDecodeActivity scanner = open(QRDecodeActivity.class, null);
        scanner.findViewById(R.id.picture_btn).performClick();
        // The picture button starts an ACTION_GET_CONTENT request for a result. receiveResult
        // answers that exact intent with RESULT_OK and the file's Uri.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The scanner finishes once it has decoded and set its result, so waiting for isFinishing
        // waits for the result.
        await(scanner::isFinishing);
        // The text is null when the scanner set no result intent, which is the case the refusal
        // test expects.
        return new Intent().putExtra("code", shadowOf(scanner).getResultCode())
                .putExtra("text", shadowOf(scanner).getResultIntent() == null ? null
                        : shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void inviteShowsTheCodeOnlyAfterTheRealNameCheck() throws Exception {
        CoreTestSupport.loggedIn();
        InviteFriendsActivity visitor = open(InviteFriendsActivity.class, null);
        // With only CoreTestSupport.loggedIn(), the screen shows the real-name notice; after
        // player(), the same screen shows invite code SC10010 and the invite counts.
        awaitText(visitor, "A real-name check is needed first");
        assertTrue(texts(visitor).contains("??????"));

        player();
        InviteFriendsActivity screen = open(InviteFriendsActivity.class, null);
        awaitText(screen, "SC10010");
        awaitText(screen, "Times left: 5");
        awaitText(screen, "Each friend you invite: 10 sugar");

        // Registers one app that handles a plain-text ACTION_SEND, so the share chooser has an
        // initial intent whose EXTRA_TEXT can be checked for the invite code and 17000.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "com.example.messenger.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        screen.findViewById(R.id.share_tv).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("SC10010") && text.contains("17000"));
    }

    @Test
    public void encodeActionShowsTheProfileCodeAndTheScannerReadsItsPhone() throws Exception {
        player();
        // Resolving the implicit intent checks the manifest filter, separately from building the
        // activity directly on the next line.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(encode(code("13900000010")), 0);
        assertEquals(QREncodeActivity.class.getName(), target.activityInfo.name);
        QREncodeActivity screen = Robolectric.buildActivity(QREncodeActivity.class, encode(code("13900000010"))).setup().get();
        awaitText(screen, "Account: 13900000010");
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // The decoded text is compared with a freshly built code("13900000010"), which relies on
        // two codes with the same fields giving the same toString.
        assertEquals(code("13900000010").toString(), BitmapDecoder.decode(shown).getText());

        // The same picture read through the scanner yields only the phone number, not the full
        // code text.
        Intent result = scan(shown);
        assertEquals(Activity.RESULT_OK, result.getIntExtra("code", 0));
        assertEquals("13900000010", result.getStringExtra("text"));
    }

    @Test
    public void scannerRefusesACodeOfAnotherApp() throws Exception {
        player();
        // The only difference from the accepted code is the package name. The test expects the
        // scanner to end with result code -1001 and no text.
        SQRCode other = code("13900000011");
        other.setPackageName("com.example.other");
        QREncodeActivity screen = Robolectric.buildActivity(QREncodeActivity.class, encode(other)).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        Intent result = scan(shown);
        assertEquals(-1001, result.getIntExtra("code", 0));
        assertEquals(null, result.getStringExtra("text"));
    }

    @Test
    public void encodeRefusesEmptyData() throws Exception {
        // The intent carries the action but no extras, so there is nothing to encode, and the test
        // waits for the error dialog instead of an image.
        Robolectric.buildActivity(QREncodeActivity.class, new Intent("com.talnotro.sugarcity.action.ENCODE")).setup();
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Could not make the QR code"));
    }

    @Test
    public void cameraScanReadsTheCodeFromAPreviewFrame() throws Exception {
        player();
        Bitmap shown = ((BitmapDrawable) ((ImageView) Robolectric.buildActivity(QREncodeActivity.class,
                encode(code("13900000010"))).setup().get().findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // Camera 0 is registered as back-facing and CAMERA is granted, so the scanner's camera
        // manager can open a camera when the surface is created.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRDecodeActivity scanner = open(QRDecodeActivity.class, null);
        SurfaceHolder holder = ((SurfaceView) scanner.findViewById(R.id.preview)).getHolder();
        scanner.surfaceCreated(holder);
        // The surface is created and then sized 480 by 640 by direct calls. The frame below is
        // sized from the resolution the camera manager then reports.
        scanner.surfaceChanged(holder, 0, 480, 640);
        Point size = scanner.getCameraManager().getCameraResolution();
        // The code is scaled to a square whose side is the shorter of the two dimensions, so it
        // fits inside the frame from the top-left corner.
        int side = Math.min(size.x, size.y);
        int[] pixels = new int[side * side];
        Bitmap.createScaledBitmap(shown, side, side, false).getPixels(pixels, 0, side, 0, 0, side, side);
        // The frame uses the YUV 4:2:0 size: width*height luma bytes followed by half as many
        // chroma bytes. For example, 640x480 gives 307200 + 153600 = 460800 bytes. Filling with
        // 0xff makes everything outside the square full brightness.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only luma bytes are written. Each is the pixel's lowest byte, its blue channel,
                // which equals the grey level of a black-and-white code. It goes at row y, column
                // x of a plane size.x bytes wide.
                frame[y * size.x + x] = (byte) (pixels[y * side + x] & 0xff);
            }
        }
        // The manager's Camera sits in a declared field named "camera". Reflection reads it so the
        // Camera's shadow can deliver the frame as a preview callback.
        Field camera = scanner.getCameraManager().getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(scanner.getCameraManager())).invokePreviewCallback(frame);
        await(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("13900000010", shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
    }
}
