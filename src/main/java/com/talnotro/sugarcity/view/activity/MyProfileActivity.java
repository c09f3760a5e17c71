/*
 * Shows and edits the signed-in player's profile: ID, nickname, gender, birthday, phone, email,
 * real-name status, QR code and avatar. On start it fills the rows from the locally stored
 * profile, then calls GameSdk.login to fetch fresh data, wipe and re-save the local user, and
 * redraw. Text edits go through UserAccount.updateUserInfo, and the server reply comes back
 * through onFinish, which updates the row and writes the value, AES-encrypted, into the stored
 * profile. An avatar change runs pick or capture, then crop into headFile, then ImageUpload, whose
 * result reaches uploadHandler. A "QUIT_ACTION" broadcast finishes the activity.
 */
package com.talnotro.sugarcity.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.AesUtils;
import com.talnotro.sugarcity.common.utils.ImageUpload;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.database.greendao.manager.UserManager;
import com.talnotro.sugarcity.model.qrcode.SQRCode;
import com.talnotro.sugarcity.model.user.UserAccount;
import com.talnotro.sugarcity.model.user.UserProfile;
import com.talnotro.sugarcity.view.dialog.GenderEditDialog;
import com.talnotro.sugarcity.view.dialog.InformationEditDialog;
import com.talnotro.sugarcity.view.dialog.PermissionHintDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks for every profile row through onClick. As UserAccount's finish listener it
 * receives update replies in onFinish, and as the edit dialogs' confirm listener it receives their
 * input in onConfirm.
 */
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener,
        UserAccount.OnFinishGetListener, InformationEditDialog.OnInputConfirmListener {
    private final String TAG = "MyProfileActivity";
    private TextView gamerIdView;
    private TextView nameView;
    private TextView genderView;
    private TextView birthdayView;
    private TextView phoneView;
    private TextView emailView;
    private TextView realNameView;
    private TextView qrCodeView;
    private SimpleDraweeView avatarView;
    private UserManager userManager;
    /**
     * Both contexts are assigned in onCreate before any view setup; activity is this same instance
     * held as a Context.
     */
    private Context activity;
    private Context appContext;
    private UserAccount userAccount;

    private GenderEditDialog genderDialog;
    private DatePickerDialog birthdayDialog;
    private InformationEditDialog nicknameDialog;
    /**
     * Holds the last date picked in the birthday dialog, starting at the current time. It seeds
     * the dialog the first time it is built, and updateBirthday formats it.
     */
    final Calendar calendar = Calendar.getInstance();

    private BroadcastReceiver quitReceiver;
    private SwipeRefreshLayout refreshLayout;
    private ScrollView scrollView;
    /**
     * These are final ints set from constants, so they are compile-time constants and can serve as
     * case labels in onActivityResult. They are separate from the permission request codes 2 and 8
     * used in onRequestPermissionsResult.
     */
    private final int galleryRequestCode = 1;
    private final int cameraRequestCode = 2;
    private final int cropRequestCode = 3;
    /**
     * Both files are created in onCreate under the app's external files directory. photoFile
     * receives the camera shot, and headFile receives the cropped avatar that gets uploaded and
     * shown.
     */
    private File headFile = null;
    private File photoFile = null;
    /**
     * When true, tapping the avatar offers a camera-or-gallery chooser after a permission check;
     * when false it opens the gallery directly. onCreate sets it to the inverse of
     * Utils.isInitialized().
     */
    private boolean useSystemPicker = true;
    /**
     * Built with no Looper, so it runs on the thread that creates the activity, which is the main
     * thread; this lets ImageUpload post results that touch views. onDestroy drops pending
     * messages and nulls it.
     */
    private Handler uploadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // what 1 means the network failed; what 0 carries the server's raw JSON reply as a
            // String in obj. Any other value only stops the spinner.
            switch(msg.what){
                case 1:
                    hideRefreshing();
                    Log.d("HeadPhote","network failed .....toast");
                    ToastUtils.showToastResource(appContext, R.string.network_failed,
                            Toast.LENGTH_SHORT);
                    break;

                case 0:
                    if (msg.obj instanceof String) {
                        JSONObject json = null;
                        String json_content = (String)msg.obj;
                        try {
                            json = JSONObject.parseObject(json_content);
                        }catch(Exception e){
                            hideRefreshing();
                            Toast.makeText(activity,
                                    getString(R.string.upload_image_error),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (json == null) {
                            hideRefreshing();
                            return;
                        }
                        // A missing "code" counts as success here, because only a non-null code
                        // other than "0" takes the error branch.
                        String res = json.getString("code");
                        if (res != null && !res.equals("0")) {
                            hideRefreshing();
                            Toast.makeText(activity,
                                    getString(R.string.upload_image_error),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            hideRefreshing();
                            // Setting testEnabled makes later refreshProfile calls show the local
                            // headFile instead of the server URL.
                            Utils.testEnabled = true;
                            // headFile keeps the same URI on every upload, so Fresco's cached copy
                            // must be evicted or the old avatar would still be drawn.
                            Fresco.getImagePipeline()
                                    .evictFromCache(Uri.fromFile(headFile));
                            avatarView.setImageURI(Uri.fromFile(headFile));

                        }
                    }
                    break;
                default:
                    hideRefreshing();
                    break;
            }
        }
    };

    private void initToolbar() {
        LinearLayout returnImage = (LinearLayout) findViewById(R.id.toolbar_return_ll);

        returnImage.setOnClickListener(this);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);

        toolbarTitle.setText(R.string.edit_profile);
    }

    /**
     * Wires every profile row to onClick, then changes the nickname, phone and email rows for
     * users signed in through the SDK.
     */
    private void initProfileItems() {
        RelativeLayout gameName = (RelativeLayout) findViewById(R.id.profile_name);

        // setOnClickListener makes the row clickable, so setClickable(false) must come after it.
        // Otherwise a user signed in through Google or Facebook could still open the nickname editor.
        gameName.setOnClickListener(this);
        if (GameSdk.getInstance().isLoggedIn(activity)) {
            gameName.setClickable(false);
        }
        RelativeLayout gamerGender = (RelativeLayout) findViewById(R.id.profile_gender);

        gamerGender.setOnClickListener(this);
        RelativeLayout gamerBirthday = (RelativeLayout) findViewById(R.id.profile_birthday);

        gamerBirthday.setOnClickListener(this);
        RelativeLayout gamerCountry = (RelativeLayout) findViewById(R.id.profile_country);

        gamerCountry.setOnClickListener(this);
        RelativeLayout gamerPhone = (RelativeLayout) findViewById(R.id.profile_phone);

        gamerPhone.setOnClickListener(this);
        RelativeLayout realnameValidation = (RelativeLayout)
                                    findViewById(R.id.realname_validation);
        realnameValidation.setOnClickListener(this);
        RelativeLayout qrCode = (RelativeLayout) findViewById(R.id.profile_qr_code);

        qrCode.setOnClickListener(this);
        View gamerPhoneline = findViewById(R.id.phone_line);

        // A user signed in through Google or Facebook has phone and email kept by that account, so
        // these rows and their divider lines are hidden.
        if (GameSdk.getInstance().isLoggedIn(activity)) {
            gamerPhone.setVisibility(View.GONE);
            gamerPhoneline.setVisibility(View.GONE);
        }
        RelativeLayout gamerEmail = (RelativeLayout) findViewById(R.id.profile_email);

        gamerEmail.setOnClickListener(this);
        View gamerEmailline = findViewById(R.id.email_line);

        if (GameSdk.getInstance().isLoggedIn(activity)) {
            gamerEmail.setVisibility(View.GONE);
            gamerEmailline.setVisibility(View.GONE);
        }
    }

    /**
     * Views must be found before refreshProfile runs, since it writes into them. The cached
     * profile shows at once, and a server reload follows only when a network is connected.
     */
    private void initViews() {
        gamerIdView = (TextView) findViewById(R.id.gamer_id);
        nameView = (TextView) findViewById(R.id.gamer_name);
        genderView = (TextView) findViewById(R.id.gamer_gender);
        birthdayView = (TextView) findViewById(R.id.gamer_birthday);
        phoneView = (TextView) findViewById(R.id.gamer_phone);
        emailView = (TextView) findViewById(R.id.gamer_email);
        realNameView = (TextView) findViewById(R.id.realname_account);
        qrCodeView = (TextView) findViewById(R.id.qr_code);
        avatarView = (SimpleDraweeView) findViewById(R.id.profile_gamer_image);
        avatarView.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorMePrimary);
        refreshProfile();
        if (NetworkUtils.isNetworkConnected(activity)) {
            loadUserInfo();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkConnected(activity)) {
                    loadUserInfo();
                } else {
                    // With no network the pull-to-refresh gesture only stops the spinner it just
                    // started.
                    hideRefreshing();
                }
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Pull-to-refresh is enabled only while the scroll view is at its top (scrollY 0);
        // otherwise a downward drag mid-page would trigger a reload instead of scrolling.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        });
    }

    /**
     * Reads the decrypted profile from loadUser and fills the rows. If there is no manager or no
     * stored user, the views keep their current text.
     */
    private void refreshProfile() {
        UserProfile user = null;

        if (userManager != null) {
            user = userManager.loadUser();
        }
        if (user != null) {
            // Profile fields map to rows as this code uses them: province feeds the ID and phone
            // rows, mobile the nickname, email the gender code, address the birthday, zip code the
            // email row, and the birthday field the avatar URL. onFinish and the phone callback
            // write back to the same fields.
            gamerIdView.setText(maskPhoneNumber(user.getProvince()));
            nameView.setText(user.getMobile());
            // Only "0" and "1" are mapped; any other stored value leaves the gender text as it
            // was.
            if ("0".equals(user.getEmail())) {
                genderView.setText(getString(R.string.gamer_male));
            } else if ("1".equals(user.getEmail())) {
                genderView.setText(getString(R.string.gamer_female));
            }
            String address = user.getAddress();

            // normalizeBirthday stores the result in the birthday field, not a return value. If
            // address is null or shorter than 10 characters, the field keeps its previous value,
            // which may be null.
            normalizeBirthday(address);
            birthdayView.setText(birthday);
            phoneView.setText(maskPhoneNumber(user.getProvince()));
            emailView.setText(maskPhoneNumber(user.getZipCode()));
            String avatarUrl = user.getBirthday();

            // A locally uploaded avatar wins over the server URL. A URL is only loaded if it
            // starts with "http".
            if (Utils.testEnabled) {
                avatarView.setImageURI(Uri.fromFile(headFile));
            } else if (avatarUrl != null && avatarUrl.startsWith("http")) {
                avatarView.setImageURI(avatarUrl);
            }
        }
    }

    private void startRealNameAuth() {
        // isUserAMonkey is true while the UI is driven by the platform's monkey test tool, so
        // automated runs never open the authentication screen.
        if (!ActivityManager.isUserAMonkey()) {
            Intent intent = new Intent(activity, AuthenticationActivity.class);

            startActivity(intent);
        }
    }

    /**
     * Item 0 launches the camera and item 1 the gallery; both results come back to
     * onActivityResult under their request codes.
     */
    private void showPhotoPicker() {
        CharSequence[] items = {activity.getString(R.string.take_phote),
                activity.getString(R.string.your_phote)};

        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.select_phote))
                .setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The camera app cannot be handed a raw file path, so photoFile is shared
                        // through the FileProvider whose authority is the package name plus
                        // ".provider". The capture is written straight into photoFile.
                        Uri photoUri = FileProvider.getUriForFile(activity,
                                activity.getApplicationContext().getPackageName() + ".provider",
                                photoFile);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        try {
                            startActivityForResult(intent, cameraRequestCode);
                        }catch(SecurityException e){
                            Toast.makeText(activity,R.string.request_permission_hint,
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 1:
                        // The gallery returns a content URI in the result Intent, which
                        // onActivityResult converts to a file path.
                        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        galleryIntent.setType("image/*");
                        startActivityForResult(galleryIntent, galleryRequestCode);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * Returns true if at least one of write storage, read storage or camera is granted.
     * onRequestPermissionsResult uses a false result to show the settings hint dialog.
     */
    private boolean hasPhotoPermissions() {
        boolean writePermission = PermissionUtils.checkPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readPermission = PermissionUtils.checkPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean cameraPermission = PermissionUtils.checkPermission(this,
                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        return writePermission ||  readPermission || cameraPermission;
    }

    /**
     * These three parsers expect "MM-dd-yyyy". For "07-15-1995" they give year 1995, month 6 and
     * day 15. Null or a string under 10 characters gives 0, and non-digits in those positions make
     * Integer.valueOf throw.
     */
    private int parseYear(String birthday) {
        int year = 0;

        if (birthday != null && birthday.length() >= 10) {
            year = Integer.valueOf(birthday.substring(6, 10));
        }
        return year;
    }
    private int parseMonth(String birthday) {
        int month = 0;

        if (birthday != null && birthday.length() >= 10) {
            month = Integer.valueOf(birthday.substring(0, 2)) - 1;//month start from 0.
        }
        return month;
    }
    private int parseDay(String birthday) {
        int day = 0;

        if (birthday != null && birthday.length() >= 10) {
            day = Integer.valueOf(birthday.substring(3, 5));
        }
        return day;
    }

    /**
     * Brings a birthday into "MM-dd-yyyy" form. A dash at index 2 means it is already in that
     * form; otherwise "yyyy-MM-dd" is assumed, so "1995-07-15" becomes "07-15-1995".
     */
    private void normalizeBirthday(String birthday) {
        if (birthday != null && birthday.length() >= 10) {
            if (birthday.substring(2, 3).equals("-")) {
                this.birthday = birthday;
            } else {
                this.birthday = birthday.substring(5, 7) +
                                "-" + birthday.substring(8, 10) +
                                "-" + birthday.substring(0, 4);
            }
        }
    }

    /**
     * The spinner is shown only when connected, since onFinish is what hides it.
     */
    private void updateBirthday() {
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");

        if (NetworkUtils.isNetworkConnected(appContext)) {
            refreshLayout.setRefreshing(true);
        }
        userAccount.updateUserInfo(activity, GameSdk.getInstance().getSid(), "BIRTHDAY",
                sdf.format(calendar.getTime()));
        // The field is set before the server answers, so reopening the dialog shows the new date
        // even if the update later fails. For example, 15 July 1995 (month 6) gives "07-15-1995".
        birthday = sdf.format(calendar.getTime());
    }

    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The null check covers an activity destroyed before registerQuitReceiver ran.
     */
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so any "QUIT_ACTION" broadcast while
     * the activity exists closes it.
     */
    private void registerQuitReceiver() {
        IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");

        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, intentFilter);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            String old_date = new SimpleDateFormat("MM-dd-yyyy").format(
                    new Date(System.currentTimeMillis()));

            if (parseYear(old_date) >= year) {
                if (parseMonth(old_date) >= month) {
                    if (parseDay(old_date) < day) {
                    }
                }
            }
            // The picked date is copied into the shared calendar first, because updateBirthday
            // formats calendar rather than the listener arguments.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateBirthday();
        }
    };

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Replaces characters 3 to 6 with "****", so "13812345678" becomes "138****5678".
     * String.replace masks every occurrence of those four characters, not only the first. Null or
     * strings shorter than 8 characters give null.
     */
    public String maskPhoneNumber(String origin) {
        String result = null;

        if (origin != null && origin.length() >= 8) {
            String needReplace = origin.substring(3, 7);

            result = origin.replace(needReplace, "****");
        }
        return result;
    }

    private String birthday;

    //crop photo
    public void cropImage(File file) {
        // The source image is shared read-only through the FileProvider, and the crop app is asked
        // for an 80x80 square PNG written to headFile instead of returned data. The result arrives
        // under cropRequestCode.
        Uri photoUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "circle");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("outputFormat", "PNG");
        Uri headUri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", headFile);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Putting headUri in ClipData lets the read and write grant flags apply to it as well as
        // to the data URI, so the crop app is allowed to write the output file.
        intent.setClipData(ClipData.newRawUri("", headUri));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, headUri);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Maps the dialog edit type to a server field: 1 is nickname (trimmed), 2 phone, 3 email and 4
     * gender. Other types are ignored. Each update's reply arrives in onFinish with the same key.
     */
    @Override
    public void onConfirm(String value, int edittype) {
        if (edittype == 1) {
            if (NetworkUtils.isNetworkConnected(appContext)) {
                refreshLayout.setRefreshing(true);
            }
            userAccount.updateUserInfo(appContext, GameSdk.getInstance().getSid(),
                    "NICK_NAME", value.trim());
        } else if (edittype == 2) {
            if (NetworkUtils.isNetworkConnected(appContext)) {
                refreshLayout.setRefreshing(true);
            }
            userAccount.updateUserInfo(appContext, GameSdk.getInstance().getSid(), "PHONE", value);
        } else if (edittype == 3) {
            if (NetworkUtils.isNetworkConnected(appContext)) {
                refreshLayout.setRefreshing(true);
            }
            userAccount.updateUserInfo(appContext, GameSdk.getInstance().getSid(), "EMAIL", value);
        } else if (edittype == 4) {
            if (NetworkUtils.isNetworkConnected(appContext)) {
                refreshLayout.setRefreshing(true);
            }
            userAccount.updateUserInfo(appContext, GameSdk.getInstance().getSid(), "GENDER", value);
        }
    }

    /**
     * Hides the spinner on every reply, then treats an empty reply, unparseable JSON, a null parse
     * result or a code other than "0" as failure, each with the same toast. On success only
     * NICK_NAME, BIRTHDAY and GENDER update a view and the stored profile; PHONE and EMAIL replies
     * change nothing here.
     */
    @Override
    public void onFinish(String key, String value, String response, Boolean encrypted) {
        hideRefreshing();
        Log.d("UserAccount", "invoke");
        if (response == null || response.length() == 0) {
            Logger.log("update failed!");
            Toast.makeText(activity, activity.getResources().getString(R.string.update_failed),
                    Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = null;

        try {
            json = JSONObject.parseObject(response);
            if (json == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.update_failed),
                        Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.update_failed),
                    Toast.LENGTH_LONG).show();
            return;
        }
        String code = json.getString("code");

        if (!"0".equals(code)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.update_failed),
                    Toast.LENGTH_LONG).show();
            // Code "-1" also triggers a fresh SDK login and profile reload after the failure
            // toast.
            if ("-1".equals(code)) {
                Log.d("UserAccount", "no user");
                loadUserInfo();
            }
            return;
        }
        UserProfile profile = null;

        if (userManager != null) {
            // loadRawUser is used because the new value is written back AES-encrypted with the app
            // key, into the same field refreshProfile reads for that row.
            profile = userManager.loadRawUser();
        }
        if (key.equals("NICK_NAME")) {
            nameView.setText(value);
            if (profile != null && userManager != null) {
                try {
                    profile.setMobile(AesUtils.encryptAes(Utils.getAppKey(), value));
                    userManager.updateUser(profile);
                } catch(Exception e) {
                    Log.d(TAG, "insert value error");
                }
            }
        } else if (key.equals("BIRTHDAY")) {
            birthdayView.setText(value);
            if (profile != null && userManager != null) {
                try {
                    profile.setAddress(AesUtils.encryptAes(Utils.getAppKey(), value));
                    userManager.updateUser(profile);
                } catch(Exception e) {
                    Log.d(TAG, "insert value error");
                }
            }
        } else if (key.equals("GENDER")) {
            // "0" shows male and any other non-null value shows female. A null value skips the
            // text but is still passed to the encrypt step.
            if (value != null) {
                genderView.setText((value.equals("0")) ? getString(R.string.gamer_male) :
                                                         getString(R.string.gamer_female));
            }
            if (profile != null && userManager != null) {
                try {
                    profile.setEmail(AesUtils.encryptAes(Utils.getAppKey(), value));
                    userManager.updateUser(profile);
                } catch(Exception e) {
                    Log.d(TAG, "insert value error");
                }
            }
        }
    }

    LoginConfig sdkConfig;

    /**
     * Runs an SDK login and, on request code 0, replaces all stored users with the SDK's current
     * profile and redraws. The spinner is hidden whatever the outcome; other codes are only
     * logged.
     */
    public void loadUserInfo() {
        GameSdk.getInstance().login(this, new ResultCallback<String>() {
            @Override
            public void onResult(int requestCode, String response) {
                hideRefreshing();
                if(requestCode == 0){
                    com.talnotro.loginsdk.user.UserProfile profile = GameSdk.getInstance()
                                                                    .getUserInfo(activity);
                    if (userManager != null) {
                        userManager.clearUsers();
                        userManager.saveLoginUser(profile);//Note save it after clearUsers!
                    }
                    refreshProfile();
                }else{
                    Logger.log("into useronfomation error!");
                }
            }
        });
    }

    //click the avatar image, load a picture or take a photo
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. The steps chain: gallery or camera leads to
        // crop, and crop leads to upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case galleryRequestCode:
                    try{
                        Uri uri = data.getData();
                        String photo_path = Utils.getPathFromUri(this,uri);
                        // This local photoFile holds the chosen gallery image and hides the camera
                        // field of the same name. Any failure, such as null data or an
                        // unresolvable path, is only logged.
                        File photoFile = new File(Uri.parse(photo_path).toString());
                        cropImage(photoFile);
                    }catch(Exception e){
                        Log.d("REQUEST_CODE_PICKPHOTE"," "+e.getMessage());
                    }

                    break;

                case cameraRequestCode:
                    cropImage(photoFile);
                    break;

                case cropRequestCode:
                    // The upload runs only when the crop app returned an Intent. ImageUpload
                    // reports back through uploadHandler and is also given the refresh layout.
                    if (data != null) {
                        new ImageUpload(appContext).uploadAvatar(
                                GameSdk.getInstance().getSid(),
                                headFile,uploadHandler,refreshLayout);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            case R.id.profile_gamer_image:
                // From Android 6.0 storage and camera are runtime permissions; if denied they are
                // requested under code 8, and the picker opens from onRequestPermissionsResult
                // once they are granted.
                if (useSystemPicker) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (PermissionUtils.isStorageCameraDenied(getApplicationContext())) {
                            PermissionUtils.requestPermissions(this, 8);
                        }else{
                            showPhotoPicker();
                        }
                    }else{
                            showPhotoPicker();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, galleryRequestCode);
                }
                break;
            case R.id.profile_name:
                // Dialogs are built once and reused until onDestroy clears them. Both the nickname
                // and gender dialogs report to onConfirm.
                if (nicknameDialog == null) {
                    nicknameDialog = new InformationEditDialog(activity, 1);
                    nicknameDialog.setListener(this);
                }
                nicknameDialog.show();
                break;
            case R.id.profile_gender:
                if (genderDialog == null) {
                    genderDialog = new GenderEditDialog(activity, genderView);
                    genderDialog.setListener(this);
                }
                genderDialog.show();
                break;
            case R.id.profile_birthday:
                if (birthdayDialog == null) {
                    // The constructor date only matters on first creation; updateDate below resets
                    // it on every open.
                    birthdayDialog = new DatePickerDialog(activity, dateSetListener,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                // Any birthday containing a dash is parsed as "MM-dd-yyyy". Otherwise the dialog
                // opens on 1 January 2000, since month 0 is January.
                if (birthday != null && birthday.contains("-")) {
                    birthdayDialog.updateDate(parseYear(birthday), parseMonth(birthday),
                            parseDay(birthday));
                } else {
                    birthdayDialog.updateDate(2000, 0, 1);
                }
                birthdayDialog.setTitle(null);
                birthdayDialog.show();
                break;
            case R.id.realname_validation:
                // Already-validated users get no action from this row.
                if (!GameSdk.getInstance().isRealNameValidation(activity)) {
                    startRealNameAuth();
                }
                break;
            case R.id.profile_phone:
                // On success the SDK's new phone is shown masked in both the phone and ID rows,
                // and stored encrypted in the province field refreshProfile reads. Encryption or
                // save errors are silently dropped.
                GameSdk.getInstance().updatePhone(this, new ResultCallback<String>() {
                    @Override
                    public void onResult(int requestCode, String response) {
                        if (requestCode == 0) {
                            phoneView.setText(maskPhoneNumber(GameSdk.getInstance()
                                    .getUserInfo(activity).getPhone()));
                            gamerIdView.setText(maskPhoneNumber(GameSdk.getInstance()
                                    .getUserInfo(activity).getPhone()));
                            if (userManager != null) {
                                UserProfile profile = userManager.loadRawUser();

                                if (profile != null) {
                                    try {
                                        profile.setProvince(AesUtils.encryptAes(
                                                Utils.getAppKey(),
                                                GameSdk.getInstance().getUserInfo(activity).getPhone()));
                                        userManager.updateUser(profile);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                });
                break;

            case R.id.profile_qr_code:
                // Both the account and phone of the QR payload are the SDK phone. The text is
                // handed to the activity that answers the ENCODE action, to be drawn as a QR code.
                com.talnotro.loginsdk.user.UserProfile user = GameSdk.getInstance().getUserInfo(activity);
                SQRCode qrcodeInfo = new SQRCode();
                qrcodeInfo.setAccount(user.getPhone());
                qrcodeInfo.setPhone(user.getPhone());
                Intent intent = new Intent("com.talnotro.sugarcity.action.ENCODE");

                intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                intent.putExtra("ENCODE_DATA", qrcodeInfo.toString());
                intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
                startActivity(intent);
                break;

            case R.id.profile_email:
                // Only the view is updated on success; the stored zip code field that
                // refreshProfile reads for email is left unchanged.
                GameSdk.getInstance().updateEmail(this, new ResultCallback<String>() {
                    @Override
                    public void onResult(int requestCode, String response) {
                        if (requestCode == 0) {
                            emailView.setText(maskPhoneNumber(GameSdk.getInstance()
                                    .getUserInfo(activity).getEmail()));
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Order matters: activity, userManager and userAccount must exist before initProfileItems and
     * initViews use them. headFile must be set before initViews, because refreshProfile may call
     * Uri.fromFile(headFile).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("login", "MyProfileActivity onCreate");
        setContentView(R.layout.layout_personal_profile);
        appContext = getApplicationContext();
        sdkConfig = new LoginConfig();
        sdkConfig.setAppKey("YOUR_APP_KEY");
        sdkConfig.setGameName("YOUR_APP_SECRET");
        activity = this;
        userManager = new UserManager(activity);
        userAccount = new UserAccount(activity);
        userAccount.setOnFinishGet(this);
        initToolbar();
        initProfileItems();
        // Paths are the external files directory plus a fixed name, so every new capture or crop
        // overwrites the previous file.
        headFile = new File(activity.getExternalFilesDir(null) + "/head.jpg");
        photoFile = new File(activity.getExternalFilesDir(null) + "/photo.jpg");
        useSystemPicker = !Utils.isInitialized();
        initViews();
        registerQuitReceiver();
    }

    /**
     * Clearing the handler's queue stops a pending upload result from touching views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        nicknameDialog = null;
        genderDialog = null;
        birthdayDialog = null;
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }
        unregisterQuitReceiver();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Code 2 refreshes the real-name row once permissions are granted. Code 8 is the avatar
     * request from onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                     String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (PermissionUtils.allGranted(grantResults)) {
                    if (GameSdk.getInstance().isRealNameValidation(activity)) {
                        realNameView.setText(GameSdk.getInstance().getRealNameInfo(activity));
                    } else {
                        realNameView.setText(activity.getResources().getString(R.string.not_realname_validation));
                    }
                }
                break;
            case 8:
                if(!PermissionUtils.allGranted(grantResults)) {
                    Logger.log("grantResults = " + PermissionUtils.allGranted(grantResults));
                    Logger.log("isNeverAskAgain = " + hasPhotoPermissions());
                    // If none of the three photo permissions is granted, a hint dialog is shown;
                    // if some but not all are, only a toast asks again.
                    if (!hasPhotoPermissions()) {
                        PermissionHintDialog dialog = new PermissionHintDialog(this, 1);
                        dialog.show();
                    }else {
                        Toast.makeText(this,R.string.request_permission_hint,
                                Toast.LENGTH_SHORT).show();
                    }
                }else{
                    showPhotoPicker();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the real-name row on each return to the screen, for example after
     * AuthenticationActivity. Without storage permission it falls back to the stored profile's
     * avatar field, or the not-validated text; with no stored user the row is left untouched.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserProfile rawUser = null;

        if (userManager != null) {
            rawUser = userManager.loadUser();
        }
        if (!PermissionUtils.isStorageDenied(activity)) {
            if (GameSdk.getInstance().isRealNameValidation(activity)) {
                realNameView.setText(GameSdk.getInstance().getRealNameInfo(activity));
            } else {
                realNameView.setText(activity.getResources().getString(R.string.not_realname_validation));
            }
        } else {
            if (rawUser != null) {
                if (!TextUtils.isEmpty(rawUser.getAvatar())) {
                    realNameView.setText(rawUser.getAvatar());
                } else {
                    realNameView.setText(activity.getResources().getString(R.string.not_realname_validation));
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
