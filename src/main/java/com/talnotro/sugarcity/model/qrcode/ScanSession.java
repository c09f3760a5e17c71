/*
 * Owns at most one ToneGenerator between open and close. open creates it only when the ringer is
 * in normal mode, onResult plays a short beep when one exists, and close releases it. All three
 * methods are synchronized on the session.
 */
package com.talnotro.sugarcity.model.qrcode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The scanner's beep: while the scanner is open, a read code beeps unless the ringer is silent.
 */
public final class ScanSession {

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public ScanSession(Activity activity) {
        this.activity = activity;
    }

    public synchronized void open() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A second open keeps the first generator. If the ringer is silent or on vibrate at open
        // time, there is no beep until close and a fresh open.
        if (toneGenerator == null && audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            try {
                // If construction throws, the session stays silent instead of failing.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    public synchronized void onResult() {
        if (toneGenerator != null) {
            // A 150 ms beep on the notification stream.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
