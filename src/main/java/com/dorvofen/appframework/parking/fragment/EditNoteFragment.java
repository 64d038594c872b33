package com.dorvofen.appframework.parking.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;

/**
 * Edits the note on where the user parked.
 */
public class EditNoteFragment extends Fragment implements ParkingEditActivity.IProviderSource {

    private EditText mNote;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__parking__frag_edit_note, container, false);
        mNote = (EditText) v.findViewById(R.id.appframe__parking__note);
        if (savedInstanceState == null) {
            mNote.setText(ParkingModule.getStorage().getValue(ParkingFragment.KEY_NOTE));
        }
        return v;
    }

    @Override
    public void saveParking() {
        if (mNote != null) {
            ParkingModule.getStorage().saveValue(ParkingFragment.KEY_NOTE, mNote.getText().toString());
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.appframe__parking__note;
    }
}
