package com.dorvofen.appframework.map.utils;

import android.content.Context;
import android.content.res.Resources;

import com.dorvofen.appframework.map.PwMapManagerBuilder;
import com.dorvofen.appframework.map.R;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PointOptions;
import com.dorvofen.mapping.model.RouteManeuverOptions;

import java.util.Locale;

/**
 * Builds the strings and icons shown for each turn-by-turn step.
 */
public class ManeuverDisplayHelperUtils {

  // Rough average travel rate in feet per minute, used to estimate route times
  public static int ESTIMATED_FT_PER_MIN = 176;

  /**
   * Returns a string describing the desired turn based upon the provided turn maneuver.
   *
   * @param context  the context associated with the resources of the calling view.
   * @param maneuver the maneuver used to construct the turn description.
   * @return a string that describes the desired turn based upon the provided turn maneuver.
   */
  public static String getDirectionString(Context context, RouteManeuverOptions maneuver) {

    // A null maneuver or direction gives an empty string; otherwise the text always ends with a
    // space so a distance can follow.
    StringBuilder directionString = new StringBuilder();
    if (maneuver != null && maneuver.getDirection() != null) {
      switch (maneuver.getDirection()) {
        // Floor changes are described by the end point's name and level, such as elevator up to a
        // named floor.
        case FLOOR_CHANGE: {
          directionString.append(getFloorChangeDescriptionForManeuver(context, maneuver));
        }
        break;
        case LEFT: {
          directionString
              .append(context.getString(R.string.appframe__map__turn_by_turn_routing_turn_left));
        }
        break;
        case RIGHT: {
          directionString.append(
              context.getString(R.string.appframe__map__turn_by_turn_routing_turn_right));
        }
        break;
        case STRAIGHT: {
          directionString.append(
              context.getString(R.string.appframe__map__turn_by_turn_routing_go_straight));
        }
        break;
        case BEAR_RIGHT: {
          directionString.append(
              context.getString(R.string.appframe__map__turn_by_turn_routing_bear_right));
        }
        break;
        case BEAR_LEFT: {
          directionString
              .append(context.getString(R.string.appframe__map__turn_by_turn_routing_bear_left));
        }
        break;
        // Any direction without its own case gets the generic unknown text.
        default: {
          directionString
              .append(context.getString(R.string.appframe__map__turn_by_turn_routing_unknown));
        }
        break;
      }
      directionString.append(" ");
    }
    return directionString.toString();
  }

  /**
   * Gets distance from meters either as meters or feet
   *
   * @param context           the context of the resources of the calling view (e.g., strings)
   * @param turnManeuver      the maneuver used to construct the turn description/
   * @param nextManeuver      the maneuver to segway into
   * @param simulatedDistance the distance in meters, or a negative value to use the maneuver's distance
   * @return a string that describes the distance (e.g. "In 58 meters" or "In 190 feet")
   */
  public static String getDistanceString(Context context, RouteManeuverOptions turnManeuver,
      RouteManeuverOptions nextManeuver,
      double simulatedDistance) {
    StringBuilder directionString = new StringBuilder();
    if (turnManeuver != null) {
      // Straight steps read "for <distance>"; turns read "in <distance>" to the turn.
      if (turnManeuver.getDirection() == RouteManeuverOptions.Direction.STRAIGHT) {
        directionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_for));
      } else {
        directionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_in));
      }
      directionString.append(" ");
    } else {
      // With no current maneuver the prefix falls back to "for".
      directionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_for));
      directionString.append(" ");
    }

    // Without a next maneuver only the prefix, such as "In ", is returned.
    if (nextManeuver != null) {
      double distance;
      // A negative simulatedDistance means use the next maneuver's own distance; zero or more
      // overrides it.
      if (simulatedDistance < 0) {
        distance = nextManeuver.getDistance();
      } else {
        distance = simulatedDistance;
      }
      String currentLocale = Resources.getSystem().getConfiguration().locale.getISO3Country();
      // Uses the same US and "mmr" test as DistanceUtils.getDistanceType to pick feet over meters.
      if (currentLocale.equalsIgnoreCase(Locale.US.getISO3Country())
          || currentLocale.equalsIgnoreCase("mmr")) {
        directionString.append(getConversionDistanceInMetersToFeetString(context, distance));
      } else {
        directionString.append(getDistanceInMetersString(context, distance));
      }
    }

    return directionString.toString();
  }

  /**
   * Gets distance in meters string for given context and distance
   *
   * @param context  - current context
   * @param distance - distance in meters
   * @return the rounded-up distance followed by the meters label
   */
  public static String getDistanceInMetersString(Context context, double distance) {
    // Rounds up, so 57.2 meters shows as 58.
    double res = Math.ceil(distance);
    return Double.valueOf(res).intValue() + " " + context.getString(
        R.string.appframe__map__turn_by_turn_routing_distance_meters);

  }

  /**
   * Converts distance in meters to feet string
   *
   * @param context  - current context
   * @param distance - distance in meters
   * @return the rounded-up distance in feet followed by the feet label
   */
  public static String getConversionDistanceInMetersToFeetString(Context context, double distance) {
    // Convert first, then round up: 57.2 m is 187.66 ft, shown as 188.
    double res = convertDistanceFromMetersToFeet(distance);
    res = Math.ceil(res);

    return Double.valueOf(res).intValue() + " " + context.getString(
        R.string.appframe__map__turn_by_turn_routing_distance_feet);
  }

  public static double convertDistanceFromMetersToFeet(double distanceInMeters) {
    // 3.28084 feet per meter.
    return 3.28084 * distanceInMeters;
  }

  /**
   * Gets the estimated time to cover a distance
   *
   * @param distanceInMeters - distance in meters
   * @return estimated time in minutes
   */
  public static int getEstimatedTimeToCoverDistanceInMeters(double distanceInMeters) {
    //See ESTIMATED_FT_PER_MIN above
    return (int) Math.ceil(convertDistanceFromMetersToFeet(distanceInMeters) / ESTIMATED_FT_PER_MIN);
  }

  /**
   * Gets estimated route time
   *
   * @param context        - current context
   * @param totalEstimates - total estimated time in minutes
   * @return String information for the user
   */
  public static String getEstimatedRouteTimeString(Context context, int totalEstimates) {
    return context.getString(R.string.appframe__map__turn_by_turn_total_routing_time) + " "
        + totalEstimates + " " + context.getString(R.string.appframe__map__turn_by_turn_minutes);
  }

  /**
   * Gets arrival information as a string for a given point options
   *
   * @param context        - current context
   * @param arrivalPointID - point options
   * @return the arrival message, including the point name when available
   */
  public static String getArrivalString(Context context, PointOptions arrivalPointID) {
    // A missing point or a point with no name falls back to the generic arrival message.
    if (arrivalPointID == null || arrivalPointID.getName() == null) {
      return context.getString(R.string.appframe__map__routing_complete_empty_poi);
    }
    return context.getString(R.string.appframe__map__routing_complete) + " " + arrivalPointID
        .getName();
  }

  /**
   * Resource mapping for direction
   */
  public static int getImageResourceForDirection(Context context, RouteManeuverOptions maneuver) {
    // Returns 0 when a direction has no icon here, so callers must treat 0 as no image.
    int resource = 0;
    // Throws if maneuver or its direction is null, unlike getDirectionString.
    switch (maneuver.getDirection()) {
      case LEFT: {
        resource = R.drawable.appframe__map__ic_arrow_left;
      }
      break;
      case RIGHT: {
        resource = R.drawable.appframe__map__ic_arrow_right;
      }
      break;
      case STRAIGHT: {
        resource = R.drawable.appframe__map__ic_arrow_straight;
      }
      break;
      case BEAR_RIGHT: {
        resource = R.drawable.appframe__map__ic_arrow_bear_right;
      }
      break;
      case BEAR_LEFT: {
        resource = R.drawable.appframe__map__ic_arrow_bear_left;
      }
      break;
      case FLOOR_CHANGE: {
        // The icon is picked by searching the English words in the localized description, so
        // translated strings without "elevator", "escalator" or "down" fall through to stairs up.
        String changeDescription = getFloorChangeDescriptionForManeuver(context, maneuver);
        // Elevator is checked first and split into up and down; escalator has one icon whatever
        // its direction.
        if (changeDescription.toLowerCase(Locale.US).contains("elevator")) {
          if (changeDescription.toLowerCase(Locale.US).contains("down")) {
            resource = R.drawable.appframe__map__ic_elevator_down;
          } else {
            resource = R.drawable.appframe__map__ic_elevator_up;
          }
        } else if (changeDescription.toLowerCase(Locale.US).contains("escalator")) {
          resource = R.drawable.appframe__map__ic_escalator;
        } else if (changeDescription.toLowerCase(Locale.US).contains("down")) {
          resource = R.drawable.appframe__map__ic_stairs_down;
        } else {
          resource = R.drawable.appframe__map__ic_stairs_up;
        }

      }
      break;
    }
    return resource;
  }

  /**
   * Gets change description for the given maneuver
   */
  public static String getFloorChangeDescriptionForManeuver(Context context, RouteManeuverOptions maneuver) {
    // Result layout is "<transport> <up to|down to|to> <floor name>"; each part is left out when
    // its data is missing.
    StringBuilder descriptionString = new StringBuilder();
    PointOptions endingPointOptionsForThisManeuver = null;
    String endingPointNameForThisManeuver = null;
    if (maneuver != null && maneuver.getPoints() != null && !maneuver.getPoints().isEmpty()) {
      // The last point of the maneuver is where the floor change ends.
      endingPointOptionsForThisManeuver =
          maneuver.getPoints().get(maneuver.getPoints().size() - 1);
      endingPointNameForThisManeuver = endingPointOptionsForThisManeuver.getName();
    }

    // Elevator takes precedence over stairs, and stairs over escalator, when the name contains
    // more than one.
    if (endingPointNameForThisManeuver != null && endingPointNameForThisManeuver
        .toLowerCase(Locale.US).contains("elevator")) {
      descriptionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_elevator) + " ");
    } else if (endingPointNameForThisManeuver != null && endingPointNameForThisManeuver
            .toLowerCase(Locale.US).contains("stairs")) {
      descriptionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_stairs) + " ");
    } else if (endingPointNameForThisManeuver != null && endingPointNameForThisManeuver
        .toLowerCase(Locale.US).contains("escalator")) {
      descriptionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_escalator) + " ");
    }

    FloorChangeDirection direction = getDirectionForManeuver(maneuver);
    if (direction != null) {
      if (direction == FloorChangeDirection.PWManeuverDisplayHelperFloorChangeDirectionUp) {
        descriptionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_up_to));
      } else if (direction == FloorChangeDirection.PWManeuverDisplayHelperFloorChangeDirectionDown) {
        descriptionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_down_to));
      } else {
        descriptionString.append(context.getString(R.string.appframe__map__turn_by_turn_routing_to));
      }
    }

    // The floor name is added only when the builder singleton exists and knows the end point's
    // floor id.
    PwMapManagerBuilder mapManagerBuilder = PwMapManagerBuilder.getInstance();
    if (mapManagerBuilder != null) {
      if (endingPointOptionsForThisManeuver != null) {
        long floorId = endingPointOptionsForThisManeuver.getFloorId();
        FloorOptions floor = mapManagerBuilder.getFloorById(floorId);
        if (floor != null) {
          descriptionString.append(" " + floor.getName());
        }
      }
    }

    return descriptionString.toString();
  }

  /**
   * Determines whether the floor change was going up or down
   *
   * @param maneuver the maneuver used to construct the turn description.
   * @return the direction of the floor change.
   */
  private static FloorChangeDirection getDirectionForManeuver(RouteManeuverOptions maneuver) {
    {
      FloorChangeDirection direction = null;
      if (maneuver != null && maneuver.getPoints() != null && !maneuver.getPoints().isEmpty()) {
        PointOptions startingPointOptionsForThisManeuver = maneuver.getPoints().get(0);
        PointOptions endingPointOptionsForThisManeuver =
            maneuver.getPoints().get(maneuver.getPoints().size() - 1);

        if (startingPointOptionsForThisManeuver.getLevel()
            < endingPointOptionsForThisManeuver.getLevel()) {
          direction = FloorChangeDirection.PWManeuverDisplayHelperFloorChangeDirectionUp;
        } else if (startingPointOptionsForThisManeuver.getLevel()
            > endingPointOptionsForThisManeuver.getLevel()) {
          direction = FloorChangeDirection.PWManeuverDisplayHelperFloorChangeDirectionDown;
        } else {
          direction = FloorChangeDirection.PWManeuverDisplayHelperFloorChangeDirectionSameFloor;
        }
      }
      return direction;
    }
  }

  /**
   * Floor change type
   */
  private static enum FloorChangeDirection {
    PWManeuverDisplayHelperFloorChangeDirectionSameFloor,
    PWManeuverDisplayHelperFloorChangeDirectionUp,
    PWManeuverDisplayHelperFloorChangeDirectionDown,
  }
}
