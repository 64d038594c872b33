package com.obmevio.gundealio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obmevio.gundealio.adapter.BaseRecyclerAdapter;
import com.obmevio.gundealio.adapter.InterestListAdapter;

import java.util.ArrayList;

/**
 * Lets the user pick interests from {@link #sInterests}; a tap on a row selects or clears it.
 */
public class InterestsActivity extends AppCompatActivity implements BaseRecyclerAdapter.ItemClickListener<String> {

    /**
     * The interests a user can pick from, in the order shown.
     */
    public static String[] sInterests = {"Handguns", "Rifles", "Shotguns", "Ammunition", "Optics", "Accessories"};

    private InterestListAdapter mAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list; taps add interests to it and remove them from it.
        mAdapter = new InterestListAdapter(this, new ArrayList<String>());
        list.setAdapter(mAdapter);
        setContentView(list);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRecyclerViewItemClick(View view, int position, String interest) {
        // A tap toggles the interest: an interest already held is removed, any other is added.
        if (mAdapter.contains(interest)) {
            mAdapter.removeInterest(interest);
        } else {
            mAdapter.addInterest(interest);
        }
        // Only the tapped row is rebound, so its look follows the new state.
        mAdapter.notifyItemChanged(position);
    }
}
