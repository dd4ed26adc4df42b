/*
 * Robolectric tests of LockHasPasscode. Each test opens it with a stored passcode of 1234, a
 * request code and a lock type, then presses keypad buttons or touches colour pads and checks the
 * result, the dots or the title.
 */
package com.prirovel.btslockscreen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.prirovel.btslockscreen.Overlays;
import com.prirovel.btslockscreen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prirovel.btslockscreen.Overlays.drawableId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockHasPasscodeTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void reset() {
        // Runs after every test, so each test starts from Overlays' reset state.
        Overlays.reset();
    }

    private Activity open(int requestCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockHasPasscode.class);
        // setup takes the activity through create, start and resume, so the chosen fragment is
        // attached before any button is pressed.
        return Robolectric.buildActivity(LockHasPasscode.class, intent.putExtra("request_code", requestCode)).setup().get();
    }

    private Activity openWithPasscode(int requestCode, int typeLock) {
        // commit writes synchronously, so the activity's onCreate already sees the passcode and
        // picks PasscodeFragment rather than NewPasscodeFragment.
        prefs.edit().putString("passcode", "1234").putInt("type_lock", typeLock).commit();
        return open(requestCode);
    }

    private static void press(Activity activity, int... buttons) {
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
    }

    /**
     * A returned passcode means the activity is finishing with RESULT_OK and the digits are in the
     * "result" extra.
     */
    private static void assertReturned(Activity activity, String passcode) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(passcode, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void rightPasscodeReturnsIt() {
        Activity activity = openWithPasscode(1213, 0);
        // isShowing is set in onCreate and stays true until the activity is destroyed.
        assertTrue(LockHasPasscode.isShowing);
        press(activity, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4);
        assertReturned(activity, "1234");
    }

    @Test
    public void wrongPasscodeShowsTryAgainAndClearsAfterOneSecond() {
        Activity activity = openWithPasscode(1213, 0);
        // 4321 is wrong for 1234, so the title switches to try_again and the activity stays open.
        press(activity, R.id.btn4, R.id.btn3, R.id.btn2, R.id.btn1);
        assertEquals(activity.getString(R.string.try_again), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(activity.isFinishing());
        // After 1000 ms of idling the entry has been cleared, so the fourth dot is hollow again.
        Overlays.idle(1000);
        assertEquals(R.drawable.passcode_dot_hollow, drawableId(activity.findViewById(R.id.lock_passcode_dot3)));
    }

    @Test
    public void cancelDeletesLastDigitAndOnEmptyEntryFinishes() {
        Activity activity = openWithPasscode(1213, 0);
        // One digit followed by cancel removes that digit, and a second cancel on the empty entry
        // finishes with RESULT_CANCELED.
        press(activity, R.id.btn1, R.id.btnCancel);
        assertEquals(R.drawable.passcode_dot_hollow, drawableId(activity.findViewById(R.id.lock_passcode_dot0)));
        assertFalse(activity.isFinishing());
        press(activity, R.id.btnCancel);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void rightOldPasscodeLeadsToNewPasscode() {
        // With request code 1243, the right old passcode does not finish the activity but moves on
        // to NewPasscodeFragment.
        Activity activity = openWithPasscode(1243, 0);
        press(activity, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4);
        assertFalse(activity.isFinishing());
        // A short idle lets the fragment switch take effect before the new digits are pressed.
        Overlays.idle(10);
        press(activity, R.id.btn9, R.id.btn8, R.id.btn7, R.id.btn6);
        // 9876 replaces 1234 in the preference and is also the returned result.
        assertEquals("9876", prefs.getString("passcode", ""));
        assertReturned(activity, "9876");
    }

    @Test
    public void colourPadShufflesAndItsDigitsAreChecked() {
        // type_lock 1 selects the colour padlock, so the digit keypad layout is hidden.
        Activity activity = openWithPasscode(1213, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_padlock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_passcodelock).getVisibility());
        Overlays.idle(10);
        int lit = 0;
        // After idling, one to three of the nine pads are lit; fewer than three means that random
        // picks coincided.
        for (int pad : new int[]{R.id.imgColor1, R.id.imgColor2, R.id.imgColor3, R.id.imgColor4,
                R.id.imgColor5, R.id.imgColor6, R.id.imgColor7, R.id.imgColor8, R.id.imgColor9}) {
            lit += drawableId(activity.findViewById(pad)) == R.drawable.pad_inactive ? 0 : 1;
        }
        assertTrue(lit >= 1 && lit <= 3);

        // Touching pads 1 to 4 enters 1234, the stored passcode, so the activity returns it.
        for (int pad : new int[]{R.id.imgColor1, R.id.imgColor2, R.id.imgColor3, R.id.imgColor4}) {
            Overlays.touch(activity.findViewById(pad));
        }
        assertReturned(activity, "1234");
    }
}
