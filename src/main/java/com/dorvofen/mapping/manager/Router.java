package com.dorvofen.mapping.manager;

import com.dorvofen.mapping.model.RouteOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds a collection of calculated routes.
 */
public class Router {
    private final List<RouteOptions> routes = new ArrayList<>();

    /**
     * Create a Router from the series of Routes.
     *
     * @param list
     */
    public Router(Collection<? extends RouteOptions> list) {
        // The given routes are copied in iteration order, so the first element of the collection
        // becomes shortestRoute.
        routes.addAll(list);
    }

    // The first route is taken as the shortest one.
    public RouteOptions shortestRoute() {
        // This throws IndexOutOfBoundsException when the router was built from an empty
        // collection.
        return routes.get(0);
    }

    public List<RouteOptions> routes() {
        return routes;
    }
}
