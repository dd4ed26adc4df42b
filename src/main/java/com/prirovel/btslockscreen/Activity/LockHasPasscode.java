package com.prirovel.btslockscreen.Activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.prirovel.btslockscreen.R;
import com.prirovel.btslockscreen.fragments.NewPasscodeFragment;
import com.prirovel.btslockscreen.fragments.PasscodeFragment;

/**
 * Hosts the passcode check. The intent's "request_code" tells PasscodeFragment what a right
 * passcode leads to: 1213 returns it, 1243 goes on to NewPasscodeFragment.
 */
public class LockHasPasscode extends FragmentActivity {
    /**
     * While set, ScreenOn puts up no lock overlay on screen-off. It is cleared only when the
     * activity is destroyed, since the screen turning off stops it.
     */
    public static boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        setContentView(R.layout.activity_lock_has_passcode);
        // With no passcode stored there is no old one to check, so a new one is set at once
        Fragment fragment = PreferenceManager.getDefaultSharedPreferences(this).getString("passcode", "").equals("")
                ? new NewPasscodeFragment() : new PasscodeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
