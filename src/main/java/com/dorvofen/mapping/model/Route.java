package com.dorvofen.mapping.model;

import com.dorvofen.mapping.DorvofenMap;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on a {@link DorvofenMap}: one line for each of its steps.
 */
public class Route {
    private final List<RouteStep> steps = new ArrayList<>();
    private final List<Point> points = new ArrayList<>();

    /**
     * Draws every step of the route on the map.
     */
    public Route(DorvofenMap map, RouteOptions options) {
        // Steps and then points are built in the order the options list them, so getPoints keeps
        // that order.
        for (RouteStepOptions stepOptions : options.getSteps()) {
            steps.add(new RouteStep(map, stepOptions));
        }
        for (PointOptions pointOptions : options.getPoints()) {
            points.add(new Point(map, pointOptions));
        }
    }

    /**
     * @return the points of the route, from start to end
     */
    public List<Point> getPoints() {
        // This is the live list, not a copy; changing it changes the route's own.
        return points;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }

    /**
     * Here and in remove, only the step lines are touched; the route's points are left as they
     * are.
     */
    public void setVisible(boolean visible) {
        for (RouteStep step : steps) {
            step.setVisible(visible);
        }
    }

    public void remove() {
        for (RouteStep step : steps) {
            step.remove();
        }
    }
}
