/*
 * Shows the launching intent's contents as a QR code and lets the user save it as a PNG. onCreate
 * accepts only the custom encode action or ACTION_SEND, then sets the layout and caches views.
 * Each onResume sizes the code from the screen, encodes it through QRCodeEncoder and shows the
 * bitmap. It then parses the ENCODE_DATA JSON into an SQRCode, which supplies the account label
 * and the save file name. Encoding failures show a dialog that finishes the activity.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.google.zxing.WriterException;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.FinishOnDismissListener;
import com.talnotro.sugarcity.common.AppLog;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.model.qrcode.SQRCode;
import com.talnotro.sugarcity.model.qrcode.encode.QRCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Shows a QR code for the launching intent. It only accepts the action
 * "com.talnotro.sugarcity.action.ENCODE" or ACTION_SEND; any other launch finishes at once.
 */
public final class QREncodeActivity extends AppCompatActivity {
    private static final String TAG = QREncodeActivity.class.getSimpleName();

    /**
     * Matches any character outside ASCII letters and digits, so the save handler can turn the
     * account into a file-name-safe string; for example "a.b@c" becomes "a_b_c".
     */
    private static final Pattern NON_ALPHANUMERIC_PATTERN = Pattern.compile("[^A-Za-z0-9]");
    /**
     * Built once when the class loads, from the external storage root plus SugarCity/file; saved
     * codes land here as qrcode_<account>.png.
     */
    private static final String SAVE_DIRECTORY =
            Environment.getExternalStorageDirectory() + File.separator + "SugarCity" + File.separator + "file";

    /**
     * Parsed from the ENCODE_DATA extra in onResume; the save click reads its account, and the
     * save button only gets a listener once this is non-null.
     */
    private SQRCode qrCode;

    private Context appContext;
    private RelativeLayout qrCodeLayout;

    /**
     * Held so the save click compresses exactly the bitmap on screen, without encoding again.
     */
    private Bitmap qrBitmap;
    private QRCodeEncoder encoder;

    /**
     * Both the OK button and cancelling the dialog go through FinishOnDismissListener, so a
     * failure message ends the activity whichever way it is closed.
     */
    private void showMessageDialog(int stringRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(stringRes);
        builder.setPositiveButton(android.R.string.ok, new FinishOnDismissListener(this));
        builder.setOnCancelListener(new FinishOnDismissListener(this));
        builder.show();
    }

    private void initToolbar() {
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.toolbar_return_ll);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.toolbar_title_tv);
        title.setText(R.string.gamer_qr_code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Returning right after finish keeps a rejected launch from setting the layout or looking
        // up any views.
        if (intent == null) {
            finish();
            return;
        } else {
            String action = intent.getAction();
            if ("com.talnotro.sugarcity.action.ENCODE".equals(action) || Intent.ACTION_SEND.equals(action)) {
                setContentView(R.layout.activity_qr_encode);
            } else {
                finish();
                return;
            }
        }

        // The application context is kept for the storage permission check inside the save click
        // listener.
        appContext = getApplicationContext();
        qrCodeLayout = (RelativeLayout) findViewById(R.id.qr_code_layout);
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Display the QR Code in the Activity's UI
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        int width = displaySize.x;
        int height = displaySize.y;

        // The code is a square whose side is 7/8 of the shorter screen edge, in integer math. On a
        // 1080 x 1920 display that is 1080 * 7 / 8 = 945 pixels; multiplying before dividing
        // truncates only once.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 7 / 8;
        Intent intent = getIntent();
        // Generate the bitmap and display
        if (intent != null) {
            try {
                // USE_VCARD defaults to false when the extra is absent; it and the whole intent go
                // to the encoder, which takes the contents from the intent.
                boolean useVCard = intent.getBooleanExtra("USE_VCARD", false);
                encoder = new QRCodeEncoder(this, intent, smallerDimension, useVCard);
                qrBitmap = encoder.encodeAsBitmap();
                // A null bitmap here and a WriterException below lead to the same message dialog,
                // and both drop the encoder.
                if (qrBitmap == null) {
                    Log.w(TAG, "Could not encode barcode");
                    showMessageDialog(R.string.qr_msg_encode_contents_failed);
                    encoder = null;
                } else {
                    ImageView imageView = (ImageView) findViewById(R.id.image_view);
                    imageView.setImageBitmap(qrBitmap);
                    TextView editText = (TextView) findViewById(R.id.account);
                    // The account comes from a separate JSON extra, parsed by LoganSquare into
                    // SQRCode. A missing extra or a parse IOException leaves qrCode as it was and
                    // only prints the trace.
                    String encodeString = intent.getStringExtra("ENCODE_DATA");
                    try {
                        if (encodeString != null) {
                            qrCode = LoganSquare.parse(encodeString, new ParameterizedType<SQRCode>() {
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // With no parsed code, the bitmap stays shown but the account label keeps its
                    // layout text and the save button gets no listener.
                    if (qrCode == null) {
                        AppLog.error(TAG, "encode QR code error, SQRCode is null!");
                    } else {
                        editText.setText(getString(R.string.qr_my_qr_code_account, qrCode.getAccount()));
                        TextView saveTv = (TextView) findViewById(R.id.save);
                        saveTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If storage permission is denied, the click only requests it with
                                // request code 2; the user must tap save again once it is granted.
                                if (PermissionUtils.isStorageDenied(appContext)) {
                                    PermissionUtils.requestPermissions(QREncodeActivity.this, 2);
                                } else {
                                    String accountName = NON_ALPHANUMERIC_PATTERN
                                            .matcher(String.valueOf(qrCode.getAccount())).replaceAll("_");
                                    File saveFile = new File(
                                            SAVE_DIRECTORY + File.separator + "qrcode_" + accountName + ".png");
                                    // The directory is created on the first save, and an older
                                    // file of the same name is deleted. If mkdirs or delete fails,
                                    // the click returns without any message.
                                    if (!saveFile.getParentFile().exists()) {
                                        if (!saveFile.getParentFile().mkdirs()) {
                                            return;
                                        }
                                    }
                                    if (saveFile.exists()) {
                                        if (!saveFile.delete()) {
                                            return;
                                        }
                                    }
                                    FileOutputStream outputStream = null;
                                    try {
                                        outputStream = new FileOutputStream(saveFile);
                                        // PNG is lossless, so the quality argument of 100 has no
                                        // effect.
                                        qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        outputStream.flush();
                                        // The snackbar shows the full saved path, and only when
                                        // compress and flush threw nothing; any exception is only
                                        // printed.
                                        Snackbar.make(qrCodeLayout, saveFile.toString(), Snackbar.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Closing in finally releases the file handle even when
                                        // the write failed.
                                        if (outputStream != null) {
                                            try {
                                                outputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (WriterException e) {
                Log.w(TAG, "Could not encode barcode", e);
                showMessageDialog(R.string.qr_msg_encode_contents_failed);
                encoder = null;
            }
        }
    }
}
