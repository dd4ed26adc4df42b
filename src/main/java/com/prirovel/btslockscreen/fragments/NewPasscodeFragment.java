/*
 * Reuses the passcode layout with the colour padlock hidden. Digit taps fill the four dots in
 * turn, and the fourth tap saves the entry, hands it back as the host's OK result under "result"
 * and finishes the host.
 */
package com.prirovel.btslockscreen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirovel.btslockscreen.R;

/**
 * Takes a new four-digit passcode on the digit keypad and stores it as the "passcode" preference.
 */
public class NewPasscodeFragment extends Fragment implements View.OnClickListener {
    private final int[] digitButtonIds = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
    /**
     * Holds the digits entered so far. It is never cleared, because the host finishes once it
     * holds four.
     */
    private StringBuilder passcodeInput = new StringBuilder();
    private ImageView[] passcodeDots;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_passcode, container, false);
        // Only the digit keypad takes input here, so the colour padlock is hidden.
        view.findViewById(R.id.layout_padlock).setVisibility(View.GONE);
        passcodeDots = new ImageView[]{(ImageView) view.findViewById(R.id.lock_passcode_dot0),
                (ImageView) view.findViewById(R.id.lock_passcode_dot1),
                (ImageView) view.findViewById(R.id.lock_passcode_dot2),
                (ImageView) view.findViewById(R.id.lock_passcode_dot3)};
        // A button's tag is its digit
        for (int digit = 0; digit < digitButtonIds.length; digit++) {
            View digitButton = view.findViewById(digitButtonIds[digit]);
            digitButton.setTag(digit);
            digitButton.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Taps after the fourth digit, while the activity finishes, are ignored
        if (passcodeInput.length() == 4) {
            return;
        }
        // The tag is an Integer, so append writes its decimal digit.
        passcodeInput.append(view.getTag());
        // The dot filled is the new length minus one, so the third digit fills dot2.
        passcodeDots[passcodeInput.length() - 1].setImageResource(R.drawable.passcode_dot_soild);
        if (passcodeInput.length() == 4) {
            // apply updates the in-memory preferences at once and writes them to disk later.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                    .putString("passcode", passcodeInput.toString()).apply();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", passcodeInput.toString());
            // The result is set before finish so that the caller receives it.
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
