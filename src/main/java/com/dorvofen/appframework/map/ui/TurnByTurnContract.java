package com.dorvofen.appframework.map.ui;

import android.support.annotation.NonNull;

import com.dorvofen.appframework.map.model.ManeuverPair;

import java.util.List;

/**
 * Contract between the turn-by-turn presenter and the views it drives; the presenter binds each
 * view separately and unbinds it when that view goes away.
 */
public interface TurnByTurnContract {
  /**
   * Each view kind has a bind and an unbind call; the presenter should stop calling a view once it
   * has been unbound.
   */
  interface Presenter {
    /**
     * Binds the TurnByTurnMapView to listen to TBT events
     *
     * @param turnByTurnMapView the mapfragment displaying the route
     */
    void onBindTBTMapView(@NonNull TurnByTurnMapView turnByTurnMapView);

    /**
     * Starts Presenter methods related to TBT viewing
     *
     * @param turnByTurnView the TurnByTurnView to control
     */
    void onBindTBTView(@NonNull TurnByTurnView turnByTurnView);

    /**
     * Binds the TurnByTurnOverview. The TBT Overview contains the list of turn by turn steps.
     *
     * @param turnByTurnOverview the TurnByTurnOverview
     */
    void onBindTBTOverview(@NonNull TurnByTurnView turnByTurnOverview);

    /**
     * Unbind the TurnByTurnMapView, stopping overwriting any existing camera sequences
     */
    void unBindTBTMapView();

    /**
     * Stops any presenter methods handling TBT behavior
     */
    void unBindTBTView();

    /**
     * Unbind the TurnByTurnOverview
     */
    void unBindTBTOverview();

    /**
     * Called when a turn by turn step goes from one index to another
     *
     * @param routeStep the new turn by turn step index
     */
    void onCurrentRouteStepChanged(int routeStep);

    /**
     * Called when the distance of the current turn by turn step changes in the turn by turn service
     *
     * @return true if measurements are in meters, false if measurements are in feet
     */
    boolean onCurrentRouteStepDistanceChanged();

    /**
     * Called when a turn by turn step is selected
     *
     * @param maneuver the turn by turn maneuver to jump to
     */
    void onTurnByTurnStepSelected(@NonNull ManeuverPair maneuver);

    /**
     * Called when the TBT service has decided to stop TBT for any reason
     */
    void onTurnByTurnStopped();

    /**
     * @return the estimated total time to complete the route
     */
    int getEstimatedTotalTurnByTurnRouteTime();
  }

  /**
   * Implemented by both the step view and the overview; onBindTBTView and onBindTBTOverview each
   * take this same type.
   */
  interface TurnByTurnView {
    /**
     * Called when the current turn by turn step changes in the turn by turn service
     *
     * @param routeStep new turn by turn step index
     */
    void onTurnByTurnCurrentStepChanged(int routeStep);

    /**
     * Called when the distance of the current turn by turn step changes in the turn by turn service
     *
     * @param routeStep      turn by turn step index
     * @param distanceInFeet the distance of the current turn by turn step
     */
    void onTurnByTurnCurrentStepDistanceChanged(int routeStep, double distanceInFeet);

    /**
     * Called when the list of turn by turn maneuvers are loaded in from the turn by turn service
     *
     * @param maneuvers the turn by turn maneuvers
     */
    void onTurnByTurnStepsLoaded(@NonNull List<ManeuverPair> maneuvers);

    /**
     * Called when the TurnByTurnView jumps to a specific maneuver, adjusting other Views as necessary
     *
     * @param selectedManeuver the maneuver selected
     */
    void onTurnByTurnStepSelected(@NonNull ManeuverPair selectedManeuver);

    /**
     * @return true if the TurnByTurnView is showing to the user, false otherwise
     */
    boolean isShowing();
  }

  /**
   * Receives floor changes so the map can switch the displayed floor during turn-by-turn.
   */
  interface TurnByTurnMapView {
    /**
     * Called when the turn by turn client service changes floor level
     */
    void onTurnByTurnChangedFloor(long floorId);
  }
}
