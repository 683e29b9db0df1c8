/*
 * Test screen that speaks text through a shared speech-engine singleton. Its three buttons speak
 * the typed text, the second button's own label, and a fixed key string. Empty text is ignored. A
 * helper also plays a byte range of a local file with MediaPlayer and appends progress and errors
 * to the status view.
 */
package com.jalroza.rawanyol.speed.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.util.PermissionUtil;
import com.jalroza.rawanyol.util.SimpleBaiduTTS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TtsDemoActivity extends BaseCompatActivity implements View.OnClickListener{
    private Button mTtsButton2nd;
    private EditText mTtsText;
    private TextView mStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tts_demo;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return; // super.onCreate() maybe has finished Activity
        }

        findViewById(R.id.buttonWav).setOnClickListener(this);
        mTtsButton2nd = findViewById(R.id.button2nd);
        mTtsButton2nd.setOnClickListener(this);
        findViewById(R.id.buttonAgreement).setOnClickListener(this);
        mStatus = findViewById(R.id.textview);
        mTtsText = findViewById(R.id.ttsText);
    }

    @Override
    protected boolean shouldLogin() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // A missing permission only shows a toast, and the click is still handled.
        if (!PermissionUtil.isStorageGranted(this)) {
            showToast(" not granted");
        }
        File ttsDir = new File(Environment.getExternalStorageDirectory(), "rawanyol");
        switch (v.getId()) {
            case R.id.buttonWav:
                testPlay(mTtsText.getText().toString());
                break;
            case R.id.button2nd:
                testPlay(mTtsButton2nd.getText().toString());
                break;
            case R.id.buttonAgreement:
                // A fixed key string is passed to the engine as it stands.
                testPlay("eqilganda_qikidigan_kilxim_name");
                break;
        }
    }

    private void testPlay(String text) {
        // Empty or null text returns before the engine is fetched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SimpleBaiduTTS.getInstance(getApplicationContext()).playTTSText(text, null, 0, null);
    }

    /**
     * Plays length bytes from offset inside the file, so one file can hold several clips.
     */
    private void play(File dir, String filename, long offset, long length) {
        mStatus.setText(mStatus.getText() + "\n" + "play " + filename);

        File ttsFile = new File(dir, filename);
        MediaPlayer mp = new MediaPlayer();
        FileInputStream fis;
        try {
            fis = new FileInputStream(ttsFile);
            // MediaPlayer takes what it needs from the descriptor during setDataSource, so the
            // stream is closed before prepare.
            mp.setDataSource(fis.getFD(), offset, length);
            fis.close();
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            // Errors are appended below the existing status lines instead of replacing them.
            mStatus.setText(mStatus.getText() + "\n" + e.getMessage());
            e.printStackTrace();
        }
    }

}
