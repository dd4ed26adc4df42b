/*
 * Runs an unlock screen that collects a four-digit code either from ten digit buttons or from nine
 * colour pads, chosen by the "type_lock" preference in onCreateView. Every change to the shared
 * passcodeInput buffer is followed by checkPasscode, which redraws the four dots and, at four
 * digits, compares them with the saved "passcode" preference. A match returns the code to the
 * caller or swaps in NewPasscodeFragment, depending on the intent's "request_code"; a mismatch
 * clears the buffer and schedules ResetInputRunnable. In pad mode ColorShuffleRunnable animates
 * the pads on the shared handler, and resetPad pauses that loop on every touch.
 */
package com.prirovel.btslockscreen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirovel.btslockscreen.R;
import com.prirovel.btslockscreen.Ulti.BlurUtil;
import com.prirovel.btslockscreen.Ulti.EventLogger;
import com.prirovel.btslockscreen.Ulti.LockUtils;
import com.prirovel.btslockscreen.View.TextViewSanFranciscoLight;

/**
 * Digit buttons and the cancel label report to onClick; the colour pads report to onTouch.
 */
public class PasscodeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private boolean paused = false;
    private RelativeLayout padlockLayout;
    private LinearLayout passcodeLayout;
    /**
     * Digits entered so far; created in setupPasscodeViews, so it is null until onCreateView has
     * run, and replaced by a new builder after a wrong code.
     */
    private StringBuilder passcodeInput;
    private TextViewSanFranciscoLight titleText;
    private TextViewSanFranciscoLight cancelButton;
    private ImageView blurBackground, colorImage1, colorImage2, colorImage3, colorImage4, colorImage5, colorImage6, colorImage7, colorImage8, colorImage9;
    private ImageView passcodeDot0, passcodeDot1, passcodeDot2, passcodeDot3;
    private ImageView digitButton0, digitButton1, digitButton2, digitButton3, digitButton4, digitButton5, digitButton6, digitButton7, digitButton8, digitButton9;
    /**
     * The same instance is both posted and removed, and it reschedules itself, so with
     * setupColorPad and resetPad as the only posters at most one animation chain runs.
     */
    Runnable highlightRunnable = new ColorShuffleRunnable(this);
    /**
     * Created only in setupColorPad, so it stays null in digit mode; package-private so
     * ColorShuffleRunnable can repost on it.
     */
    Handler handler;
    /**
     * Five highlight drawables and, below, the nine pad views; both are filled in setupColorPad
     * and read by ColorShuffleRunnable to pick random indices.
     */
    int[] highlightDrawables;
    ImageView[] colorViews;
    private Bitmap blurredBitmap;
    private SharedPreferences prefs;
    /**
     * Taken from the activity intent's "request_code" extra, 0 when absent; checkPasscode acts on
     * a match only for 1213 or 1243.
     */
    private int requestCode;


    /**
     * Called after every buffer change and by ResetInputRunnable. Lengths 0 to 3 only redraw the
     * dots; length 4 redraws and then compares; longer buffers, which only onTouch can build,
     * return without redrawing. Example: buffer "1234" against a saved "1234" reaches the match
     * branch.
     */
    final void checkPasscode() {
        switch (passcodeInput.length()) {
            case 0:
                updateDots(0);
                return;
            case 1:
                updateDots(1);
                return;
            case 2:
                updateDots(2);
                return;
            case 3:
                updateDots(3);
                return;
            case 4:
                updateDots(4);
                break;
            default:
                return;
        }
        if (prefs.getString("passcode", "").equals(passcodeInput.toString())) {
            // 1213: caller waits for the entered passcode as result; 1243: continue with a new passcode
            if (requestCode == 1213) {
                // The entered code travels back under "result" with RESULT_OK; setResult comes
                // before finish so the caller receives it.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("result", passcodeInput.toString());
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                EventLogger.logEvent(getActivity(), "ACTIVITY_SET_PASSWORD");
                getActivity().finish();
            } else if (requestCode == 1243) {
                EventLogger.logEvent(getActivity(), "ACTIVITY_SET_PASSWORD");
                NewPasscodeFragment fragment = new NewPasscodeFragment();
                // Replaces whatever fills R.id.fragment with NewPasscodeFragment, using the open
                // transition.
                getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.fragment, fragment).commit();
            }
            // For any other request code, including the default 0, a match does nothing further
            // and the buffer keeps its four digits.
            return;
        } else {
            // Wrong code: vibrate, clear the buffer, show the retry title and shake the dots; the
            // dots keep showing four solid until the delayed redraw.
            LockUtils.vibrate(getActivity());
            passcodeInput = new StringBuilder();
            titleText.setText(R.string.try_again);
            LockUtils.shakeViews(getActivity(), passcodeDot0, passcodeDot1, passcodeDot2, passcodeDot3);
            // After 1000 ms the dots are redrawn for whatever the buffer holds by then, which is
            // empty unless the user has tapped again. This uses its own Handler so that resetPad's
            // removeCallbacksAndMessages on the pad handler cannot cancel the pending reset.
            new Handler().postDelayed(new ResetInputRunnable(this), 1000);
        }
    }


    /**
     * Fills the first count dots and hollows the rest. Example: 2 gives solid, solid, hollow,
     * hollow. Values 0 to 3 fall through to hollow the fourth dot, 4 fills all four and returns,
     * and other values change nothing.
     */
    private void updateDots(int count) {
        switch (count) {
            case 0:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 1:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_hollow);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 2:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_hollow);
                break;
            case 3:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_soild);
                break;
            case 4:
                passcodeDot0.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot1.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot2.setImageResource(R.drawable.passcode_dot_soild);
                passcodeDot3.setImageResource(R.drawable.passcode_dot_soild);
                return;
            default:
                return;
        }
        // Reached only for counts 0 to 3.
        passcodeDot3.setImageResource(R.drawable.passcode_dot_hollow);
    }

    /**
     * Builds the pad in colour mode: finds the nine pads, routes their touches to onTouch, fills
     * colorViews and highlightDrawables, and starts the animation. It must run before any pad
     * touch, since resetPad and ColorShuffleRunnable use the arrays and handler created here.
     */
    private void setupColorPad(View view) {
        colorImage1 = (ImageView) view.findViewById(R.id.imgColor1);
        colorImage2 = (ImageView) view.findViewById(R.id.imgColor2);
        colorImage3 = (ImageView) view.findViewById(R.id.imgColor3);
        colorImage4 = (ImageView) view.findViewById(R.id.imgColor4);
        colorImage5 = (ImageView) view.findViewById(R.id.imgColor5);
        colorImage6 = (ImageView) view.findViewById(R.id.imgColor6);
        colorImage7 = (ImageView) view.findViewById(R.id.imgColor7);
        colorImage8 = (ImageView) view.findViewById(R.id.imgColor8);
        colorImage9 = (ImageView) view.findViewById(R.id.imgColor9);
        colorImage1.setOnTouchListener(this);
        colorImage2.setOnTouchListener(this);
        colorImage3.setOnTouchListener(this);
        colorImage4.setOnTouchListener(this);
        colorImage5.setOnTouchListener(this);
        colorImage6.setOnTouchListener(this);
        colorImage7.setOnTouchListener(this);
        colorImage8.setOnTouchListener(this);
        colorImage9.setOnTouchListener(this);
        highlightDrawables = new int[]{R.drawable.blue_highlight, R.drawable.green_highlight, R.drawable.purple_highlight, R.drawable.red_highlight, R.drawable.yellow_highlight};
        colorViews = new ImageView[]{colorImage1, colorImage2, colorImage3, colorImage4, colorImage5, colorImage6, colorImage7, colorImage8, colorImage9};
        // A no-argument Handler binds to the calling thread's looper, here the main thread, so the
        // runnables that touch views run on the UI thread.
        handler = new Handler();
        // The first shuffle runs on a later turn of the main loop, after onCreateView has
        // returned.
        handler.post(highlightRunnable);
    }

    // Clears all pads and restarts the random highlight animation after a pause
    private void resetPad() {
        // Passing null drops every pending message, including the next shuffle; since the runnable
        // reposts itself, posting again without this would add a second chain and double the
        // update rate.
        handler.removeCallbacksAndMessages(null);
        // The shuffle resumes 2000 ms after the latest touch; each new touch pushes it back again.
        handler.postDelayed(highlightRunnable, 2000);
        // Blanks every pad, so callers must light the touched pad afterwards.
        int i = colorViews.length;
        while (i-- != 0) {
            colorViews[i].setImageResource(R.drawable.pad_inactive);
        }
    }

    /**
     * Runs for every lock type, after the type-specific setup: blurs the background, wires the
     * digit buttons, cancel label and dots, and creates the empty buffer. It must finish before
     * any click or touch, since both handlers read passcodeInput and checkPasscode uses the dots
     * and title.
     */
    private void setupPasscodeViews(View view) {
        blurBackground = (ImageView) view.findViewById(R.id.imgbgBlur);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a1);
        // Passes the decoded R.drawable.a1 image and 20 to BlurUtil.blur and keeps the result in
        // blurredBitmap.
        blurredBitmap = BlurUtil.blur(getContext(), bitmap, 20);
        blurBackground.setImageBitmap(blurredBitmap);

        // Digit buttons get click listeners here for every lock type, including pad mode where
        // their layout is hidden.
        digitButton0 = (ImageView) view.findViewById(R.id.btn0);
        digitButton0.setOnClickListener(this);
        digitButton1 = (ImageView) view.findViewById(R.id.btn1);
        digitButton1.setOnClickListener(this);
        digitButton2 = (ImageView) view.findViewById(R.id.btn2);
        digitButton2.setOnClickListener(this);
        digitButton3 = (ImageView) view.findViewById(R.id.btn3);
        digitButton3.setOnClickListener(this);
        digitButton4 = (ImageView) view.findViewById(R.id.btn4);
        digitButton4.setOnClickListener(this);
        digitButton5 = (ImageView) view.findViewById(R.id.btn5);
        digitButton5.setOnClickListener(this);
        digitButton6 = (ImageView) view.findViewById(R.id.btn6);
        digitButton6.setOnClickListener(this);
        digitButton7 = (ImageView) view.findViewById(R.id.btn7);
        digitButton7.setOnClickListener(this);
        digitButton8 = (ImageView) view.findViewById(R.id.btn8);
        digitButton8.setOnClickListener(this);
        digitButton9 = (ImageView) view.findViewById(R.id.btn9);
        digitButton9.setOnClickListener(this);
        titleText = (TextViewSanFranciscoLight) view.findViewById(R.id.tvTitle);
        cancelButton = (TextViewSanFranciscoLight) view.findViewById(R.id.btnCancel);
        passcodeDot0 = (ImageView) view.findViewById(R.id.lock_passcode_dot0);
        passcodeDot1 = (ImageView) view.findViewById(R.id.lock_passcode_dot1);
        passcodeDot2 = (ImageView) view.findViewById(R.id.lock_passcode_dot2);
        passcodeDot3 = (ImageView) view.findViewById(R.id.lock_passcode_dot3);
        cancelButton.setOnClickListener(this);
        // The buffer is first created here; checkPasscode later swaps in a fresh one after a wrong
        // code.
        passcodeInput = new StringBuilder();
    }

    /**
     * Digit mode only: binds the ten buttons to onClick by id.
     */
    private void setupDigitButtons(View view) {
        digitButton0 = (ImageView) view.findViewById(R.id.btn0);
        digitButton0.setOnClickListener(this);
        digitButton1 = (ImageView) view.findViewById(R.id.btn1);
        digitButton1.setOnClickListener(this);
        digitButton2 = (ImageView) view.findViewById(R.id.btn2);
        digitButton2.setOnClickListener(this);
        digitButton3 = (ImageView) view.findViewById(R.id.btn3);
        digitButton3.setOnClickListener(this);
        digitButton4 = (ImageView) view.findViewById(R.id.btn4);
        digitButton4.setOnClickListener(this);
        digitButton5 = (ImageView) view.findViewById(R.id.btn5);
        digitButton5.setOnClickListener(this);
        digitButton6 = (ImageView) view.findViewById(R.id.btn6);
        digitButton6.setOnClickListener(this);
        digitButton7 = (ImageView) view.findViewById(R.id.btn7);
        digitButton7.setOnClickListener(this);
        digitButton8 = (ImageView) view.findViewById(R.id.btn8);
        digitButton8.setOnClickListener(this);
        digitButton9 = (ImageView) view.findViewById(R.id.btn9);
        digitButton9.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each digit button appends its own digit only while the buffer holds fewer than four, so
        // clicks cannot push it past four. Example: buffer "12", tap btn5, the buffer becomes
        // "125" and checkPasscode fills three dots.
        switch (view.getId()) {
            case R.id.btn0:
                if (passcodeInput.length() < 4) {
                    // append(int) adds the decimal text, here the character '0'.
                    passcodeInput.append(0);
                    checkPasscode();
                }
                break;
            case R.id.btn1:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(1);
                    checkPasscode();
                }
                break;
            case R.id.btn2:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(2);
                    checkPasscode();
                }
                break;
            case R.id.btn3:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(3);
                    checkPasscode();
                }
                break;
            case R.id.btn4:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(4);
                    checkPasscode();
                }
                break;
            case R.id.btn5:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(5);
                    checkPasscode();
                }
                break;
            case R.id.btn6:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(6);
                    checkPasscode();
                }
                break;
            case R.id.btn7:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(7);
                    checkPasscode();
                }
                break;
            case R.id.btn8:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(8);
                    checkPasscode();
                }
                break;
            case R.id.btn9:
                if (passcodeInput.length() < 4) {
                    passcodeInput.append(9);
                    checkPasscode();
                }
                break;
            // Cancel acts as backspace: with digits present it removes the last one and redraws,
            // so "125" becomes "12" with two solid dots; with an empty buffer it logs the event
            // and finishes the activity without setting a result here.
            case R.id.btnCancel:
                if (passcodeInput.length() > 0) {
                    passcodeInput.deleteCharAt((passcodeInput.length() - 1));
                    checkPasscode();
                } else {
                    EventLogger.logEvent(getActivity(), "ACTIVITY_SET_PASSWORD");
                    getActivity().finish();
                }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock_passcode, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        padlockLayout = (RelativeLayout) view.findViewById(R.id.layout_padlock);
        passcodeLayout = (LinearLayout) view.findViewById(R.id.layout_passcodelock);
        int type = prefs.getInt("type_lock", 0);
        requestCode = getActivity().getIntent().getIntExtra("request_code", 0);
        // 0: digit passcode, 1: colour padlock
        switch (type) {
            case 0:
                padlockLayout.setVisibility(View.GONE);
                passcodeLayout.setVisibility(View.VISIBLE);
                setupDigitButtons(view);
                break;
            case 1:
                padlockLayout.setVisibility(View.VISIBLE);
                passcodeLayout.setVisibility(View.GONE);
                setupColorPad(view);
                break;
        }
        // Runs last for every type; for a type other than 0 or 1 it is the only setup, leaving
        // both layouts as inflated and the handler null.
        setupPasscodeViews(view);
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.imgColor1:
                    // resetPad blanks every pad, so it must run before the touched pad is lit.
                    resetPad();
                    colorImage1.setImageResource(R.drawable.blue_highlight);
                    passcodeInput.append(1);
                    break;
                case R.id.imgColor2:
                    resetPad();
                    colorImage2.setImageResource(R.drawable.green_highlight);
                    passcodeInput.append(2);
                    break;
                case R.id.imgColor3:
                    resetPad();
                    colorImage3.setImageResource(R.drawable.purple_highlight);
                    passcodeInput.append(3);
                    break;
                case R.id.imgColor4:
                    resetPad();
                    colorImage4.setImageResource(R.drawable.red_highlight);
                    passcodeInput.append(4);
                    break;
                case R.id.imgColor5:
                    resetPad();
                    colorImage5.setImageResource(R.drawable.blue_highlight);
                    passcodeInput.append(5);
                    break;
                case R.id.imgColor6:
                    resetPad();
                    colorImage6.setImageResource(R.drawable.red_highlight);
                    passcodeInput.append(6);
                    break;
                case R.id.imgColor7:
                    resetPad();
                    colorImage7.setImageResource(R.drawable.blue_highlight);
                    passcodeInput.append(7);
                    break;
                case R.id.imgColor8:
                    resetPad();
                    colorImage8.setImageResource(R.drawable.red_highlight);
                    passcodeInput.append(8);
                    break;
                case R.id.imgColor9:
                    resetPad();
                    colorImage9.setImageResource(R.drawable.yellow_highlight);
                    passcodeInput.append(9);
                    break;
                default:
                    // Touches on views other than the nine pads skip checkPasscode.
                    return true;
            }
            // Redraws the dots and compares at four digits, as with the digit buttons.
            checkPasscode();
        }
        // Returning true consumes every event for these views, including non-down ones, so the
        // views' own onTouchEvent is not called.
        return true;
    }
}
