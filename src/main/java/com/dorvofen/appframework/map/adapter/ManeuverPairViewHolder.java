/*
 * Looks up a maneuver row's card, direction icon and maneuver text once per inflated view and
 * keeps them in public fields, which ManeuverPairRecyclerViewAdapter reads and writes directly
 * while binding each position.
 */
package com.dorvofen.appframework.map.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorvofen.appframework.core.view.FontTextView;
import com.dorvofen.appframework.map.R;

public class ManeuverPairViewHolder extends RecyclerView.ViewHolder {
	public CardView mCardView;
	public ImageView mCurrentDirectionIcon;
    public FontTextView mCurrentManeuverTextView;

	public ManeuverPairViewHolder(View itemView) {
	    super(itemView);
	    mCardView = (CardView) itemView.findViewById(R.id.card_view_current);
	    mCurrentDirectionIcon = (ImageView) itemView.findViewById(R.id.current_direction_icon);
	    mCurrentManeuverTextView = (FontTextView) itemView.findViewById(R.id.current_maneuver_text_view);
	}
}
