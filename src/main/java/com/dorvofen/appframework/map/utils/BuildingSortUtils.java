/*
 * Builds comparators that order Building objects either by case-insensitive name or by
 * straight-line distance from a given Location. The distance comparator captures the caller's
 * location when it is created and recomputes both buildings' distances on every comparison.
 */
package com.dorvofen.appframework.map.utils;

import android.location.Location;

import com.dorvofen.appframework.core.model.boot.Building;

import java.util.Comparator;

public class BuildingSortUtils {

  /**
   * Returns Comparator object for sorting
   * buildings in alphabetical order
   *
   * @return comparator object
   */
  public static Comparator<Building> sortListByAlphaComparator() {
    Comparator<Building> comparator = new Comparator<Building>() {
      @Override
      public int compare(Building c1, Building c2) {
        // Case is ignored, so "Lobby" and "lobby" compare equal and keep whatever relative order
        // the sort gives equal elements.
        return c1.getName().compareToIgnoreCase(c2.getName());
      }
    };

    return comparator;
  }

  /**
   * Gets sort by distance comparator
   *
   * @param myLocation - user location
   * @return sort comparator
   */
  public static Comparator<Building> sortListByDistanceComparator(final Location myLocation) {
    // With no location there is nothing to measure from, so null is returned instead of a
    // comparator and callers must check before sorting.
    if (myLocation == null) {
      return null;
    }

    Comparator<Building> comparator = new Comparator<Building>() {
      @Override
      public int compare(Building c1, Building c2) {
        Location myLoc = myLocation;

        double buildingLatC1 = c1.getGeoSettings().getLatitude();
        double buildingLongC1 = c1.getGeoSettings().getLongitude();
        // Each building's coordinates are copied into a fresh Location so distanceTo can measure
        // from the user's position.
        Location locC1 = new Location("");
        locC1.setLatitude(buildingLatC1);
        locC1.setLongitude(buildingLongC1);

        double buildingLatC2 = c2.getGeoSettings().getLatitude();
        double buildingLongC2 = c2.getGeoSettings().getLongitude();
        Location locC2 = new Location("");
        locC2.setLatitude(buildingLatC2);
        locC2.setLongitude(buildingLongC2);

        float distanceC1 = Math.abs(myLoc.distanceTo(locC1));
        float distanceC2 = Math.abs(myLoc.distanceTo(locC2));

        // An explicit three-way compare puts nearer buildings first, e.g. 120.5 m against 300.0 m
        // gives -1, and equal distances give 0.
        return distanceC1 < distanceC2 ? -1 : (distanceC1 > distanceC2 ? 1 : 0);
      }
    };

    return comparator;
  }
}
