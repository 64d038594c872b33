/*
 * Holds tuning values as public mutable fields with built-in defaults, plus one config object per
 * location source, each null until something assigns it. Callers read and overwrite the fields
 * directly, and nothing here checks ranges or ties fields together. toString is the only
 * behaviour: it writes the scalar values one per line, then the nested block of each of five
 * source configs, or a "= null" line when one is unset.
 */
package com.dorvofen.azul.wrapper;

import java.util.ArrayList;

public class Settings {
    /**
     * This field and the GYRO ones are floats while most values are doubles, so assigning a
     * decimal literal needs an f suffix, e.g. 0.25f, or it will not compile.
     */
    public float ALGORITHM_INTERVAL = 0.5f;

    /**
     * Every source config starts null whether or not it is written out; toString null-checks BLE,
     * VBLE, CMX, Prism and Sly, and never prints Trey, GPS or Indoor Atlas.
     */
    public ConfigTrey CONFIG_TREY = null;
    public ConfigGPS CONFIG_GPS = null;
    public ConfigPrism CONFIG_PRISM = null;
    /**
     * Private, unlike its siblings, so only code inside Settings can read or set it.
     */
    private ConfigIndoorAtlas CONFIG_INDOORATLAS = null;
    public ConfigBLE CONFIG_BLE = null;
    /**
     * ConfigVble's constructor is package-private, so only code in this package can create the
     * object assigned here.
     */
    public ConfigVble CONFIG_VBLE;
    public ConfigCMX CONFIG_CMX;

    // Sly
    public ConfigSly CONFIG_SLY;

    /* Direction */
    public double DEGREE_OF_TOLERANCE_STRAIGHT = 85;
    public double DEGREE_OF_TOLERANCE_TURN = 50;
    public int COMPASS_VALUE_MAX_WEIGHT = 7;

    /* Speed Estimates */
    public int MARKOV_NUM_READINGS = 50;
    public double MARKOV_READING_INTERVAL = 0.1;
    public double MARKOV_WALK_THRESHOLD_MIN = 0.0002;
    public double MARKOV_WALK_THRESHOLD_MAX = 0.01;
    public int MARKOV_MAX_QUEUE_SIZE = 5;
    /**
     * Neither linear value appears in toString output.
     */
    public double MARKOV_COMPUTED_SPEED_LINEAR_VALUE_1 = 148.4;
    public double MARKOV_COMPUTED_SPEED_LINEAR_VALUE_2 = 0.6;

    /* Gyroscope Rotation Estimates */
    public float GYRO_INTERVAL = 0.1f;
    public int GYRO_QUEUE_MAX_SIZE = 15;
    public float GYRO_SIGNIFICANT_EVENT_WINDOW_DURATION = 1.5f;

    /* Edge Location Estimates */
    public double EDGE_THRESHOLD = 5; // meters
    public int EDGE_MAX_STRIKES = 3;
    public double EDGE_BEFORE_TURN = 5;
    /**
     * Unlike the other edge values, this count is left out of toString.
     */
    public int EDGE_HITTING_DEADEND_MAX_COUNT = 3;
    public int HIGHLIGHT_ROUTE_BYPASS_THRESHOLD = 5;

    public double NEIGHBORING_EDGE_INCLUSION_THRESHOLD_STRAIGHT = 2;
    public double NEIGHBORING_EDGE_INCLUSION_THRESHOLD_TURN = 4.5;
	
	/* Beacon Location Estimates */
    public double BEACON_HISTORY_MAXAGE_STATIONARY = 15.0;
    public double BEACON_HISTORY_MAXAGE_MOVING = 4.0;
    public int BEACON_MINSAMPLES_TO_CALCULATE_WALKING = 2;
    public int BEACON_MINSAMPLES_TO_CALCULATE_STATIONARY = 3;
    public double BEACON_BLACKOUT_DURATION_LOST_TOP = 7.0;
    public double BEACON_MINIMAL_STATIONARY_TIME = 3.0;

    public int BEACON_MIN_TO_ENTER_FLOOR = 2;
    public int BEACON_MIN_TO_STAY_ON_FLOOR = 2;
    public double BEACON_FLOORCHANGE_DELAY = 10.0;
    public double BEACON_HISTORY_MAXAGE_PORTAL = 3.0;
    public double MAX_DISTANCE_WHILE_MOVING = 15.0;
    public double MAX_DISTANCE_WHILE_STANDING = 12.0;
    public double MAX_DISTANCE_TO_TOP_GUESS = 13.0;

	/*
	 * Coordinate variations  
	 */
    public int BEACON_MINSAMPLES_TO_CALCULATE;
    /**
     * Starts as an empty, non-null list, so callers can add to it without a null check; toString
     * does not print it. The int above has no initializer and stays 0 unless assigned, unlike the
     * walking (2) and stationary (3) sample counts.
     */
    public ArrayList<BeaconFamily> BEACON_FAMILIES = new ArrayList<>();
	

    @Override
    public String toString() {
        // One StringBuilder collects the whole dump; with the defaults it begins "[", then
        // "ALGORITHM_INTERVAL = 0.5", then "DEGREE_OF_TOLERANCE_STRAIGHT = 85.0", since append
        // prints doubles with a decimal part and ints without.
        StringBuilder buffer = new StringBuilder();
        buffer.append("[")
                .append("\nALGORITHM_INTERVAL = ").append(ALGORITHM_INTERVAL)
                .append("\nDEGREE_OF_TOLERANCE_STRAIGHT = ").append(DEGREE_OF_TOLERANCE_STRAIGHT)
                .append("\nDEGREE_OF_TOLERANCE_TURN = ").append(DEGREE_OF_TOLERANCE_TURN)
                .append("\nCOMPASS_VALUE_MAX_WEIGHT = ").append(COMPASS_VALUE_MAX_WEIGHT)

                .append("\nMARKOV_NUM_READINGS = ").append(MARKOV_NUM_READINGS)
                .append("\nMARKOV_READING_INTERVAL = ").append(MARKOV_READING_INTERVAL)
                .append("\nMARKOV_WALK_THRESHOLD_MIN = ").append(MARKOV_WALK_THRESHOLD_MIN)
                .append("\nMARKOV_WALK_THRESHOLD_MAX = ").append(MARKOV_WALK_THRESHOLD_MAX)
                .append("\nMARKOV_MAX_QUEUE_SIZE = ").append(MARKOV_MAX_QUEUE_SIZE)

                .append("\nGYRO_INTERVAL = ").append(GYRO_INTERVAL)
                .append("\nGYRO_QUEUE_MAX_SIZE = ").append(GYRO_QUEUE_MAX_SIZE)
                .append("\nGYRO_SIGNIFICANT_EVENT_WINDOW_DURATION = ").append(GYRO_SIGNIFICANT_EVENT_WINDOW_DURATION)

                .append("\nEDGE_THRESHOLD = ").append(EDGE_THRESHOLD)
                .append("\nEDGE_MAX_STRIKES = ").append(EDGE_MAX_STRIKES)
                .append("\nEDGE_BEFORE_TURN = ").append(EDGE_BEFORE_TURN)

                .append("\nHIGHLIGHT_ROUTE_BYPASS_THRESHOLD = ").append(HIGHLIGHT_ROUTE_BYPASS_THRESHOLD)
                .append("\nNEIGHBORING_EDGE_INCLUSION_THRESHOLD_STRAIGHT = ").append(NEIGHBORING_EDGE_INCLUSION_THRESHOLD_STRAIGHT)
                .append("\nNEIGHBORING_EDGE_INCLUSION_THRESHOLD_TURN = ").append(NEIGHBORING_EDGE_INCLUSION_THRESHOLD_TURN)
                .append("\nBEACON_HISTORY_MAXAGE_STATIONARY = ").append(BEACON_HISTORY_MAXAGE_STATIONARY)
                .append("\nBEACON_HISTORY_MAXAGE_MOVING = ").append(BEACON_HISTORY_MAXAGE_MOVING)
                .append("\nBEACON_MINSAMPLES_TO_CALCULATE_WALKING = ").append(BEACON_MINSAMPLES_TO_CALCULATE_WALKING)
                .append("\nBEACON_MINSAMPLES_TO_CALCULATE_STATIONARY = ").append(BEACON_MINSAMPLES_TO_CALCULATE_STATIONARY)
                .append("\nBEACON_BLACKOUT_DURATION_LOST_TOP = ").append(BEACON_BLACKOUT_DURATION_LOST_TOP)
                .append("\nBEACON_MIN_TO_ENTER_FLOOR = ").append(BEACON_MIN_TO_ENTER_FLOOR)
                .append("\nBEACON_MIN_TO_STAY_ON_FLOOR = ").append(BEACON_MIN_TO_STAY_ON_FLOOR)
                .append("\nBEACON_FLOORCHANGE_DELAY = ").append(BEACON_FLOORCHANGE_DELAY)
                .append("\nBEACON_HISTORY_MAXAGE_PORTAL = ").append(BEACON_HISTORY_MAXAGE_PORTAL)
                .append("\nBEACON_MINIMAL_STATIONARY_TIME = ").append(BEACON_MINIMAL_STATIONARY_TIME)
                .append("\nMAX_DISTANCE_WHILE_MOVING = ").append(MAX_DISTANCE_WHILE_MOVING)
                .append("\nMAX_DISTANCE_WHILE_STANDING = ").append(MAX_DISTANCE_WHILE_STANDING)
                .append("\nMAX_DISTANCE_TO_TOP_GUESS = ").append(MAX_DISTANCE_TO_TOP_GUESS)
                .append("\nBEACON_MINSAMPLES_TO_CALCULATE = ").append(BEACON_MINSAMPLES_TO_CALCULATE);

        // A blank line precedes each source entry; a set config adds its own bracketed,
        // tab-indented block, so the output nests, e.g. CONFIG_BLE = [ then a tab and active =
        // false, then ].
        if (CONFIG_BLE != null)
            buffer.append("\n\n").append(CONFIG_BLE.toString());
        else
            buffer.append("\n\nCONFIG_BLE = null");
        if (CONFIG_VBLE != null)
            buffer.append("\n\n").append(CONFIG_VBLE.toString());
        else
            buffer.append("\n\nCONFIG_VBLE = null");
        if (CONFIG_CMX != null)
            buffer.append("\n\n").append(CONFIG_CMX.toString());
        else
            buffer.append("\n\nCONFIG_CMX = null");
        if (CONFIG_PRISM != null)
            buffer.append("\n\n").append(CONFIG_PRISM.toString());
        else
            buffer.append("\n\nCONFIG_PRISM = null");
        // The null branch labels this entry CONFIG_SENION, while a set config prints CONFIG_SLY,
        // so searches in logged output have to allow for both names.
        if (CONFIG_SLY != null)
            buffer.append("\n\n").append(CONFIG_SLY.toString());
        else
            buffer.append("\n\nCONFIG_SENION = null" );
        // Closes the outer bracket opened at the start; each nested block has already closed its
        // own.
        buffer.append("\n]");
        return buffer.toString();
    }
}
