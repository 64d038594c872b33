package com.dorvofen.mapping.manager;

/**
 * A mutable 2D vector in map-projected coordinates (see {@link Utils#lon2x} and
 * {@link Utils#lat2y}).
 */
class Vector2D {
    double x;
    double y;

    Vector2D() {
    }

    Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The operations return new vectors and leave this one unchanged. Only direct writes to x and
     * y mutate it.
     */
    Vector2D add(Vector2D o) {
        return new Vector2D(x + o.x, y + o.y);
    }

    Vector2D subtract(Vector2D o) {
        return new Vector2D(x - o.x, y - o.y);
    }

    Vector2D multiply(double s) {
        return new Vector2D(x * s, y * s);
    }

    double length() {
        return Math.sqrt(x * x + y * y);
    }

    double dotProduct(Vector2D o) {
        return x * o.x + y * o.y;
    }
}
