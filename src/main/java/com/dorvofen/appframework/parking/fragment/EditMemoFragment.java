/*
 * Records a voice memo into the file that ParkingModule's storage names, using one button that
 * starts and stops a MediaRecorder. Whether mRecorder is null is the only recording state: the
 * click handler starts a recording when it is null and stops one otherwise, and stopRecording sets
 * it back to null so the next click starts again. Recording also stops when the fragment pauses
 * and when the host activity calls saveParking, so both paths release the microphone and close the
 * file.
 */
package com.dorvofen.appframework.parking.fragment;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;

import java.io.File;
import java.io.IOException;

/**
 * Records an audio memo on where the user parked into the storage's memo file. ParkingEditActivity
 * shows it only once the record-audio permission is granted.
 */
public class EditMemoFragment extends Fragment implements ParkingEditActivity.IProviderSource {

    /**
     * Created for each recording, then released and set to null on stop or when prepare fails; the
     * button toggle tests only whether it is null.
     */
    private MediaRecorder mRecorder;
    private Button mRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__parking__frag_edit_memo, container, false);
        mRecord = (Button) v.findViewById(R.id.appframe__parking__record);
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        return v;
    }

    private void startRecording() {
        File memo = ParkingModule.getStorage().getMemoFile();
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, then prepare and start; out of order, the recorder throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(memo.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
            mRecord.setText(R.string.appframe__parking__memo_stop);
        } catch (IOException e) {
            LogWrap.e("Memo recording failed: " + e.getMessage());
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        if (mRecorder != null) {
            // stop throws a RuntimeException when no valid audio was captured, for example when
            // stop follows start almost at once; catching it lets the release and reset below
            // still run.
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                LogWrap.e("Memo recording stop failed: " + e.getMessage());
            }
            mRecorder.release();
            mRecorder = null;
            mRecord.setText(R.string.appframe__parking__memo_record);
        }
    }

    @Override
    public void onPause() {
        // Stopping before the superclass call frees the microphone whenever the fragment leaves
        // the foreground; a second call does nothing because stopRecording checks for a null
        // recorder.
        stopRecording();
        super.onPause();
    }

    @Override
    public void saveParking() {
        // Saving only ends a running recording so the memo file is complete; the recorder already
        // writes to the path the storage returned.
        stopRecording();
    }

    @Override
    public int getTitleResource() {
        return R.string.appframe__parking__memo;
    }
}
