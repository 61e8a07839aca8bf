package com.ds.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button: after a code is sent, startTimer disables it and shows the seconds left (60 s) until the
 * player may ask again; then it shows its own text again.
 */
public class CountDownTimerButton extends Button {

    private static final long TOTAL = 60 * 1000;

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTimer() {
        final CharSequence text = getText();
        setEnabled(false);
        setText(TOTAL / 1000 + "s");
        new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(text);
                setEnabled(true);
            }
        }.start();
    }
}
