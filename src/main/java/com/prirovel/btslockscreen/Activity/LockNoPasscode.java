/*
 * Shows a full-screen lock overlay drawn through the WindowManager above other apps, built from an
 * inflated layout holding a ViewPager, clock, date, carrier name, signal, Wi-Fi and battery icons
 * and a shimmering slide-to-unlock label. onCreate reads preferences, inflates the views and fills
 * them in initViews, which also starts service-state listening and creates the time receiver. It
 * then starts the shimmer, attaches the overlay, and registers call-state listening and a receiver
 * for minute ticks, time-zone changes and battery changes. The static windowManager and
 * lockRootView are shared across instances: a non-null windowManager makes a new onCreate return
 * early, and unlock() removes the overlay, clears it and finishes.
 */
package com.prirovel.btslockscreen.Activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.prirovel.btslockscreen.R;
import com.prirovel.btslockscreen.Ulti.LockUtils;
import com.prirovel.btslockscreen.View.TextViewSanFranciscoLight;
import com.prirovel.btslockscreen.View.TextViewSanFranciscoThin;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.Calendar;

public class LockNoPasscode extends FragmentActivity implements View.OnClickListener {

    ImageView chargingImage;
    View lockFragmentView;
    TextViewSanFranciscoLight batteryText;
    PhoneStateListener serviceStateListener;
    private TextViewSanFranciscoThin tvFormat;
    TelephonyManager callStateManager;
    View nullView;
    int unusedCounterF = 0;
    TimeTickReceiver timeReceiver;
    TelephonyManager phoneManager;
    CallStateListener callStateListener;
    ViewPager pager;

    SharedPreferences prefs;
    private boolean passcodeEnabled = false;
    /**
     * Static, so the overlay root is shared by any later instance; addLockView attaches it and
     * unlock removes it.
     */
    private static RelativeLayout lockRootView;
    private WindowManager.LayoutParams windowParams;
    /**
     * Static; non-null means an overlay is attached. onCreate uses it as a guard and unlock resets
     * it to null.
     */
    private static WindowManager windowManager;
    private ImageView signalImage, wifiImage, batteryImage, backgroundImage;
    private ShimmerTextView slideText;
    private Shimmer slideAnimator;
    private TextViewSanFranciscoThin timeView;
    private TextViewSanFranciscoLight dateText, operatorText;
    private IntentFilter timeIntentFilter;
    private int unusedCounterS = 0;
    public static boolean unlockEnabledA;
    public static boolean unlockEnabledB = true;
    public static boolean unlockEnabledC = true;
    private static boolean lockFlagJ;
    /**
     * Reads from the private "pref" file, which is separate from the default preferences held in
     * prefs; a missing key yields "0".
     */
    private String getPrefValue(String key){
        return getSharedPreferences("pref", MODE_PRIVATE).getString(key,"0");
    }
    /**
     * Created at construction so the listener already exists when setupPhoneState registers it.
     */
    public LockNoPasscode() {
        this.serviceStateListener = new ServiceStateListener(this);
    }
    /**
     * Needs lockFragmentView, lockRootView and prefs set first. The clock, date and label come
     * from the fragment layout, while the status icons come from the root overlay.
     */
    private void initViews() {
        slideText = (ShimmerTextView)lockFragmentView.findViewById(R.id.shimmer_tv);
        dateText = (TextViewSanFranciscoLight)lockFragmentView.findViewById(R.id.tvDate);
        timeView = (TextViewSanFranciscoThin)lockFragmentView.findViewById(R.id.tvTime);
        signalImage = (ImageView)lockRootView.findViewById(R.id.imgSignal);
        wifiImage = (ImageView)lockRootView.findViewById(R.id.imgWifi);
        batteryImage = (ImageView)lockRootView.findViewById(R.id.imgBattery);
        chargingImage = (ImageView)lockRootView.findViewById(R.id.imgCharging);
        operatorText = (TextViewSanFranciscoLight)lockRootView.findViewById(R.id.tvOperatorName);
        batteryText = (TextViewSanFranciscoLight)lockRootView.findViewById(R.id.tvBattery);

        // Must run after operatorText and wifiImage are found, since it writes to both. It also
        // creates timeReceiver, which onCreate registers later.
        setupPhoneState();

        backgroundImage = (ImageView)lockRootView.findViewById(R.id.imgBackground);
        boolean isResource = prefs.getBoolean("background_resource_boolean", true);
        String resourceId = prefs.getString("background_resource_id", "");
        // Background choice: imageid "0", which is also what a missing key gives, selects a file
        // path from the private store. Any other value uses the default preferences: a resource
        // string loaded through Glide, the bundled a1 when that string is empty, or a content URI.
        if (getPrefValue("imageid").equalsIgnoreCase("0")) {
            Log.e("abcd", "dcb");
            String path=null;
            if (!getPrefValue("ImagePath").equalsIgnoreCase(""))
            {
                path=getPrefValue("ImagePath");
            }
            Log.e("", "Image Path - " + path);
            // With no ImagePath key the value read is "0", so the bundled a1 bitmap is used; any
            // other non-empty value is decoded as a file path.
            if (!"0".equals(path)) {
                backgroundImage.setImageBitmap(BitmapFactory.decodeFile(path));
            }
            else
            {
                backgroundImage.setImageBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.a1)).getBitmap());

            }
        }
        else {
            if (isResource) {
                if (resourceId.equals("")) {
                    backgroundImage.setImageResource(R.drawable.a1);
                } else {
                    Glide.with(getApplicationContext()).load(resourceId)
                            .into(backgroundImage);
                }
            } else {
                Log.e("abcd", "bcd");
                Uri uri = Uri.parse(prefs.getString("background_uri", ""));
                backgroundImage.setImageURI(uri);
            }
        }
        tvFormat = (TextViewSanFranciscoThin) lockFragmentView.findViewById(R.id.tvFormat);
    }

    /**
     * Needs slideText from initViews and prefs; the label falls back to the slidetounlock string
     * when "unock_text" is unset.
     */
    private void setupSlideText() {
        slideAnimator = new Shimmer();

        // An INFINITE repeat count loops the shimmer. It runs 2 s per pass after a 1 s
        // delay.
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE).setDuration(2000L).setStartDelay(1000L).setDirection(Shimmer.ANIMATION_DIRECTION_LTR).setAnimatorListener(new SlideAnimationListener(this));

        slideText.setText(prefs.getString("unock_text", getString(R.string.slidetounlock)));
        slideText.setTypeface(LockUtils.getTypeface(this));

        slideAnimator.start(slideText);
    }

    /**
     * Called after initViews, so the overlay is fully populated before it appears.
     */
    private void addLockView() {

        windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // API 26 and later only accept TYPE_APPLICATION_OVERLAY for app overlays; older releases
        // use TYPE_SYSTEM_ERROR. FULLSCREEN plus LAYOUT_IN_SCREEN let the window cover the status
        // bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            windowParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        // Hides the status and navigation bars and lays content out beneath them; IMMERSIVE keeps
        // them hidden until the user swipes from an edge.
        lockRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

        // windowParams is kept in a field because setBatteryLevel reuses it in updateViewLayout.
        windowManager.addView(lockRootView, windowParams);
    }
    public void setupPhoneState() {
        phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registers the field listener for service-state changes; onDestroy unregisters it with
        // LISTEN_NONE.
        phoneManager.listen(serviceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        operatorText.setText(phoneManager.getNetworkOperatorName());

        timeReceiver = new TimeTickReceiver(this);

        // The Wi-Fi icon visibility is set only here in this class.
        wifiImage.setVisibility(LockUtils.isWifiConnected(this) ? View.VISIBLE : View.GONE);
    }


    /**
     * Expects 1 to 5: level 1 maps to index 0 (phone_signal_1) and 5 to index 4. A level of 0
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setSignalLevel(int signalLevel) {
        int[] signalLevels = new int[] {
                R.drawable.phone_signal_1,
                R.drawable.phone_signal_2,
                R.drawable.phone_signal_3,
                R.drawable.signal_4,
                R.drawable.phone_signal_4
        };

        signalImage.setImageResource(signalLevels[signalLevel - 1]);
    }

    /**
     * Upper bounds are inclusive: 10 gives the 10 icon, 11 gives 20, 42 gives 50, and 91 or above
     * gives full. Charging picks the green set of the same ranges.
     */
    public void setBatteryLevel(boolean charging, int batteryLevel) {
        if (charging) {
            if (batteryLevel <= 10) {
                batteryImage.setImageResource(R.drawable.battery_10_green);
            } else if (batteryLevel > 10 && batteryLevel <= 20) {
                batteryImage.setImageResource(R.drawable.battery_20_green);
            } else if (batteryLevel > 20 && batteryLevel <= 35) {
                batteryImage.setImageResource(R.drawable.battery_35_green);
            } else if (batteryLevel > 35 && batteryLevel <= 50) {
                batteryImage.setImageResource(R.drawable.battery_50_green);
            } else if (batteryLevel > 50 && batteryLevel <= 75) {
                batteryImage.setImageResource(R.drawable.battery_75_green);
            } else if (batteryLevel > 75 && batteryLevel <= 90) {
                batteryImage.setImageResource(R.drawable.battery_90_green);
            } else if (batteryLevel > 90) {
                batteryImage.setImageResource(R.drawable.battery_full_green);
            }

        } else {
            if (batteryLevel <= 10) {
                batteryImage.setImageResource(R.drawable.battery_10);
            } else if (batteryLevel > 10 && batteryLevel <= 20) {
                batteryImage.setImageResource(R.drawable.battery_20);
            } else if (batteryLevel > 20 && batteryLevel <= 35) {
                batteryImage.setImageResource(R.drawable.battery_35);
            } else if (batteryLevel > 35 && batteryLevel <= 50) {
                batteryImage.setImageResource(R.drawable.battery_50);
            } else if (batteryLevel > 50 && batteryLevel <= 75) {
                batteryImage.setImageResource(R.drawable.battery_75);
            } else if (batteryLevel > 75 && batteryLevel <= 90) {
                batteryImage.setImageResource(R.drawable.battery_90);
            } else if (batteryLevel > 90) {
                batteryImage.setImageResource(R.drawable.battery_full);
            }

        }
        // Re-applies the overlay layout so the new icon is drawn. After unlock sets windowManager
        // to null, the resulting exception is only logged.
        try {
            windowManager.updateViewLayout(lockRootView, windowParams);
            Log.d("LockNoPasscode", "UpdateView");
        }catch (Exception e){
            Log.d("LockNoPasscode",""+e.toString());
        }
        // postInvalidate may be called from any thread and requests a redraw of the overlay.
        lockRootView.postInvalidate();
    }

    public void updateTime() {
        // True in "time_format" means a 12-hour clock; the default is 24-hour.
        boolean use12HourClock = prefs.getBoolean("time_format", false);
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int day = calendar.get(Calendar.DATE);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;

        String strMin = min + "";
        // Pads minutes to two digits, so 5 becomes "05". Hours are not padded, so 9:05 shows as
        // "9:05".
        if (strMin.length() == 1) {
            strMin = "0" + strMin;
        }

        if (use12HourClock) {
            // 12-hour clock with an AM/PM marker
            int hour12 = hour % 12;
            // Midnight and noon give 0 after the modulo and display as 12: 00:07 shows 12:07 AM,
            // and 13:05 shows 1:05 PM.
            if (hour12 == 0) {
                hour12 = 12;
            }

            tvFormat.setVisibility(View.VISIBLE);

            if (hour >= 12) {
                tvFormat.setText("PM");
                timeView.setText(hour12 + ":" + strMin);
            } else {
                tvFormat.setText("AM");
                timeView.setText(hour12 + ":" + strMin);
            }
        } else {
            tvFormat.setVisibility(View.GONE);
            timeView.setText(hour + ":" + strMin);
        }

        dateText.setText(LockUtils.getDayOfWeekName(this, dayOfWeek) + ", " + LockUtils.getMonthName(this, month) + " " +
                day);
    }

    /**
     * Feedback runs first, then removeView while windowManager is still set. Nulling windowManager
     * lets a later instance build a new overlay instead of returning early. Vibrate and sound
     * default to on, and finish leads to onDestroy, which releases the listeners and the receiver.
     */
    public void unlock() {
        if (prefs.getBoolean("enable_vibrate", true)) {
            LockUtils.vibrate(this);
        }
        if (prefs.getBoolean("enable_sound", true)) {
            LockUtils.playSound(this, R.raw.unlock);
        }

        windowManager.removeView(lockRootView);
        windowManager = null;
        finish();
    }

    @Override
    public void onClick(View view) {
        // Every id falls to the default branch, so clicks have no effect.
        switch(view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // prefs must be set before initViews and setupSlideText read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        passcodeEnabled = prefs.getBoolean("enable_passcode",false);
        super.onCreate(savedInstanceState);
        // An overlay already exists, so this instance leaves it in place and builds nothing; its
        // view and listener fields stay null.
        if(windowManager!=null){
            Log.d("LockNoPasscode", " oncreate return");
            return;
        }
        lockRootView = (RelativeLayout) RelativeLayout.inflate(this, R.layout.activity_lock2, null);
        pager = (ViewPager)lockRootView.findViewById(R.id.pager);
        pager.setAdapter(new LockPagerAdapter(this, this));
        // Queued until the pager is attached by addLockView below, so the runnable runs against
        // the live overlay.
        pager.post(new PagerPostRunnable(this));

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        nullView = inflater.inflate(R.layout.view_null, null);
        // Must be inflated before initViews, which looks up the clock and the label in it.
        lockFragmentView = inflater.inflate(R.layout.fragment_lock, null);

        initViews();
        setupSlideText();
        addLockView();

        pager.setOnPageChangeListener(new PageChangeListener(this));
        callStateManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        callStateListener = new CallStateListener(this);
        callStateManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Fills the clock once now; later changes reach the activity through the receiver
        // registered below.
        updateTime();

        timeIntentFilter = new IntentFilter();
        timeIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once; TIME_TICK arrives each minute.
        timeIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // timeReceiver was created in setupPhoneState during initViews, so it is non-null here.
        registerReceiver(timeReceiver, timeIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate returned early the listeners and the receiver were never registered, and
        // the resulting exception is absorbed here.
        try {
            phoneManager.listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);
            callStateManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            unregisterReceiver(timeReceiver);
        }catch (Exception e){

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
