package com.dorvofen.appframework.map.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.appframework.map.R;
import com.dorvofen.appframework.map.model.ManeuverPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The turn-by-turn overlay's pages: one card a maneuver pair, then the arrival card, each with
 * chevrons to the previous and the next card. The cards are drawn as the overview list draws its
 * rows ({@link ManeuverPairRecyclerViewAdapter}). Steps the user has passed can be dropped, so the
 * first page is the current step.
 */
public class ManeuverPairPagerAdapter extends PagerAdapter {

    /**
     * Told when a card's previous or next chevron is clicked, with the card's page position.
     */
    public interface OnChevronClickedListener {
        void onPrevChevronClicked(int currentPosition);

        void onNextChevronClicked(int currentPosition);
    }

    private final Context mContext;
    private final List<OnChevronClickedListener> mListeners = new ArrayList<>();
    private List<ManeuverPair> mManeuverPairs;
    private ManeuverPairRecyclerViewAdapter mCardBinder;
    /**
     * Index, in the maneuver pairs, of the pair on the first page.
     */
    private int mFirstShownPair = 0;

    public ManeuverPairPagerAdapter(Context context, List<ManeuverPair> maneuverPairs) {
        mContext = context;
        setManeuverPairs(maneuverPairs);
    }

    public void addOnChevronClickedListener(OnChevronClickedListener listener) {
        // Duplicates are kept, so a listener added twice is told twice.
        mListeners.add(listener);
    }

    /**
     * Shows the given pairs from the first one.
     */
    public void setManeuverPairs(List<ManeuverPair> maneuverPairs) {
        // A null list counts as empty, which leaves one page: the arrival card.
        mManeuverPairs = maneuverPairs != null ? maneuverPairs : new ArrayList<ManeuverPair>();
        // The binder is rebuilt because it binds by index into this very list.
        mCardBinder = new ManeuverPairRecyclerViewAdapter(mContext, mManeuverPairs);
        mFirstShownPair = 0;
        notifyDataSetChanged();
    }

    /**
     * Drops the pages before the pair of the given route step, so that pair is the first page.
     * A step after the last pair leaves only the arrival card; an unknown step changes nothing.
     *
     * @param routeStep the index of the route's maneuver the user is on
     */
    public void setCurrentItemHideOldItems(int routeStep) {
        int pairIndex = findPair(routeStep);
        // The step is in no pair, so check whether the route is already past the last pair.
        if (pairIndex < 0 && !mManeuverPairs.isEmpty()) {
            ManeuverPair last = mManeuverPairs.get(mManeuverPairs.size() - 1);
            // The step must be beyond both positions of the last pair. With 3 pairs, pairIndex
            // becomes 3 and getCount() gives 3 - 3 + 1 = 1, the arrival card alone.
            if (routeStep > last.getMainPos() && routeStep > last.getTurnPos()) {
                pairIndex = mManeuverPairs.size();
            }
        }
        // A step before, between or inside no pair leaves the pages as they are.
        if (pairIndex >= 0) {
            mFirstShownPair = pairIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the distance left on the pair of the given route step.
     *
     * @return whether a pair holds that step (its card then needs to be drawn again)
     */
    public boolean setCurrentItemDistance(int routeStep, double distance) {
        int pairIndex = findPair(routeStep);
        if (pairIndex >= 0) {
            // Only the pair is changed and the pager is not notified; the caller redraws the card
            // when this returns true.
            mManeuverPairs.get(pairIndex).setSimulatedDistanceToEnd(distance);
        }
        return pairIndex >= 0;
    }

    private int findPair(int routeStep) {
        for (int i = 0; i < mManeuverPairs.size(); i++) {
            ManeuverPair pair = mManeuverPairs.get(i);
            // A step matches either its main or its turn position, and the first matching pair
            // wins.
            if (pair.getMainPos() == routeStep || pair.getTurnPos() == routeStep) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With 5 pairs and mFirstShownPair 2 there are 5 - 2 + 1 = 4 pages. The last page's pair index
     * is 5, one past the last pair.
     */
    @Override
    public int getCount() {
        // The shown pairs and the arrival card.
        return mManeuverPairs.size() - mFirstShownPair + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = LayoutInflater.from(mContext)
                .inflate(R.layout.appframe__map__maneuver_pager_item, container, false);
        // The page position is shifted to an index into the full pair list.
        mCardBinder.onBindViewHolder(new ManeuverPairViewHolder(page), mFirstShownPair + position);

        View prev = page.findViewById(R.id.appframe__map__maneuver_prev);
        View next = page.findViewById(R.id.appframe__map__maneuver_next);
        // INVISIBLE rather than GONE keeps the chevrons' space, so every card lines up. The first
        // page has no previous chevron and the last page has no next one.
        prev.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnChevronClickedListener listener : mListeners) {
                    // Listeners get the page position, counted from the first shown pair, not the
                    // pair index.
                    listener.onPrevChevronClicked(position);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (OnChevronClickedListener listener : mListeners) {
                    listener.onNextChevronClicked(position);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is built again when the data changes, since pages move when steps are dropped.
     */
    @Override
    public int getItemPosition(Object object) {
        // Dropping steps shifts every pair to another position, so no old page can be kept.
        return POSITION_NONE;
    }
}
