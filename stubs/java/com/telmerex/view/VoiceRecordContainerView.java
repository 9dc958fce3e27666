// Stand-in for the host app's voice recorder (a recording device): a tap starts recording, a second
// tap finishes it with a recording whose content is the audio file named by the "voice.input"
// setting; with no such file the device reports an error.
package com.telmerex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VoiceRecordContainerView extends LinearLayout {
    public static final int ERROR_NO_DEVICE = 1;

    public interface OnRecordVoiceListener {
        void start();

        void finish(File recordFile);

        void onError(int errorType, String errorMsg);

        void onReset();
    }

    private final TextView stateView;
    private OnRecordVoiceListener listener;
    private boolean recording;

    public VoiceRecordContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        GradientDrawable mic = new GradientDrawable();
        mic.setShape(GradientDrawable.OVAL);
        mic.setColor(Color.rgb(135, 190, 70));
        setBackgroundDrawable(mic);
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setTextSize(18);
        stateView.setGravity(Gravity.CENTER);
        stateView.setText("轻触开始");
        addView(stateView);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnRecordVoiceListener(OnRecordVoiceListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public void resetRecord() {
        recording = false;
        if (listener != null) {
            listener.onReset();
        }
    }

    public void setStateMsg(String msg) {
        stateView.setText(msg);
    }

    private void toggle() {
        String input = System.getProperty("voice.input");
        if (!recording) {
            if (input == null || !new File(input).isFile()) {
                listener.onError(ERROR_NO_DEVICE, "没有可用的录音设备");
                return;
            }
            recording = true;
            setStateMsg("正在录音,再次轻触结束");
            listener.start();
        } else {
            recording = false;
            File record = new File(getContext().getCacheDir(), "record-" + System.nanoTime() + ".amr");
            try {
                Files.copy(new File(input).toPath(), record.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                record = null;
            }
            listener.finish(record);
        }
    }
}
