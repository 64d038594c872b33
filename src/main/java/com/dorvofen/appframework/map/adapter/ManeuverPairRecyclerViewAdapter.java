/*
 * Shows a route's maneuver pairs as list rows followed by one extra arrival row, and draws rows
 * the user has already passed dimmed and struck through. swapData supplies the pairs.
 * setCurrentPhysicalStepId maps a step id from navigation onto a row index kept in
 * mCurrentPhysicalStepIndex, and onBindViewHolder styles every row below that index as passed.
 * setCurrentStepDistanceChanged stores a live distance on the matching pair, which
 * onBindViewHolder hands to the distance text. Moving to a new step resets the previous pair's
 * distance to -1.
 */
package com.dorvofen.appframework.map.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.model.ManeuverPair;
import com.dorvofen.appframework.map.utils.ManeuverDisplayHelperUtils;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * Recycler view adapter for route maneuvers. Displays each maneuver as an item in a list. Maneuvers
 * that have already been passed are listed in a different color and struck through.
 */
public class ManeuverPairRecyclerViewAdapter extends RecyclerView.Adapter<ManeuverPairViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, so when both lists exist swapData clears and refills this same list,
     * changing the caller's list too. May be null, in which case only the arrival row is shown.
     */
    private List<ManeuverPair> mData;
    /**
     * Helps determine which items have been completed and which have not.
     */
    private int mCurrentPhysicalStepIndex = -1;

    public ManeuverPairRecyclerViewAdapter(Context context, List<ManeuverPair> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Populates the adapter with a new list of data
     *
     * @param data list of data for the adapter
     */
    public void swapData(List<ManeuverPair> data) {
        // Copying into the existing list keeps the same list object. A null on either side instead
        // replaces the reference, so passing null leaves only the arrival row.
        if (mData != null && data != null) {
            mData.clear();
            mData.addAll(data);
        } else {
            mData = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the pair count, because the final position has no pair and getItem returns
        // null for it, which makes onBindViewHolder draw the arrival row. With 3 pairs the count
        // is 4 and position 3 is arrival.
        return mData != null ? mData.size() + 1 : 1;
    }

    @Override
    public ManeuverPairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appframe__map__turn_by_turn_overview_list_item, parent, false);
        return new ManeuverPairViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ManeuverPairViewHolder holder, int position) {
        // Null for the trailing arrival position.
        final ManeuverPair m = getItem(position);

        if (m != null) {
            final RouteManeuverOptions mainManeuver = m.getMainManeuver();
            final RouteManeuverOptions turnManeuver = m.getTurnManeuver();

            String currentManeuverMainText = "";
            String currentManeuverTurnText;

            // A turn or portal maneuver in the pair supplies the icon and direction text;
            // otherwise the main maneuver does. Both branches pass both maneuvers and the stored
            // simulated distance to getDistanceString.
            if (turnManeuver != null && (turnManeuver.isTurnManeuver() || turnManeuver.isPortalManeuver())) {
                // Turn and portal instructions
                holder.mCurrentDirectionIcon.setImageResource(
                        ManeuverDisplayHelperUtils.getImageResourceForDirection(mContext, turnManeuver));
                currentManeuverTurnText = ManeuverDisplayHelperUtils.getDirectionString(mContext, turnManeuver);

                if (turnManeuver.isTurnManeuver() || turnManeuver.isPortalManeuver()) {
                    currentManeuverMainText =
                            ManeuverDisplayHelperUtils.getDistanceString(mContext, turnManeuver, mainManeuver, m.getSimulatedDistanceToEnd());
                }
            } else {
                // Instructions taken from the main maneuver
                holder.mCurrentDirectionIcon.setImageResource(
                        ManeuverDisplayHelperUtils.getImageResourceForDirection(mContext, mainManeuver));
                currentManeuverTurnText = ManeuverDisplayHelperUtils.getDirectionString(mContext, mainManeuver);

                currentManeuverMainText = ManeuverDisplayHelperUtils.getDistanceString(mContext, turnManeuver, mainManeuver, m.getSimulatedDistanceToEnd());
            }

            // Direction text comes first so the color span below covers exactly its length; a
            // 10-character direction and an 8-character distance give a span over characters 0 to
            // 10 of an 18-character string.
            String currentManeuverText = currentManeuverTurnText + currentManeuverMainText;
            Spannable spannable = new SpannableString(currentManeuverText);

            // Color the direction part of the text with the routing color
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                    R.color.appframe__map__routing_color)), 0, currentManeuverTurnText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.mCurrentManeuverTextView.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            // The last one - should be the arrival
            boolean haveArrivalPoint = false;
            if (mData != null && !mData.isEmpty()) {
                // The arrival row takes its icon and text from the last point of the last pair's
                // main maneuver.
                final ManeuverPair lastPair = mData.get(mData.size() - 1);
                final RouteManeuverOptions maneuver = lastPair.getMainManeuver();
                final List<PointOptions> routePoints = maneuver.getPoints();
                if(routePoints != null && !routePoints.isEmpty()) {
                    haveArrivalPoint = true;

                    final PointOptions route = routePoints.get(routePoints.size()-1);

                    String iconUrl = route.getIconUrl();
                    // A POI type of zero or less gives no generated URL, so the load below gets
                    // whatever getIconUrl returned, with an empty value passed as null.
                    if((iconUrl == null || iconUrl.length() == 0) && route.getPoiType() > 0) {
                        // Locale.US keeps the formatted POI type number in ASCII digits whatever
                        // the device locale.
                        iconUrl = String.format(Locale.US,
                                mContext.getString(R.string.maas_poi_type_icon_url_format),
                                mContext.getString(R.string.icon_s3_endpoint_type),
                                route.getPoiType(),
                                mContext.getString(R.string.icon_s3_endpoint_resolution));
                    }
                    // Picasso rejects an empty path string, which is why an empty URL becomes
                    // null.
                    Picasso.with(mContext).load(iconUrl != null && iconUrl.length() == 0 ? null : iconUrl).into(holder.mCurrentDirectionIcon);
                    holder.mCurrentManeuverTextView.setText(ManeuverDisplayHelperUtils.getArrivalString(mContext, route));
                }
            }

            // With no pairs or no points, a fixed final-arrow icon and arrival text built from a
            // null point are shown instead.
            if(!haveArrivalPoint) {
                // no points on route for arrival
                holder.mCurrentDirectionIcon.setImageResource(R.drawable.appframe__map__ic_arrow_final);
                holder.mCurrentDirectionIcon.setColorFilter(mContext.getResources().getColor(R.color.appframe__colorAccent), PorterDuff.Mode.MULTIPLY);
                holder.mCurrentManeuverTextView.setText(ManeuverDisplayHelperUtils.getArrivalString(mContext, null));
            }

        }

        // The instruction has been passed, so dim it's color and strike it through
        if (position < mCurrentPhysicalStepIndex) {
            // Each branch sets the card color, text color, icon filter and strike-through, because
            // holders are recycled and a reused view would otherwise keep the previous row's
            // styling.
            holder.mCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.appframe__map__turn_by_turn_passed_card_background_color));
            holder.mCurrentManeuverTextView.setTextColor(mContext.getResources().getColor(R.color.appframe__map__turn_by_turn_passed_card_text_color));
            holder.mCurrentDirectionIcon.setColorFilter(mContext.getResources().getColor(R.color.appframe__map__turn_by_turn_text_color), PorterDuff.Mode.MULTIPLY);
            holder.mCurrentManeuverTextView.setPaintFlags(holder.mCurrentManeuverTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.mCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.appframe__cardBackgroundPrimary));
            holder.mCurrentManeuverTextView.setTextColor(mContext.getResources().getColor(R.color.appframe__map__turn_by_turn_text_color));
            holder.mCurrentDirectionIcon.setColorFilter(null);
            // Clearing only the strike-through bit keeps the other paint flags the text view
            // already had.
            holder.mCurrentManeuverTextView.setPaintFlags(holder.mCurrentManeuverTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Tags carry the position, so a given row's icon or text view can be found with
        // findViewWithTag.
        holder.mCurrentDirectionIcon.setTag("current_direction_icon" + position);
        holder.mCurrentManeuverTextView.setTag("current_maneuver_text_view" + position);
    }

    /**
     * Bounds-checked so the arrival position, negative positions and a null list all yield null
     * instead of throwing.
     */
    public ManeuverPair getItem(int pos) {

        if(mData != null && pos >= 0 && pos < mData.size()) {
            return mData.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when swapData changes the list.
        return position;
    }

    /**
     * Sets the user's current physical step on the route.
     *
     * @param physicalStepId the physical step id that the user is currently on
     */
    public void setCurrentPhysicalStepId(int physicalStepId) {
        // Stays -1 when no row matches, and then nothing below changes.
        int physicalStepIndex = -1;

        if (mData != null && mData != null && !mData.isEmpty()) {
            final ManeuverPair lastPair = mData.get(mData.size() - 1);
            // A step id past both positions of the last pair maps to the arrival row: with 4 pairs
            // and a last pair at positions 10 and 11, id 12 gives index 4, so rows 0 to 3 draw as
            // passed.
            if(lastPair != null && lastPair.getMainPos() < physicalStepId && lastPair.getTurnPos() < physicalStepId) {
                //Probably arrival or past the last instruction
                physicalStepIndex = mData.size();
            }
            if(physicalStepIndex == -1) {
                // Otherwise the first pair whose main or turn position equals the id wins; an id
                // matching no pair changes nothing.
                for (int i = 0; i < mData.size(); i++) {
                    final ManeuverPair pair = mData.get(i);
                    if (physicalStepId == pair.getMainPos() || physicalStepId == pair.getTurnPos()) {
                        physicalStepIndex = i;
                        break;
                    }
                }
            }

        }

        if (physicalStepIndex >= 0) {

            // The starting value -1 is treated as 0, so the first call resets pair 0's distance.
            final int lastPhysicalStepIndex = (mCurrentPhysicalStepIndex > 0) ? mCurrentPhysicalStepIndex : 0;
            mCurrentPhysicalStepIndex = physicalStepIndex;

            // The size check skips the reset when the previous index was the arrival row, which
            // has no pair.
            if(mData != null && lastPhysicalStepIndex < mData.size()) {
                // Reset the distance to end of the previously current step
                mData.get(lastPhysicalStepIndex).setSimulatedDistanceToEnd(-1);
            }

            if (physicalStepIndex > lastPhysicalStepIndex) {
                // The second argument is an item count, so moving from index 2 to 5 refreshes
                // positions 2 through 6.
                notifyItemRangeChanged(lastPhysicalStepIndex, physicalStepIndex);
            } else if (physicalStepIndex < lastPhysicalStepIndex) {
                // Moving back un-passes earlier rows, so everything from position 0 is refreshed.
                notifyItemRangeChanged(0, lastPhysicalStepIndex);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The argument is matched against each pair's main and turn positions, like the step id in
     * setCurrentPhysicalStepId. Only the first matching pair gets the distance, and only its row
     * is rebound so its distance text updates.
     */
    public void setCurrentStepDistanceChanged(int physicalStepIndex, double distanceToEnd) {
        if(mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                final ManeuverPair pair = mData.get(i);
                if (physicalStepIndex == pair.getMainPos() || physicalStepIndex == pair.getTurnPos()) {
                    pair.setSimulatedDistanceToEnd(distanceToEnd);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
