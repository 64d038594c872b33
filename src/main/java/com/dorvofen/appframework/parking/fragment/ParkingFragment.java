package com.dorvofen.appframework.parking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvofen.appframework.parking.ParkingModule;
import com.dorvofen.appframework.parking.R;
import com.dorvofen.appframework.parking.activity.ParkingEditActivity;
import com.dorvofen.appframework.parking.providers.BaseProvider;
import com.dorvofen.appframework.parking.providers.PhotoProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The parking screen: one tile a provider (photo, note, location, memo), the ones holding a hint
 * first. A tile opens its editor; the editor's result redraws the tiles. "Clear" forgets them all.
 */
public class ParkingFragment extends Fragment {

    /**
     * The request code the providers start {@link ParkingEditActivity} with.
     */
    public static final int REQUEST_EDIT = 1045;

    static final String KEY_NOTE = "note";
    static final String KEY_LATITUDE = "latitude";
    static final String KEY_LONGITUDE = "longitude";

    private final List<BaseProvider> mProviders = new ArrayList<>();
    private LinearLayout mTiles;

    public static ParkingFragment getInstance() {
        return new ParkingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProviders.add(new PhotoProvider());
        mProviders.add(new EditorProvider(100, ParkingEditActivity.PROVIDER_NOTE, R.string.appframe__parking__note, KEY_NOTE));
        mProviders.add(new EditorProvider(200, ParkingEditActivity.PROVIDER_GPS, R.string.appframe__parking__location, KEY_LATITUDE, KEY_LONGITUDE));
        mProviders.add(new EditorProvider(400, ParkingEditActivity.PROVIDER_AUDIO, R.string.appframe__parking__memo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appframe__parking__frag_parking, container, false);
        mTiles = (LinearLayout) v.findViewById(R.id.appframe__parking__providers);
        v.findViewById(R.id.appframe__parking__clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (BaseProvider provider : mProviders) {
                    provider.removeParkingHint();
                }
                showProviders();
            }
        });
        showProviders();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && mTiles != null) {
            showProviders();
        }
    }

    private void showProviders() {
        List<BaseProvider> providers = new ArrayList<>(mProviders);
        Collections.sort(providers, new Comparator<BaseProvider>() {
            @Override
            public int compare(BaseProvider a, BaseProvider b) {
                return b.getPriority() - a.getPriority();
            }
        });
        mTiles.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (BaseProvider provider : providers) {
            mTiles.addView(provider.getView(this, mTiles, inflater));
        }
    }

    /**
     * A provider whose hint is kept in {@link ParkingModule#getStorage()} under its keys (the
     * memo provider, without keys, keeps the memo file) and edited in {@link ParkingEditActivity}.
     */
    private static class EditorProvider extends BaseProvider {
        private final int mId;
        private final String mEditor;
        private final int mTitle;
        private final String[] mKeys;

        EditorProvider(int id, String editor, @StringRes int title, String... keys) {
            mId = id;
            mEditor = editor;
            mTitle = title;
            mKeys = keys;
        }

        private String getHint() {
            if (mKeys.length == 0) {
                File memo = ParkingModule.getStorage().getMemoFile();
                return memo != null && memo.exists() ? memo.getName() : null;
            }
            String hint = null;
            for (String key : mKeys) {
                String value = ParkingModule.getStorage().getValue(key);
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                hint = hint == null ? value : hint + ", " + value;
            }
            return hint;
        }

        @Override
        public View getView(final Fragment fragment, ViewGroup parent, LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.appframe__parking__provider_header, parent, false);
            String hint = getHint();
            ((TextView) view.findViewById(R.id.textViewTitle)).setText(
                    hint == null ? fragment.getString(mTitle) : fragment.getString(mTitle) + ": " + hint);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(fragment.getActivity(), ParkingEditActivity.class);
                    intent.putExtra(ParkingEditActivity.EXTRA_PROVIDER, mEditor);
                    fragment.startActivityForResult(intent, REQUEST_EDIT);
                }
            });
            return view;
        }

        @Override
        public int getPriority() {
            return getHint() != null ? 10 + mId / 100 : mId / 100;
        }

        @Override
        public Integer getId() {
            return mId;
        }

        @Override
        public void removeParkingHint() {
            for (String key : mKeys) {
                ParkingModule.getStorage().saveValue(key, null);
            }
            if (mKeys.length == 0) {
                File memo = ParkingModule.getStorage().getMemoFile();
                if (memo != null) {
                    memo.delete();
                }
            }
        }
    }
}
