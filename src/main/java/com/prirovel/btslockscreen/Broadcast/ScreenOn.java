/*
 * Builds a full-screen lock overlay each time the screen turns off and attaches it through
 * WindowManager, then tears it down when the user unlocks. onReceive reads the "enable_passcode"
 * preference and picks setupPasscodeScreen or setupNoPasscodeScreen. It then calls startShimmer,
 * updateClock and addLockView in that order, because those later steps use views and prefs that
 * setup fills in. Keypad clicks (onClick) and colour-pad touches (onTouch) append digits to
 * passcodeInput, and checkPasscode compares the fourth digit's result with the stored passcode and
 * calls unlock on a match. The static windowManager doubles as the "overlay attached" marker that
 * both setups check and that unlock, or a failed attach, clears.
 */
package com.prirovel.btslockscreen.Broadcast;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirovel.btslockscreen.Activity.LockHasPasscode;
import com.prirovel.btslockscreen.Activity.LockNoPasscode;
import com.prirovel.btslockscreen.Activity.SettingActivity;
import com.prirovel.btslockscreen.R;
import com.prirovel.btslockscreen.Ulti.BlurUtil;
import com.prirovel.btslockscreen.Ulti.LockUtils;
import com.prirovel.btslockscreen.Ulti.MyApplication;
import com.prirovel.btslockscreen.View.TextViewSanFranciscoLight;
import com.prirovel.btslockscreen.View.TextViewSanFranciscoThin;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.Calendar;

public class ScreenOn extends BroadcastReceiver implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set by getInstance, which creates the receiver on first use and returns the same object
     * afterwards.
     */
    public static volatile ScreenOn instance;
    /**
     * Static so the exact listener object registered during setup is still at hand when unlock,
     * checkPasscode or a failed addLockView passes it to telephony.listen with LISTEN_NONE, which
     * is how a PhoneStateListener is stopped.
     */
    static CallStateListener callStateListener;
    /**
     * Static so every instance shares it. It is non-null from a successful addLockView until
     * unlock, and both setup methods return early while it is set, so an attached overlay is never
     * rebuilt.
     */
    private static WindowManager windowManager;
    public static boolean isActive = true;
    public static boolean isScreenLocked;
    ImageView backgroundView;
    TelephonyManager operatorTelephony;
    /**
     * Registered for LISTEN_SERVICE_STATE both in setupPasscodeScreen and in updateNetworkInfo.
     * The operator name shown on screen is read directly from TelephonyManager in
     * updateNetworkInfo, not from this listener.
     */
    PhoneStateListener operatorListener = new PhoneStateListener();
    private Shimmer shimmerAnimator;
    static TelephonyManager telephony;
    /**
     * Built in addLockView and reused by updateBatteryIcon's updateViewLayout, so it is null until
     * the first addLockView call.
     */
    private WindowManager.LayoutParams layoutParams;

    // time
    private TextViewSanFranciscoLight dateText;
    private TextViewSanFranciscoThin timeText;
    private TextViewSanFranciscoThin formatText;
    private ImageView signalView;
    private ImageView wifiView;
    private ImageView batteryView;
    ImageView chargingView;
    private TextViewSanFranciscoLight operatorText;
    static boolean isPhoneListening = false;
    private ShimmerTextView slideText;

    //Color pads
    private ImageView colorView1;
    private ImageView colorView2;
    private ImageView colorView3;
    private ImageView colorView4;
    private ImageView colorView5;
    private ImageView colorView6;
    private ImageView colorView7;
    private ImageView colorView8;
    private ImageView colorView9;
    /**
     * Holds the nine pads in order pad 1 to pad 9. It is filled in setupPasscodeScreen and walked
     * by resetColorHighlights.
     */
    ImageView[] colorViews;
    int[] highlightColors;

    /**
     * The field initializer's instance is the one posted at the start of setupPasscodeScreen. That
     * method later replaces the field, so resetColorHighlights posts the newer instance.
     */
    private Runnable shuffleRunnable = new ColorShuffleRunnable(this);
    /**
     * Static root of the overlay, shared like windowManager, so whichever instance runs unlock
     * removes the same view that addLockView attached.
     */
    private static RelativeLayout lockView;
    /**
     * Each setup overwrites this from "enable_passcode", with a default of true on the passcode
     * path and false on the no-passcode path.
     */
    private boolean passcodeEnabled = true;
    private String savedPasscode;
    private String backgroundId;

    ViewPager lockPager;
    private int currentPage = 0;
    /**
     * Digits entered so far. Its length (0 to 4) decides how many dots are filled. A wrong
     * four-digit entry replaces it with an empty builder, and so does resetInput.
     */
    private StringBuilder passcodeInput;

    private RelativeLayout padlockLayout;
    private LinearLayout passcodeLayout;
    /**
     * Read from "type_lock". A value of 0 shows the numeric keypad layout and 1 shows the
     * colour-pad layout. Any other value leaves both layouts as the XML defines them.
     */
    private int lockType;
    private TextViewSanFranciscoLight cancelButton;
    private ImageView digitButton0;
    private ImageView digitButton1;
    private ImageView digitButton3;
    private ImageView digitButton2;
    private ImageView digitButton4;
    private ImageView digitButton5;
    private ImageView digitButton6;
    private ImageView digitButton7;
    private ImageView digitButton8;
    private ImageView digitButton9;
    private TextView emergencyButton;
    /**
     * Used only by setupNoPasscodeScreen. The passcode path builds its own local filter with the
     * same three actions.
     */
    private IntentFilter receiverFilter;
    /**
     * The same receiver object is registered by whichever setup runs and unregistered by unlock,
     * or by addLockView when attaching fails.
     */
    TimeReceiver timeReceiver = new TimeReceiver(this);
    SharedPreferences prefs;
    /**
     * Replaced on every onReceive, so all helper methods work with the context of the most recent
     * broadcast.
     */
    Context context;
    private ImageView passcodeDot0;
    private ImageView passcodeDot1;
    private ImageView passcodeDot2;
    private ImageView passcodeDot3;

    private TextViewSanFranciscoLight titleText;
    TextViewSanFranciscoLight batteryText;

    View passcodePage;
    View clockPage;
    Bitmap backgroundBitmap;
    /**
     * Reset to CALL_STATE_IDLE when the passcode path first registers the call-state listener.
     */
    static int callState;
    ImageView blurredBackgroundView;
    /**
     * Created only in setupPasscodeScreen, so resetColorHighlights, which uses it, relies on that
     * setup having run.
     */
    Handler handler;
    /**
     * Lazily creates the shared receiver with a null check. The volatile field makes the
     * assignment visible to other threads.
     */
    public static ScreenOn getInstance() {
        if (instance == null) {
            instance = new ScreenOn();
        }
        return instance;
    }

    /**
     * Reads from the private "pref" file, not from the default preferences the rest of the class
     * uses, and falls back to "0". For example, with no "ImagePath" stored this returns "0", and
     * the background code then picks the built-in a1 drawable.
     */
    private String getPref(String key) {
        SharedPreferences prefs = context.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        return prefs.getString(key, "0");

    }

    /**
     * Fills the dots left to right, so 2 gives two solid dots and two hollow ones. A value outside
     * 0 to 4 leaves the dots as they were.
     */
    private void setPasscodeDots(int dots) {
        switch (dots) {
            case 0:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 1:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 2:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 3:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 4:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_soild);
                break;
        }
    }

    /**
     * Clears the input and lets checkPasscode redraw zero dots, which also plays the key sound. It
     * then restores the "enter passcode" title that a wrong entry replaced with "try again".
     */
    final void resetInput() {
        passcodeInput = new StringBuilder();
        checkPasscode();
        titleText.setText(context.getResources().getString(R.string.enter_passcode));
    }

    /**
     * Does nothing while windowManager is set, meaning an overlay is attached, so a second
     * screen-off cannot inflate a second overlay or register receivers twice. It relies on prefs
     * and context having been set by onReceive just before.
     */
    private void setupPasscodeScreen() {
        PreferenceManager.getDefaultSharedPreferences(context);
        if(windowManager!=null){
            Log.e("..............","oncreate return");
            return;
        }
        Log.e("..............","oncreate");
        lockView = (RelativeLayout) View.inflate(context, R.layout.activity_lock2, null);
        lockPager = (ViewPager) lockView.findViewById(R.id.pager);
        // With a limit of 2, the pager keeps the pages on both sides of the current one alive, so
        // swiping does not tear down the clock or passcode views.
        lockPager.setOffscreenPageLimit(2);
        passcodeEnabled = prefs.getBoolean("enable_passcode", true);
        savedPasscode = prefs.getString("passcode", "");
        backgroundId = prefs.getString("background_resource_id", "");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        passcodePage = inflater.inflate(R.layout.fragment_lock_passcode, null);
        titleText = (TextViewSanFranciscoLight) passcodePage.findViewById(R.id.tvTitle);
        clockPage = inflater.inflate(R.layout.fragment_lock, null);

        padlockLayout = (RelativeLayout) passcodePage.findViewById(R.id.layout_padlock);
        passcodeLayout = (LinearLayout) passcodePage.findViewById(R.id.layout_passcodelock);

        lockType = prefs.getInt("type_lock", 0);
        // Only one of the two entry methods is visible at a time. The pads and keypad below are
        // wired regardless, but only the visible layout can receive input.
        switch (lockType) {
            case 0: {
                padlockLayout.setVisibility(View.GONE);
                passcodeLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                padlockLayout.setVisibility(View.VISIBLE);
                passcodeLayout.setVisibility(View.GONE);
                break;
            }
        }
        highlightColors = new int[]{R.drawable.blue_highlight,
                R.drawable.green_highlight,
                R.drawable.purple_highlight,
                R.drawable.red_highlight,
                R.drawable.yellow_highlight};
        // The handler is tied to the thread running onReceive, normally the main thread. The first
        // shuffle is posted immediately, and resetColorHighlights later reschedules it.
        handler = new Handler();
        handler.post(shuffleRunnable);
        cancelButton = (TextViewSanFranciscoLight) passcodePage.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        passcodeInput = new StringBuilder();
        // The adapter and the listeners get this instance. PagerInitRunnable is posted, so it runs
        // on a later turn of the UI message loop, after this setup has returned.
        lockPager.setAdapter(new PasscodePagerAdapter(this,context));
        lockPager.post(new PagerInitRunnable(this));
        lockPager.setOnPageChangeListener(new PasscodePageListener(this));
       {
            // The static flag keeps the call-state listener from being registered again on later
            // setups. unlock clears it when it stops the listener.
            if (!isPhoneListening) {
                telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                callStateListener = new CallStateListener(this);
                telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                Log.e("............","register");
                callState = TelephonyManager.CALL_STATE_IDLE;
                isPhoneListening = true;
            }
            // Both telephony fields are separate lookups of the same system service. One serves
            // call state and the other serves service state.
            operatorTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operatorTelephony.listen(operatorListener, PhoneStateListener.LISTEN_SERVICE_STATE);
            operatorText = (TextViewSanFranciscoLight) lockView.findViewById(R.id.tvOperatorName);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state right after registration instead of waiting for the next change.
            IntentFilter battery_filter = new IntentFilter();
            battery_filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            battery_filter.addAction(Intent.ACTION_TIME_TICK);
            battery_filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(timeReceiver, battery_filter);
        }
        slideText = (ShimmerTextView) clockPage.findViewById(R.id.shimmer_tv);

        dateText = (TextViewSanFranciscoLight) clockPage.findViewById(R.id.tvDate);
        timeText = (TextViewSanFranciscoThin) clockPage.findViewById(R.id.tvTime);
        colorView1 = (ImageView) passcodePage.findViewById(R.id.imgColor1);
        colorView2 = (ImageView) passcodePage.findViewById(R.id.imgColor2);
        colorView3 = (ImageView) passcodePage.findViewById(R.id.imgColor3);
        colorView4 = (ImageView) passcodePage.findViewById(R.id.imgColor4);
        colorView5 = (ImageView) passcodePage.findViewById(R.id.imgColor5);
        colorView6 = (ImageView) passcodePage.findViewById(R.id.imgColor6);
        colorView7 = (ImageView) passcodePage.findViewById(R.id.imgColor7);
        colorView8 = (ImageView) passcodePage.findViewById(R.id.imgColor8);
        colorView9 = (ImageView) passcodePage.findViewById(R.id.imgColor9);
        colorView1.setOnTouchListener(this);
        colorView2.setOnTouchListener(this);
        colorView3.setOnTouchListener(this);
        colorView4.setOnTouchListener(this);
        colorView5.setOnTouchListener(this);
        colorView6.setOnTouchListener(this);
        colorView7.setOnTouchListener(this);
        colorView8.setOnTouchListener(this);
        colorView9.setOnTouchListener(this);
        colorViews = new ImageView[]{colorView1,
                colorView2,
                colorView3,
                colorView4,
                colorView5,
                colorView6,
                colorView7,
                colorView8,
                colorView9};
        // Replaces the runnable created at field initialization. The handler already holds the old
        // one from the post above.
        shuffleRunnable = new ColorShuffleRunnable(this);
        digitButton0 = (ImageView) passcodePage.findViewById(R.id.btn0);
        digitButton0.setOnClickListener(this);

        digitButton1 = (ImageView) passcodePage.findViewById(R.id.btn1);
        digitButton1.setOnClickListener(this);

        digitButton2 = (ImageView) passcodePage.findViewById(R.id.btn2);
        digitButton2.setOnClickListener(this);

        digitButton3 = (ImageView) passcodePage.findViewById(R.id.btn3);
        digitButton3.setOnClickListener(this);

        digitButton4 = (ImageView) passcodePage.findViewById(R.id.btn4);
        digitButton4.setOnClickListener(this);

        digitButton5 = (ImageView) passcodePage.findViewById(R.id.btn5);
        digitButton5.setOnClickListener(this);

        digitButton6 = (ImageView) passcodePage.findViewById(R.id.btn6);
        digitButton6.setOnClickListener(this);

        digitButton7 = (ImageView) passcodePage.findViewById(R.id.btn7);
        digitButton7.setOnClickListener(this);

        digitButton8 = (ImageView) passcodePage.findViewById(R.id.btn8);
        digitButton8.setOnClickListener(this);

        digitButton9 = (ImageView) passcodePage.findViewById(R.id.btn9);

        emergencyButton = (TextView) passcodePage.findViewById(R.id.btnEmerency);
        emergencyButton.setVisibility(View.VISIBLE);
        // The four dots shown above the keypad, filled by setPasscodeDots and shaken together on a
        // wrong entry.
        passcodeDot0 = (ImageView) passcodePage.findViewById(R.id.lock_passcode_dot0);
        passcodeDot1 = (ImageView) passcodePage.findViewById(R.id.lock_passcode_dot1);
        passcodeDot2 = (ImageView) passcodePage.findViewById(R.id.lock_passcode_dot2);
        passcodeDot3 = (ImageView) passcodePage.findViewById(R.id.lock_passcode_dot3);
        digitButton9.setOnClickListener(this);
        {
            formatText = (TextViewSanFranciscoThin) clockPage.findViewById(R.id.tvFormat);
            signalView = (ImageView) lockView.findViewById(R.id.imgSignal);
            wifiView = (ImageView) lockView.findViewById(R.id.imgWifi);
            batteryView = (ImageView) lockView.findViewById(R.id.imgBattery);
            chargingView = (ImageView) lockView.findViewById(R.id.imgCharging);
            operatorText = (TextViewSanFranciscoLight) lockView.findViewById(R.id.tvOperatorName);
            batteryText = (TextViewSanFranciscoLight) lockView.findViewById(R.id.tvBattery);
            // Must follow the lookups of operatorText and wifiView, because updateNetworkInfo
            // writes to both.
            updateNetworkInfo();
        }
        backgroundView = (ImageView) lockView.findViewById(R.id.imgBackground);
        blurredBackgroundView = (ImageView) lockView.findViewById(R.id.imgBackgroundBlur);
        boolean useResourceBackground = prefs.getBoolean("background_resource_boolean", true);
        // A "imageid" of "0" (also its default when unset) means a user-picked image from
        // "ImagePath". Otherwise the "background_resource_*" prefs choose a Glide-loaded or
        // built-in image.
        try {
            if (getPref("imageid").equalsIgnoreCase("0")) {
                Log.d("ELSE1", "AAAAAAAAAAAAAA");
                String photouri = null;
                if (!getPref("ImagePath").equalsIgnoreCase("")) {
                    photouri = getPref("ImagePath");
                }
                Log.d("STRING", "" + photouri);
                // An "ImagePath" of "0" (also its default) selects the bundled a1 drawable. Any
                // other value is decoded as a file path, once for the view and once for the shared
                // bitmap.
                if ("0".equals(photouri)) {
                    backgroundView.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(
                            R.drawable.a1)).getBitmap());
                    backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.a1);
                    // The shared bitmap is what the blurred background below is built from.
                    MyApplication.backgroundBitmap = backgroundBitmap;
                } else {
                    backgroundView.setImageBitmap(BitmapFactory.decodeFile(photouri));
                    backgroundBitmap = BitmapFactory.decodeFile(photouri);
                    MyApplication.backgroundBitmap = backgroundBitmap;

                }
                if (MyApplication.backgroundBitmap == null) {
                    backgroundBitmap = BitmapFactory.decodeFile(photouri);
                    MyApplication.backgroundBitmap = backgroundBitmap;
                    Log.e("STRING", "" + photouri);
                }
                // The blurred copy is made from MyApplication.backgroundBitmap with 20 passed to
                // BlurUtil.blur, so it matches whichever image the branch above stored.
                blurredBackgroundView.setImageBitmap(BlurUtil.blur(context, MyApplication.backgroundBitmap, 20));

            } else {
                // When useResourceBackground is set and an id is stored, Glide loads it into the
                // sharp view. A second load as a bitmap goes to BlurBackgroundTarget with this
                // instance, and that load completes asynchronously.
                if (useResourceBackground) {
                    if (!backgroundId.equals("")) {
                        Glide.with(context).load(backgroundId).into(backgroundView);
                        Glide.with(context).load(backgroundId).asBitmap().into(new BlurBackgroundTarget(this));
                    } else {
                        backgroundView.setImageResource(R.drawable.a1);
                        Bitmap sampleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.a1);
                        blurredBackgroundView.setImageBitmap(BlurUtil.blur(context, sampleBitmap, 20));
                    }
                } else {
                    // In this branch backgroundView is not set here, and only the blurred view
                    // gets an image, made from the a1 drawable.
                    Bitmap sampleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.a1);
                    MyApplication.backgroundBitmap = backgroundBitmap;
                    blurredBackgroundView.setImageBitmap(BlurUtil.blur(context, sampleBitmap, 20));
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e.toString());
        }
    }

    /**
     * A lighter setup than the passcode path: the passcode page is the view_null layout, and there
     * is no keypad, colour pads, shuffle handler or blurred background. It also returns early
     * while an overlay is attached, but only after refreshing prefs and passcodeEnabled.
     */
    private void setupNoPasscodeScreen() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        passcodeEnabled = prefs.getBoolean("enable_passcode", false);
        if (windowManager != null) {
            Log.d("ScreenOn", " oncreate return");
            return;
        }
        lockView = (RelativeLayout) View.inflate(context, R.layout.activity_lock2, null);
        lockPager = (ViewPager) lockView.findViewById(R.id.pager);
        lockPager.setAdapter(new PasscodePagerAdapter(this,context));
        lockPager.post(new PagerInitRunnable(this));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        passcodePage = inflater.inflate(R.layout.view_null, null);
        clockPage = inflater.inflate(R.layout.fragment_lock, null);
        // The no-passcode page listener replaces PasscodePageListener here, so swiping behaves
        // differently from the passcode overlay.
        lockPager.setOnPageChangeListener(new NoPasscodePageListener(this));

        // Unlike the passcode path, this registers the call-state listener on every setup,
        // without checking isPhoneListening. unlock stops it again.
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);
        telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Stored in a field, unlike the passcode path's local filter. The same three actions are
        // registered, battery first there and last here.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(Intent.ACTION_TIME_TICK);
        receiverFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        receiverFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(timeReceiver, receiverFilter);
        slideText = (ShimmerTextView) clockPage.findViewById(R.id.shimmer_tv);
        dateText = (TextViewSanFranciscoLight) clockPage.findViewById(R.id.tvDate);
        timeText = (TextViewSanFranciscoThin) clockPage.findViewById(R.id.tvTime);
        {
            signalView = (ImageView) lockView.findViewById(R.id.imgSignal);
            wifiView = (ImageView) lockView.findViewById(R.id.imgWifi);
            batteryView = (ImageView) lockView.findViewById(R.id.imgBattery);
            chargingView = (ImageView) lockView.findViewById(R.id.imgCharging);
            operatorText = (TextViewSanFranciscoLight) lockView.findViewById(R.id.tvOperatorName);
            batteryText = (TextViewSanFranciscoLight) lockView.findViewById(R.id.tvBattery);
            updateNetworkInfo();
        }
        backgroundView = (ImageView) lockView.findViewById(R.id.imgBackground);

        boolean useResourceBackground = prefs.getBoolean("background_resource_boolean", true);
        // This local variable shadows the backgroundId field, which this path never sets.
        String backgroundId = prefs.getString("background_resource_id", "");
        if (getPref("imageid").equalsIgnoreCase("0")) {
            Log.e("abcd", "dcb");
            String photouri = null;
            if (!getPref("ImagePath").equalsIgnoreCase("")) {
                photouri = getPref("ImagePath");
            }
            Log.e("", "Image Path - " + photouri);
            // The same "0" default rule as the passcode path applies: with no stored path, the
            // bundled a1 drawable is shown.
            if ("0".equals(photouri)) {
                backgroundView.setImageBitmap(((BitmapDrawable) context
                        .getResources().getDrawable(R.drawable.a1))
                        .getBitmap());
            } else {
                backgroundView.setImageBitmap(BitmapFactory.decodeFile(photouri));

            }
        } else if (useResourceBackground) {
            if (!backgroundId.equals("")) {
                Glide.with(context.getApplicationContext()).load(backgroundId).into(backgroundView);
            } else {
                backgroundView.setImageResource(R.drawable.a1);
            }
        } else {
            // Only the no-passcode path reads "background_uri" here. The passcode path uses the a1
            // drawable in the equivalent branch.
            Log.e("abcd", "bcd");
            Uri uri = Uri.parse(prefs.getString("background_uri", ""));
            backgroundView.setImageURI(uri);
        }
        // Looked up last, but still before onReceive calls updateClock, which writes to this view.
        formatText = (TextViewSanFranciscoThin) clockPage.findViewById(R.id.tvFormat);
    }

    /**
     * Plays the key sound on every call, including calls from resetInput and cancel, then redraws
     * the dots for the current length. For example, with a stored passcode of "1234", tapping 1, 2
     * and 3 shows three dots, and tapping 4 shows four dots and unlocks.
     */
    final void checkPasscode() {
        LockUtils.playSound(SettingActivity.getInstance(), R.raw.type_keyboard);
        switch (passcodeInput.length()) {
            case 0: {
                setPasscodeDots(0);
                break;
            }
            case 1: {
                setPasscodeDots(1);
                break;
            }
            case 2: {
                setPasscodeDots(2);
                break;
            }
            case 3: {
                setPasscodeDots(3);
                break;
            }
            case 4: {
                setPasscodeDots(4);
                // Only a fourth digit triggers comparison, so a wrong code is detected exactly
                // when four digits are in. Stopping call-state updates below follows the overlay's
                // removal in unlock.
                if (passcodeInput.toString().equals(savedPasscode)) {
                    unlock();
                    // Stops call-state updates after unlocking and clears the flag, so the next
                    // passcode setup registers the listener again.
                    if (telephony != null && callStateListener != null) {
                        telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
                        Log.e("................", "unregister");
                        isPhoneListening = false;
                    }
                    return;
                }
                // On a mismatch such as "1235" against "1234", the input is emptied at once, so
                // the next tap starts a new code. The four filled dots shake, and
                // ClearInputRunnable runs 1000 ms later.
                titleText.setText(context.getResources().getString(R.string.try_again));
                LockUtils.vibrate(context);
                passcodeInput = new StringBuilder();
                LockUtils.shakeViews(context, passcodeDot0, passcodeDot1, passcodeDot2, passcodeDot3);
                new Handler().postDelayed(new ClearInputRunnable(this), 1000);
            }
        }
    }

    /**
     * Needs slideText and prefs from the setup step. The text comes from the "unock_text"
     * preference, with the slide-to-unlock string as its default, and the shimmer sweeps left to
     * right every 2000 ms after a 500 ms delay, repeating without end.
     */
    private void startShimmer() {
        shimmerAnimator = new Shimmer();
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE).setDuration(2000L).setStartDelay(500L).setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setAnimatorListener(new ShimmerListener(this));
        slideText.setText(prefs.getString("unock_text", (context.getString(R.string.slidetounlock))));
        slideText.setTypeface(LockUtils.getTypeface(context));
        shimmerAnimator.start(slideText);
    }

    /**
     * windowManager is assigned before addView, so both setups see an attached overlay from here
     * on. On API 26 and later, TYPE_APPLICATION_OVERLAY is required because apps may no longer add
     * the older system window types such as TYPE_SYSTEM_ERROR.
     */
    private void addLockView() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        // Immersive flags hide the navigation and status bars while the overlay keeps its
        // full-screen layout.
        lockView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // A failed addView is swallowed, so screen-off handling never throws from here. When
        // lockView is left unattached, for example without the draw-over-apps permission, what
        // setup registered is released and windowManager cleared, so the next screen-off builds
        // the overlay afresh.
        try {
            windowManager.addView(lockView, layoutParams);
        } catch (Exception e) {
            if (lockView.getParent() == null) {
                windowManager = null;
                context.unregisterReceiver(timeReceiver);
                telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
                isPhoneListening = false;
            }
        }
        Log.e(".............","addView");
    }

    /**
     * Cancels everything queued on the handler, including a pending shuffle, then schedules the
     * next shuffle 2000 ms out and dims every pad. onTouch highlights the touched pad only after
     * this call, so that pad ends up as the only lit one.
     */
    private void resetColorHighlights() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(shuffleRunnable, 2000);
        int i = colorViews.length;
        while (true) {
            i--;
            if (i < 0) {
                return;
            }
            colorViews[i].setImageResource(R.drawable.pad_inactive);
        }
    }

    /**
     * Picks one of seven level buckets, green when charging. For example, a level of 42 while not
     * charging falls in 35 < level ≤ 50 and shows battery_50, and any level of 10 or below,
     * including negative ones, shows the 10 icon.
     */
    public void updateBatteryIcon(boolean isCharging, int level) {
        if (isCharging) {
            if (level <= 10) {
                batteryView.setImageResource(R.drawable.battery_10_green);
            } else if (level > 10 && level <= 20) {
                batteryView.setImageResource(R.drawable.battery_20_green);
            } else if (level > 20 && level <= 35) {
                batteryView.setImageResource(R.drawable.battery_35_green);
            } else if (level > 35 && level <= 50) {
                batteryView.setImageResource(R.drawable.battery_50_green);
            } else if (level > 50 && level <= 75) {
                batteryView.setImageResource(R.drawable.battery_75_green);
            } else if (level > 75 && level <= 90) {
                batteryView.setImageResource(R.drawable.battery_90_green);
            } else if (level > 90) {
                batteryView.setImageResource(R.drawable.battery_full_green);
            }
        } else {
            if (level <= 10) {
                batteryView.setImageResource(R.drawable.battery_10);
            } else if (level > 10 && level <= 20) {
                batteryView.setImageResource(R.drawable.battery_20);
            } else if (level > 20 && level <= 35) {
                batteryView.setImageResource(R.drawable.battery_35);
            } else if (level > 35 && level <= 50) {
                batteryView.setImageResource(R.drawable.battery_50);
            } else if (level > 50 && level <= 75) {
                batteryView.setImageResource(R.drawable.battery_75);
            } else if (level > 75 && level <= 90) {
                batteryView.setImageResource(R.drawable.battery_90);
            } else if (level > 90) {
                batteryView.setImageResource(R.drawable.battery_full);
            }
        }
        // Any exception from updateViewLayout is caught and ignored, for example a
        // NullPointerException when windowManager is null after unlock. postInvalidate then
        // redraws the view from any thread.
        try {
            windowManager.updateViewLayout(lockView, layoutParams);
        } catch (Exception e) {
        }
        lockView.postInvalidate();
    }

    /**
     * Registers the service-state listener again on every call.
     */
    public void updateNetworkInfo() {
        operatorTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operatorTelephony.listen(operatorListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        operatorText.setText(operatorTelephony.getNetworkOperatorName());

        wifiView.setVisibility(LockUtils.isWifiConnected(context) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads "time_format", where true means 12-hour. For example, at 21:05 this shows "9:05" with
     * "PM", at 0:07 it shows "12:07" with "AM", and in 24-hour mode 9:05 shows "9:05" with the
     * hour unpadded and the AM/PM view hidden.
     */
    public void updateClock() {
        boolean use12HourClock = prefs.getBoolean("time_format", false);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int dateOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH counts from 0, so adding 1 passes 1 to 12 to LockUtils.getMonthName.
        int month = calendar.get(Calendar.MONTH) + 1;

        String strMinute;
        // Pads minutes below 10 with a leading zero, so 5 becomes "05".
        if ((minute + "").length() == 1) {
            strMinute = "0" + minute;
        } else {
            strMinute = minute + "";
        }

        if (use12HourClock) {
            int newHour = hour % 12;
            if (newHour == 0) {
                newHour = 12;
            }
            formatText.setVisibility(View.VISIBLE);
            if (hour >= 12) {
                formatText.setText("PM");
                timeText.setText(newHour + ":" + strMinute);
            } else {
                formatText.setText("AM");
                timeText.setText(newHour + ":" + strMinute);
            }
        } else {
            formatText.setVisibility(View.GONE);
            timeText.setText(hour + ":" + strMinute);
        }
        dateText.setText(LockUtils.getDayOfWeekName(context, dayOfWeek) + ", " + LockUtils.getMonthName(context, month) + " " + dateOfMonth);
    }

    /**
     * Removes the overlay, unregisters timeReceiver, stops the call-state listener and nulls the
     * static windowManager, so the next screen-off builds a fresh overlay and registers them again.
     */
    public void unlock() {
        if (prefs.getBoolean("enable_vibrate", true)) {
            LockUtils.vibrate(context);
        }
        if (prefs.getBoolean("enable_sound", true)) {
            LockUtils.playSound(SettingActivity.getInstance(), R.raw.unlock);
        }
        if (windowManager != null) {
            try {
                windowManager.removeView(lockView);
                context.unregisterReceiver(timeReceiver);
                telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
                isPhoneListening = false;
            } catch (Exception e) {
            }
        }
        windowManager = null;
    }

    @Override
    public void onClick(View view) {

        // Digit buttons append their own digit and re-check. Cancel removes the last digit, so
        // "12" becomes "1" and shows one dot. When the input is already empty, cancel instead
        // posts PagerResetRunnable.
        switch (view.getId()) {
            case R.id.btn0: {
                passcodeInput.append(0);
                checkPasscode();
                break;
            }
            case R.id.btn1: {
                passcodeInput.append(1);
                checkPasscode();
                break;
            }
            case R.id.btn2: {
                passcodeInput.append(2);
                checkPasscode();
                break;
            }
            case R.id.btn3: {
                passcodeInput.append(3);
                checkPasscode();
                break;
            }
            case R.id.btn4: {
                passcodeInput.append(4);
                checkPasscode();
                break;
            }
            case R.id.btn5: {
                passcodeInput.append(5);
                checkPasscode();
                break;
            }
            case R.id.btn6: {
                passcodeInput.append(6);
                checkPasscode();
                break;
            }
            case R.id.btn7: {
                passcodeInput.append(7);
                checkPasscode();
                break;
            }
            case R.id.btn8: {
                passcodeInput.append(8);
                checkPasscode();
                break;
            }
            case R.id.btn9: {
                passcodeInput.append(9);
                checkPasscode();
                break;
            }
            case R.id.btnCancel: {
                if (passcodeInput.length() > 0) {
                    passcodeInput.deleteCharAt(passcodeInput.length() - 1);
                    checkPasscode();
                } else {
                    lockPager.post(new PagerResetRunnable(this));
                }
            }
        }
    }

    /**
     * Only screen-off builds the overlay, and screen-on is just logged. The "activate_lock"
     * preference (default true) disables locking entirely, and each path returns early when its
     * static flag, LockHasPasscode.isShowing or LockNoPasscode.unlockEnabledA, is set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
            if(!prefs.getBoolean("activate_lock",true)){
                return;
            }
            if (prefs.getBoolean("enable_passcode", false)) {
                if(LockHasPasscode.isShowing){
                    return;
                }
                // The order matters: setup creates slideText, timeText and lockView, which
                // startShimmer, updateClock and addLockView then use. When setup returns early
                // because an overlay is attached, the later calls reuse the existing views.
                setupPasscodeScreen();
                startShimmer();
                updateClock();
                addLockView();
                Log.e("ScreenOn", "onReceive: ");
            } else {
                if(LockNoPasscode.unlockEnabledA){
                    return;
                }
                setupNoPasscodeScreen();
                startShimmer();
                updateClock();
                addLockView();
                Log.e("ScreenOn", "onReceiveNoPass: ");
            }
        }else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
            Log.e("ScreenOn", "onReceive: ON");
        }
    }

    /**
     * Every event is consumed. Only ACTION_DOWN is handled, and a touch on a view that is
     * not a pad returns before checkPasscode.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Pads produce only the digits 1 to 9, so a four-digit code containing 0 can be entered
        // only from the numeric keypad. Each pad first resets all highlights and then lights
        // itself with its own colour.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {

                case R.id.imgColor1: {
                    resetColorHighlights();
                    colorView1.setImageResource(R.drawable.blue_highlight);
                    passcodeInput.append(1);
                    Log.d("CODE", passcodeInput.toString());
                    break;
                }
                case R.id.imgColor2: {
                    resetColorHighlights();
                    colorView2.setImageResource(R.drawable.green_highlight);
                    passcodeInput.append(2);
                    break;
                }
                case R.id.imgColor3: {
                    resetColorHighlights();
                    colorView3.setImageResource(R.drawable.purple_highlight);
                    passcodeInput.append(3);
                    break;
                }
                case R.id.imgColor4: {
                    resetColorHighlights();
                    colorView4.setImageResource(R.drawable.red_highlight);
                    passcodeInput.append(4);
                    break;
                }
                case R.id.imgColor5: {
                    resetColorHighlights();
                    colorView5.setImageResource(R.drawable.blue_highlight);
                    passcodeInput.append(5);
                    break;
                }
                case R.id.imgColor6: {
                    resetColorHighlights();
                    colorView6.setImageResource(R.drawable.red_highlight);
                    passcodeInput.append(6);
                    break;
                }
                case R.id.imgColor7: {
                    resetColorHighlights();
                    colorView7.setImageResource(R.drawable.blue_highlight);
                    passcodeInput.append(7);
                    break;
                }
                case R.id.imgColor8: {
                    resetColorHighlights();
                    colorView8.setImageResource(R.drawable.red_highlight);
                    passcodeInput.append(8);
                    break;
                }
                case R.id.imgColor9: {
                    resetColorHighlights();
                    colorView9.setImageResource(R.drawable.yellow_highlight);
                    passcodeInput.append(9);
                    break;
                }
                default:
                    return true;
            }
            // Runs once per pad press, so the fourth press triggers the same comparison, unlock or
            // retry as the keypad does.
            checkPasscode();
        }
        return true;
    }
}
