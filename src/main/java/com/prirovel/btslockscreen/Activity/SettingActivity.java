package com.prirovel.btslockscreen.Activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.prirovel.btslockscreen.R;

/**
 * The launcher: shows the settings the lock reads. The lock itself is armed once for the process,
 * in Ulti.MyApplication.
 */
public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private static SettingActivity instance;

    public static SettingActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        addPreferencesFromResource(R.xml.settings);
        ListPreference typeLock = (ListPreference) findPreference("type_lock");
        typeLock.setValue(String.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getInt("type_lock", 0)));
        typeLock.setOnPreferenceChangeListener(this);
    }

    /**
     * type_lock is read with getInt, so the list's string value is stored as an int.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("type_lock", Integer.parseInt((String) newValue)).apply();
        return true;
    }
}
