package com.dorvofen.appframework.parking.providers;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One kind of parking hint (photo, note, location, memo) on the parking screen: its tile, its
 * place among the tiles and the way it is cleared.
 */
public abstract class BaseProvider {

    /**
     * Builds the provider's tile.
     *
     * @param fragment the parking screen, which receives the results of the editors it starts
     */
    public abstract View getView(Fragment fragment, ViewGroup parent, LayoutInflater inflater);

    /**
     * Tiles are shown highest priority first; a provider holding a hint ranks higher.
     */
    public abstract int getPriority();

    /**
     * A fixed identifier, unique among the providers.
     */
    public abstract Integer getId();

    /**
     * Forgets the stored hint.
     */
    public abstract void removeParkingHint();
}
