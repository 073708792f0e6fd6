/*
 * Sample screen that drives an AACRecorder from four buttons. Start records into tt.aac inside an
 * app-private directory, while Stop, Pause and Resume pass straight through to the recorder. Each
 * click is first reported to the analytics auto-track helper. Leaving the screen stops a recording
 * that is still in progress.
 */
package com.ralviro.sdk.audio.sample;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.ralviro.sdk.audio.AACRecorder;
import com.ralviro.sdk.audio.R;

import java.io.File;

public class RecorderACCActivity extends Activity {

    /**
     * Created once in onCreate and shared by all four click handlers and by onDestroy.
     */
    private AACRecorder mRecorder;
    private File mFile;
    private EditText mPathEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder);

        Button StartButton = (Button) findViewById(R.id.StartButton);
        Button StopButton = (Button) findViewById(R.id.StopButton);
        Button PauseButton = (Button) findViewById(R.id.PauseButton);
        Button ResumeButton = (Button) findViewById(R.id.ResumeButton);
        mPathEt = (EditText) findViewById(R.id.recorder_path_et);
        mPathEt.setText(Environment.getExternalStorageDirectory() + "/Test/test1.mp3");


        // getDir returns an app-private directory and creates it when it is absent, so the file
        // below already has a parent folder.
        File fileDir = getDir("v", MODE_PRIVATE);
        mFile = new File(fileDir, "tt.aac");
        mFile.getParentFile().mkdirs();
        mRecorder = new AACRecorder();

        StartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                try {
                    // Exceptions from start are printed and swallowed, so a failed start leaves
                    // the activity running.
                    mRecorder.start(mFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        StopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mRecorder.stop();
            }
        });
        PauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mRecorder.pause();
            }
        });
        ResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mRecorder.resume();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking isRecording first avoids calling stop on a recorder that was never started or
        // has already been stopped.
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

}
