/*
 * Edits an alarm's volume, gradual-volume and vibration settings and opens ring selection. Volume
 * is passed as a float whose size is the seek bar's share of its maximum and whose sign is
 * negative when the system-volume box is selected, in which case the bar is disabled. init decodes
 * that form and onProgressChanged encodes it back for the listener. Pressing the bar starts a
 * preview of the listener's alarm, progress changes update its volume and releasing stops it.
 * audioPlayer is set only in init, so init must come after inflation and before any seek bar
 * events.
 */
package com.snail.clock.view;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.idev.alarmclockwidget.R;
import com.snail.clock.bean.AlarmClock;
import com.snail.clock.bubbleSeekBar.BubbleSeekBar;
import com.snail.clock.player.AlarmClockAudioPlayer;
import com.snail.clock.player.AudioPlayer;

/**
 * 自定义-音量进度选择的view
 */

public class EditVolumeView extends LinearLayout implements View.OnClickListener,BubbleSeekBar.OnProgressChangedListener {


    private TextView gradientText;
    private TextView shockText;
    private View gradientIcon;
    private View shockIcon;
    private View checkText;
    private View checkBox;
    private VolumeListener listener;
    private BubbleSeekBar seekBar;
    private TextView ringName;
    /**
     * Share of the bar's maximum used when the system-volume box becomes selected; with a maximum
     * of 100 that is progress 80.
     */
    public static final float INIT_VOLUME = 0.8f;
    private AlarmClockAudioPlayer audioPlayer;
    private AudioManager am;

    public EditVolumeView(Context context) {
        super(context);
    }

    public EditVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(float volume, boolean isGradient, boolean isShock) {
        audioPlayer = AlarmClockAudioPlayer.getInstance(getContext());
        // Example: volume -0.5 on a bar with maximum 100 gives progress 50, a selected box and a
        // disabled bar.
        seekBar.setProgress((int) (Math.abs(volume) * seekBar.getMax()));
        checkBox.setSelected(volume < 0);
        seekBar.setEnabled(volume >= 0);
        gradientText.setSelected(isGradient);
        gradientIcon.setSelected(isGradient);
        shockIcon.setSelected(isShock);
        shockText.setSelected(isShock);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        gradientText = (TextView) findViewById(R.id.gradient_text);
        shockText = (TextView) findViewById(R.id.shock_text);
        gradientIcon = findViewById(R.id.gradient_icon);
        shockIcon = findViewById(R.id.shock_icon);
        checkText = findViewById(R.id.system_volume_text);
        checkBox = findViewById(R.id.system_volume);
        seekBar = (BubbleSeekBar) findViewById(R.id.volume_sk);
        ringName = (TextView) findViewById(R.id.ring_name);

        gradientText.setOnClickListener(this);
        shockText.setOnClickListener(this);
        gradientIcon.setOnClickListener(this);
        shockIcon.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        checkText.setOnClickListener(this);
        seekBar.setOnProgressChangedListener(this);

        findViewById(R.id.arrow).setOnClickListener(this);
        findViewById(R.id.ring).setOnClickListener(this);


    }

    /**
     * A null or empty name falls back to the default_ring string.
     */
    public void setRingName(String ring) {
        if (TextUtils.isEmpty(ring)) {
            ring = getResources().getString(R.string.default_ring);
        }
        ringName.setText(ring);
    }


    @Override
    public void onClick(View v) {
        if(v == gradientText || v == gradientIcon) {
            // The icon takes the inverse of the text's old state, then the text flips, so both end
            // equal even if they differed before.
            gradientIcon.setSelected(!gradientText.isSelected());
            gradientText.setSelected(!gradientText.isSelected());
            if(listener != null) listener.onGradient(gradientText.isSelected());
        }else if(v == shockIcon || v == shockText) {
            // Same pattern keyed on the icon; turning vibration on also vibrates once below.
            shockText.setSelected(!shockIcon.isSelected());
            shockIcon.setSelected(!shockIcon.isSelected());
            if(listener != null) listener.onShock(shockIcon.isSelected());
            if (shockIcon.isSelected()) {
                AudioPlayer.getInstance(getContext()).vibrateOnce();
            }
        }else if(v.getId() == R.id.ring || v.getId() == R.id.arrow) {
            if(listener != null) listener.onRing();
        }else if(v == checkBox || v == checkText) {
            // This runs before the box flips, so after the click the bar is disabled exactly when
            // the box is selected.
            seekBar.setEnabled(checkBox.isSelected());
            checkBox.setSelected(!checkBox.isSelected());
            checkText.setSelected(checkBox.isSelected());
            if (!checkBox.isSelected()) {
                int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
                int current = am.getStreamVolume(AudioManager.STREAM_ALARM);
                float progress = seekBar.getMax() * current / max;
                seekBar.setProgress(progress);
            } else {
                int progress = (int) (seekBar.getMax() * INIT_VOLUME);
                seekBar.setProgress(progress);
            }
        }
    }


    /**
     * getPreAlarmClock supplies the alarm whose settings are previewed while the bar is dragged.
     */
    public interface VolumeListener {
        void onGradient(boolean open);
        void onShock(boolean open);
        void onVolume(float volume);
        void onRing();

        AlarmClock getPreAlarmClock();
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (listener != null) {
            // The sign encodes the box state: progress 80 of 100 reports 0.8 while the bar is
            // enabled and -0.8 while it is disabled.
            if (seekBar.isEnabled()) {
                listener.onVolume(progress / (float) seekBar.getMax());
            } else {
                listener.onVolume(-progress / (float) seekBar.getMax());
            }
            // The player reads the alarm returned by getPreAlarmClock, after onVolume has been
            // reported.
            audioPlayer.upAlarmClockVolume(listener.getPreAlarmClock());
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        // Ends the preview started when the bar was pressed.
        audioPlayer.stop();
    }

    @Override
    public void getProgressOnActionDown(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        // The preview starts only when a listener exists, since the alarm to play comes from it.
        if (listener != null)
            audioPlayer.playAlarmClock(listener.getPreAlarmClock());
    }
}
