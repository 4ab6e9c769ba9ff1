/*
 * The click listener installed in the constructor is the only way to start the countdown.
 * startTimer saves the current text so onFinish can put it back. Detaching the view cancels a
 * running timer, so no tick touches a detached view.
 */
package io.mtc.base.common.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The send-SMS-code button. A tap asks the listener's verify(); only when it answers true the
 * button is disabled, counts 60 seconds down showing the seconds left, and calls onTimerStart().
 * At the end it is enabled again with its own text.
 */
public class VerificationButton extends AppCompatTextView {
    private VerificationTimerListener listener;
    private CountDownTimer timer;
    private CharSequence text;

    public VerificationButton(Context context) {
        this(context, null);
    }

    public VerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (listener != null && listener.verify()) {
                startTimer();
            }
        });
    }

    public void setTimerListener(VerificationTimerListener listener) {
        this.listener = listener;
    }

    private void startTimer() {
        // Saved on each start, so the text restored is whatever was shown just before the tap.
        text = getText();
        setEnabled(false);
        // 60000 ms in 1000 ms steps, so about one tick per second for a minute.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never drops a second early; e.g. 59001 ms left shows 60s,
                // and 58999 shows 59s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(text);
            }
        }.start();
        // Runs after the timer has started, so the countdown already shows while the listener
        // sends the code.
        listener.onTimerStart();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface VerificationTimerListener {
        /** Called when the countdown starts; the listener sends the SMS code here. */
        void onTimerStart();

        /** Checks the form (e.g. the phone number) before counting down. */
        boolean verify();
    }
}
