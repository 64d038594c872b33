/*
 * Static helpers for map points of interest: they build a point for the user's own position,
 * narrow a list of POI types to those a building uses, filter points by a set of types, find a
 * point by id, sort points by name and turn a type description into display text.
 * filterPoiTypesForBuilding returns a Set<PoiType>, and filterPoiForTypes takes one, so its output
 * can feed straight into filterPoiForTypes. Display text comes from a fixed table first, then from
 * a string resource whose name is built from the description, then from the description itself.
 * The only shared mutable state is the 100-entry LRU cache of resource ids, which is read and
 * written only while holding its own lock.
 */
package com.dorvofen.appframework.map.utils;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import com.google.android.gms.maps.model.LatLng;
import com.dorvofen.appframework.map.PwMapManagerBuilder;
import com.dorvofen.appframework.map.R;
import com.dorvofen.mapping.manager.DorvofenMapManager;
import com.dorvofen.mapping.model.Building;
import com.dorvofen.mapping.model.FloorOptions;
import com.dorvofen.mapping.model.PoiType;
import com.dorvofen.mapping.model.PointOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Only static members, and no constructor is declared. The cache below is the only state that
 * lasts across calls, so callers need no setup before using any helper.
 */
public class POIUtils {
    /**
     * Placeholder value for the current location "POI".
     */
    public static final long CURRENT_LOCATION_ID = -2;
    /**
     * Used as the point's name only when no Context is passed to
     * createPointOptionFromCurrentLocation. With a Context, the localized string resource is used
     * instead.
     */
    private static final String CURRENT_LOCATION_STRING = "Current Location";

    /**
     * A cache of the identifiers of POI string resources found by name for a specific POI type description.
     */
    private static final LruCache<String, Integer> POI_DISCOVERY_CACHE = new LruCache<String, Integer>(100);

    /**
     * Returns a PointOptions for where the user is, or null when the map manager is not available
     * or no location can be found. The manager's own current location wins over the location
     * argument. The floor comes from the location's extras if it carries one, else from the
     * current building's selected floor. Context may be null, and then the fixed English name is
     * used.
     */
    public static PointOptions createPointOptionFromCurrentLocation(Context context, Location location) {
        // The manager comes from the PwMapManagerBuilder singleton and can be null, for example
        // before a manager has been built. In that case the method returns null without reading
        // the location argument.
        DorvofenMapManager mapManager = PwMapManagerBuilder.getInstance().getPwMapManager();
        PointOptions myLocationPOIOptions = null;
        if (mapManager != null) {
            // Asking the manager first means a caller's location is only a fallback. A location
            // passed while the manager already has one is ignored.
            Location mylocation = mapManager.getCurrentLocation();
            if (mylocation == null) {
                mylocation = location;
            }

            // If neither source gives a location, myLocationPOIOptions stays null and that null is
            // returned.
            if (mylocation != null) {
                LatLng currentLocation = new LatLng(mylocation.getLatitude(), mylocation.getLongitude());
                // The default floor is read from the current building's selected floor before the
                // extras are checked. So, once a location exists, getCurrentBuilding() and
                // getSelectedFloor() must both return non-null even when the extras will supply
                // the floor.
                long currentFloorId = mapManager.getCurrentBuilding().getSelectedFloor().getId();
                // Both checks are needed: getExtras() can return null, and containsKey guards
                // against reading a default 0 when the key is absent. Example: the selected floor
                // is 5 and the extras hold FloorId 12, so the point gets floor 12; with no extras
                // it stays at 5.
                if (mylocation.getExtras() != null && mylocation.getExtras().containsKey("com.dorvofen.location.LocationExtras.FloorId")) {
                    currentFloorId = mylocation.getExtras().getLong("com.dorvofen.location.LocationExtras.FloorId");
                }
                // Id -2 is the same value as CURRENT_LOCATION_ID, so callers can tell this point
                // apart by comparing against that constant. The floor id is also written as the
                // level, so both fields always hold the same number here.
                myLocationPOIOptions = new PointOptions()
                        .id(-2)
                        .location(currentLocation)
                        .floorId(currentFloorId)
                        .level(currentFloorId)
                        .name(context != null ? context.getString(R.string.appframe__map__current_location) : CURRENT_LOCATION_STRING);
            }
        }

        // Null in two cases only: no map manager, or no location from either the manager or the
        // argument.
        return myLocationPOIOptions;
    }

    /**
     * Returns the types from poiTypes that at least one point in the building uses. Neither
     * argument may be null: poiTypes.size() and building.getFloorOptions() are called without
     * checks. Floors with a null list of points, and a null floor list, simply add nothing.
     */
    public static Set<PoiType> filterPoiTypesForBuilding(List<PoiType> poiTypes, Building building) {
        // Sized from the input list because the result can never hold more types than were passed
        // in.
        Set<PoiType> result = new HashSet<>(poiTypes.size());

        // Builds an id-to-type index so each point's type costs one map lookup instead of a scan
        // of the list. If two PoiType entries share an id, the later one in the list replaces the
        // earlier.
        Map<Long, PoiType> typeIdMap = new HashMap<>();
        for(PoiType type: poiTypes) {
            typeIdMap.put(type.getId(), type);
        }

        // A building with no floor list (null) gives an empty result rather than an error.
        List<FloorOptions> floorOptions = building.getFloorOptions();
        if (floorOptions != null) {
            for(FloorOptions floor: floorOptions) {
                List<PointOptions> pointOptionsList = floor.getPoiOptions();
                if (pointOptionsList != null) {
                    for (PointOptions pointOptions : pointOptionsList) {
                        long poitype = pointOptions.getPoiType();
                        // Type ids of zero or below are skipped, so points without a positive type
                        // never contribute. Example: points with types 3, 3, 0 and 7, with types 3
                        // and 7 in poiTypes, give a set holding just the 3 and 7 objects.
                        if (poitype > 0) {
                            // The type object is looked up by id in the caller's list. An id with
                            // no matching PoiType in poiTypes adds nothing to the result set.
                            PoiType poiType = typeIdMap.get(poitype);
                            if (poiType != null) {
                                result.add(poiType);
                            }
                        }
                    }
                }
            }
        }

        // A HashSet, so each type appears once however many points use it, and iteration order is
        // not that of poiTypes.
        return result;
    }

    /**
     * Keeps the points whose type id belongs to one of the given types, in the order the original
     * collection gives them. A null original returns an empty list. When original is not null,
     * types must not be null, because types.size() is called on it. Example: types {3, 7} applied
     * to points of type 3, 5, 7 and 3 keeps the first, third and fourth.
     */
    public static List<PointOptions> filterPoiForTypes(Collection<PointOptions> original, Set<PoiType> types) {
        ArrayList<PointOptions> result = new ArrayList<>();

        if (original != null) {
            // The ids are collected into a set once so that each point costs one hash lookup.
            // Matching is by id alone, not by PoiType equality.
            Set<Long> poiTypeIdSet = new HashSet<>(types.size());
            for (PoiType type : types) {
                poiTypeIdSet.add(type.getId());
            }

            for (PointOptions poi : original) {
                if (poiTypeIdSet.contains(poi.getPoiType())) {
                    result.add(poi);
                }
            }
        }

        // Always a new list, never null. It is empty when original is null or nothing matches.
        return result;
    }

    /**
     * Gives the display text for a POI type in three steps. First the fixed table in
     * internalGetPOIDescriptionWithLocaleg. Then a string resource named after the description,
     * with its id remembered in POI_DISCOVERY_CACHE. Last, the raw description. The description
     * must be non-null, since the table step calls equalsIgnoreCase on it. The result is therefore
     * never null.
     */
    public static String getPOIDescriptionWithLocale(@NonNull Context context, @NonNull PoiType type) {
        // Runs on every call before the cache is checked, so a description in the fixed table
        // never touches the cache.
        String retVal = internalGetPOIDescriptionWithLocaleg(context, type.getDescription());

        // if no translated PoI description found, try to find the string resource that matches the name
        if (retVal == null) {
            // Lower-casing with Locale.US keeps the key the same on every device locale; under a
            // Turkish locale, for example, "I" would lower-case differently. The key is not
            // trimmed, so "Cafe" and "Cafe " are separate cache entries.
            String key = type.getDescription().toLowerCase(Locale.US);

            // The lock covers the read, the resource search and the put together, so two threads
            // asking for the same new description cannot interleave between the miss and the
            // store. LruCache also changes its recency order on get, so reads are done under the
            // lock as well.
            synchronized (POI_DISCOVERY_CACHE) {
                // check the cache to see if we have done this before
                Integer resourceId = POI_DISCOVERY_CACHE.get(key);
                // A hit means a resource was found for this exact key before, so the search below
                // is skipped.
                if (resourceId != null) {
                    retVal = context.getString(resourceId);

                } else {
                    // Get the string resource id of the string resource for the type.
                    // It should be of the form appframe__map__poi_type_TBD_TBD_TBD_TBD_TBD_TBD_TBD
                    String sanitzedPoiDescription = "appframe__map__poi_type_" + type.getDescription().toLowerCase(Locale.US).trim().replaceAll("[\\W\\d]+", "_");

                    // Resources.getIdentifier returns 0 when no resource of that name and type
                    // exists in the app's package. Any positive value is a real id.
                    Integer resourceId1 = context.getResources().getIdentifier(sanitzedPoiDescription, "string", context.getPackageName());
                    if (resourceId1 > 0) {
                        // If a string resource is found, then cache the key, resource id relation
                        POI_DISCOVERY_CACHE.put(key, resourceId1);
                        retVal = context.getString(resourceId1);

                    } else {
                        // If no resource was found fall back to the default description of the POI type.
                        retVal = type.getDescription();
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Matches the description against a fixed list of English names, ignoring case, and returns
     * the matching string resource, or null when nothing matches. Branches are tried in order and
     * the first match wins, so a name that appears in more than one branch always resolves through
     * its earliest branch. The method is public but marked deprecated, and
     * getPOIDescriptionWithLocale calls it first. type must not be null, because its
     * equalsIgnoreCase is called directly.
     */
    @Deprecated
    public static String internalGetPOIDescriptionWithLocaleg(Context context, String type) {
        String retVal = null;
        // Each test is whole-string equality ignoring case, so "RESTROOM" matches here. Extra
        // spaces around the text, as in " Restroom", do not match, and such a description falls
        // through to null.
        if (type.equalsIgnoreCase("Restroom")) {
            retVal = context.getString(R.string.appframe__map__poi_type_restroom);
        } else if (type.equalsIgnoreCase("Drinking Fountain")) {
            retVal = context.getString(R.string.appframe__map__poi_type_drinking_fountain);
        } else if (type.equalsIgnoreCase("Phone")) {
            retVal = context.getString(R.string.appframe__map__poi_type_phone);
        } else if (type.equalsIgnoreCase("Security Checkpoint")) {
            retVal = context.getString(R.string.appframe__map__poi_type_security_checkpoint);
        } else if (type.equalsIgnoreCase("Information")) {
            retVal = context.getString(R.string.appframe__map__poi_type_information);
        } else if (type.equalsIgnoreCase("Baggage Room")) {
            retVal = context.getString(R.string.appframe__map__poi_type_baggage_room);
        } else if (type.equalsIgnoreCase("Valet")) {
            retVal = context.getString(R.string.appframe__map__poi_type_valet);
        } else if (type.equalsIgnoreCase("Luggage")) {
            retVal = context.getString(R.string.appframe__map__poi_type_luggage);
        } else if (type.equalsIgnoreCase("Ticket Counter")) {
            retVal = context.getString(R.string.appframe__map__poi_type_ticket_counter);
        } else if (type.equalsIgnoreCase("Gate")) {
            retVal = context.getString(R.string.appframe__map__poi_type_gate);
        } else if (type.equalsIgnoreCase("Terminal")) {
            retVal = context.getString(R.string.appframe__map__poi_type_terminal);
        } else if (type.equalsIgnoreCase("First Aid Station")) {
            retVal = context.getString(R.string.appframe__map__poi_type_first_aid_station);
        } else if (type.equalsIgnoreCase("Lost and Found")) {
            retVal = context.getString(R.string.appframe__map__poi_type_lost_and_found);
        } else if (type.equalsIgnoreCase("Luggage Carts")) {
            retVal = context.getString(R.string.appframe__map__poi_type_luggage_carts);
        } else if (type.equalsIgnoreCase("Lockers")) {
            retVal = context.getString(R.string.appframe__map__poi_type_lockers);
        } else if (type.equalsIgnoreCase("Smoking Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_smoking_area);
        } else if (type.equalsIgnoreCase("Airline Lounge")) {
            retVal = context.getString(R.string.appframe__map__poi_type_airline_lounge);
        } else if (type.equalsIgnoreCase("Business Area(s)")) {
            retVal = context.getString(R.string.appframe__map__poi_type_business_area_s_);
        } else if (type.equalsIgnoreCase("Play Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_play_area);
        } else if (type.equalsIgnoreCase("Security Office")) {
            retVal = context.getString(R.string.appframe__map__poi_type_security_office);
        } else if (type.equalsIgnoreCase("Management Office")) {
            retVal = context.getString(R.string.appframe__map__poi_type_management_office);
        } else if (type.equalsIgnoreCase("Food Court")) {
            retVal = context.getString(R.string.appframe__map__poi_type_food_court);
        } else if (type.equalsIgnoreCase("Service Counter")) {
            retVal = context.getString(R.string.appframe__map__poi_type_service_counter);
        } else if (type.equalsIgnoreCase("Cafeteria")) {
            retVal = context.getString(R.string.appframe__map__poi_type_cafeteria);
        } else if (type.equalsIgnoreCase("Waiting Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_waiting_area);
        } else if (type.equalsIgnoreCase("Meeting Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_meeting_area);
        } else if (type.equalsIgnoreCase("Cafe")) {
            retVal = context.getString(R.string.appframe__map__poi_type_cafe);
        } else if (type.equalsIgnoreCase("Conference Room")) {
            retVal = context.getString(R.string.appframe__map__poi_type_conference_room);
        } else if (type.equalsIgnoreCase("Education")) {
            retVal = context.getString(R.string.appframe__map__poi_type_education);
        } else if (type.equalsIgnoreCase("Fitness")) {
            retVal = context.getString(R.string.appframe__map__poi_type_fitness);
        } else if (type.equalsIgnoreCase("Mailroom")) {
            retVal = context.getString(R.string.appframe__map__poi_type_mailroom);
        } else if (type.equalsIgnoreCase("Offices")) {
            retVal = context.getString(R.string.appframe__map__poi_type_offices);
        } else if (type.equalsIgnoreCase("Reception")) {
            retVal = context.getString(R.string.appframe__map__poi_type_reception);
        } else if (type.equalsIgnoreCase("Storage")) {
            retVal = context.getString(R.string.appframe__map__poi_type_storage);
        } else if (type.equalsIgnoreCase("Military Liaison")) {
            retVal = context.getString(R.string.appframe__map__poi_type_military_liaison);
        } else if (type.equalsIgnoreCase("Customs")) {
            retVal = context.getString(R.string.appframe__map__poi_type_customs);
        } else if (type.equalsIgnoreCase("Fast Food")) {
            retVal = context.getString(R.string.appframe__map__poi_type_fast_food);
        } else if (type.equalsIgnoreCase("Charging Station")) {
            retVal = context.getString(R.string.appframe__map__poi_type_charging_station);
        } else if (type.equalsIgnoreCase("Shoe Shine")) {
            retVal = context.getString(R.string.appframe__map__poi_type_shoe_shine);
        } else if (type.equalsIgnoreCase("Massage")) {
            retVal = context.getString(R.string.appframe__map__poi_type_massage);
        } else if (type.equalsIgnoreCase("Spa")) {
            retVal = context.getString(R.string.appframe__map__poi_type_spa);
        } else if (type.equalsIgnoreCase("Vending Machine")) {
            retVal = context.getString(R.string.appframe__map__poi_type_vending_machine);
        } else if (type.equalsIgnoreCase("Defibrillator")) {
            retVal = context.getString(R.string.appframe__map__poi_type_defibrillator);
        } else if (type.equalsIgnoreCase("Nursing Room")) {
            retVal = context.getString(R.string.appframe__map__poi_type_nursing_room);
        } else if (type.equalsIgnoreCase("Pet Relief Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_pet_relief_area);
        } else if (type.equalsIgnoreCase("Flight Monitor")) {
            retVal = context.getString(R.string.appframe__map__poi_type_flight_monitor);
        } else if (type.equalsIgnoreCase("Meditation Room")) {
            retVal = context.getString(R.string.appframe__map__poi_type_meditation_room);
        } else if (type.equalsIgnoreCase("Seating")) {
            retVal = context.getString(R.string.appframe__map__poi_type_seating);
        } else if (type.equalsIgnoreCase("Wheelchair")) {
            retVal = context.getString(R.string.appframe__map__poi_type_wheelchair);
        } else if (type.equalsIgnoreCase("Mail")) {
            retVal = context.getString(R.string.appframe__map__poi_type_mail);
        } else if (type.equalsIgnoreCase("Concourse")) {
            retVal = context.getString(R.string.appframe__map__poi_type_concourse);
        } else if (type.equalsIgnoreCase("Aisle")) {
            retVal = context.getString(R.string.appframe__map__poi_type_aisle);
        } else if (type.equalsIgnoreCase("Amusement Ride")) {
            retVal = context.getString(R.string.appframe__map__poi_type_amusement_ride);
        } else if (type.equalsIgnoreCase("Animal Enclosure")) {
            retVal = context.getString(R.string.appframe__map__poi_type_animal_enclosure);
        } else if (type.equalsIgnoreCase("Aquarium")) {
            retVal = context.getString(R.string.appframe__map__poi_type_aquarium);
        } else if (type.equalsIgnoreCase("Booth")) {
            retVal = context.getString(R.string.appframe__map__poi_type_booth);
        } else if (type.equalsIgnoreCase("Campsite")) {
            retVal = context.getString(R.string.appframe__map__poi_type_campsite);
        } else if (type.equalsIgnoreCase("Woodland")) {
            retVal = context.getString(R.string.appframe__map__poi_type_woodland);
        } else if (type.equalsIgnoreCase("Drop Off Point")) {
            retVal = context.getString(R.string.appframe__map__poi_type_drop_off_point);
        } else if (type.equalsIgnoreCase("Gaming Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_gaming_area);
        } else if (type.equalsIgnoreCase("Grass/Field")) {
            retVal = context.getString(R.string.appframe__map__poi_type_grass_field);
        } else if (type.equalsIgnoreCase("Hotel Room")) {
            retVal = context.getString(R.string.appframe__map__poi_type_hotel_room);
        } else if (type.equalsIgnoreCase("Museum Exhibit")) {
            retVal = context.getString(R.string.appframe__map__poi_type_museum_exhibit);
        } else if (type.equalsIgnoreCase("Pedestrian Path")) {
            retVal = context.getString(R.string.appframe__map__poi_type_pedestrian_path);
        } else if (type.equalsIgnoreCase("Picnic Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_picnic_area);
        } else if (type.equalsIgnoreCase("Sports Field")) {
            retVal = context.getString(R.string.appframe__map__poi_type_sports_field);
        } else if (type.equalsIgnoreCase("Track")) {
            retVal = context.getString(R.string.appframe__map__poi_type_track);
        } else if (type.equalsIgnoreCase("Water Feature")) {
            retVal = context.getString(R.string.appframe__map__poi_type_water_feature);
        } else if (type.equalsIgnoreCase("ATM")) {
            retVal = context.getString(R.string.appframe__map__poi_type_atm);
        } else if (type.equalsIgnoreCase("Marina")) {
            retVal = context.getString(R.string.appframe__map__poi_type_marina);
        } else if (type.equalsIgnoreCase("Airport")) {
            retVal = context.getString(R.string.appframe__map__poi_type_airport);
        } else if (type.equalsIgnoreCase("Business Facility")) {
            retVal = context.getString(R.string.appframe__map__poi_type_business_facility);
        } else if (type.equalsIgnoreCase("Grocery Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_grocery_store);
        } else if (type.equalsIgnoreCase("Auto Dealerships")) {
            retVal = context.getString(R.string.appframe__map__poi_type_auto_dealerships);
        } else if (type.equalsIgnoreCase("Petrol/Gasoline Station")) {
            retVal = context.getString(R.string.appframe__map__poi_type_petrol_gasoline_station);
        } else if (type.equalsIgnoreCase("Motorcycle Dealership")) {
            retVal = context.getString(R.string.appframe__map__poi_type_motorcycle_dealership);
        } else if (type.equalsIgnoreCase("Restaurant")) {
            retVal = context.getString(R.string.appframe__map__poi_type_restaurant);
        } else if (type.equalsIgnoreCase("Nightlife")) {
            retVal = context.getString(R.string.appframe__map__poi_type_nightlife);
        } else if (type.equalsIgnoreCase("Bank")) {
            retVal = context.getString(R.string.appframe__map__poi_type_bank);
        } else if (type.equalsIgnoreCase("Shopping")) {
            retVal = context.getString(R.string.appframe__map__poi_type_shopping);
        } else if (type.equalsIgnoreCase("Hotel")) {
            retVal = context.getString(R.string.appframe__map__poi_type_hotel);
        } else if (type.equalsIgnoreCase("Other Accommodation")) {
            retVal = context.getString(R.string.appframe__map__poi_type_other_accommodation);
        } else if (type.equalsIgnoreCase("Tourist Information")) {
            retVal = context.getString(R.string.appframe__map__poi_type_tourist_information);
        } else if (type.equalsIgnoreCase("Rental Car Agency")) {
            retVal = context.getString(R.string.appframe__map__poi_type_rental_car_agency);
        } else if (type.equalsIgnoreCase("Park & Ride")) {
            retVal = context.getString(R.string.appframe__map__poi_type_park_ride);
        } else if (type.equalsIgnoreCase("Auto Service & Maintenance")) {
            retVal = context.getString(R.string.appframe__map__poi_type_auto_service_maintenance);
        } else if (type.equalsIgnoreCase("Park/Recreation Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_park_recreation_area);
        } else if (type.equalsIgnoreCase("Cinema")) {
            retVal = context.getString(R.string.appframe__map__poi_type_cinema);
        } else if (type.equalsIgnoreCase("Rest Area")) {
            retVal = context.getString(R.string.appframe__map__poi_type_rest_area);
        } else if (type.equalsIgnoreCase("Performing Arts")) {
            retVal = context.getString(R.string.appframe__map__poi_type_performing_arts);
        } else if (type.equalsIgnoreCase("Casino")) {
            retVal = context.getString(R.string.appframe__map__poi_type_casino);
        } else if (type.equalsIgnoreCase("Convention/Exhibition Centre")) {
            retVal = context.getString(R.string.appframe__map__poi_type_convention_exhibition_centre);
        } else if (type.equalsIgnoreCase("Golf Course")) {
            retVal = context.getString(R.string.appframe__map__poi_type_golf_course);
        } else if (type.equalsIgnoreCase("Civic/Community Centre")) {
            retVal = context.getString(R.string.appframe__map__poi_type_civic_community_centre);
        } else if (type.equalsIgnoreCase("Amusement Park")) {
            retVal = context.getString(R.string.appframe__map__poi_type_amusement_park);
        } else if (type.equalsIgnoreCase("Sports Centre")) {
            retVal = context.getString(R.string.appframe__map__poi_type_sports_centre);
        } else if (type.equalsIgnoreCase("Ice Skating Rink")) {
            retVal = context.getString(R.string.appframe__map__poi_type_ice_skating_rink);
        } else if (type.equalsIgnoreCase("Tourist Attraction")) {
            retVal = context.getString(R.string.appframe__map__poi_type_tourist_attraction);
        } else if (type.equalsIgnoreCase("Hospital")) {
            retVal = context.getString(R.string.appframe__map__poi_type_hospital);
        } else if (type.equalsIgnoreCase("Higher Education")) {
            retVal = context.getString(R.string.appframe__map__poi_type_higher_education);
        } else if (type.equalsIgnoreCase("School")) {
            retVal = context.getString(R.string.appframe__map__poi_type_school);
        } else if (type.equalsIgnoreCase("Library")) {
            retVal = context.getString(R.string.appframe__map__poi_type_library);
        } else if (type.equalsIgnoreCase("Museum")) {
            retVal = context.getString(R.string.appframe__map__poi_type_museum);
        } else if (type.equalsIgnoreCase("Automobile Club")) {
            retVal = context.getString(R.string.appframe__map__poi_type_automobile_club);
        } else if (type.equalsIgnoreCase("City Hall")) {
            retVal = context.getString(R.string.appframe__map__poi_type_city_hall);
        } else if (type.equalsIgnoreCase("Police Station")) {
            retVal = context.getString(R.string.appframe__map__poi_type_police_station);
        } else if (type.equalsIgnoreCase("Business Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_business_service);
        } else if (type.equalsIgnoreCase("Other Communication")) {
            retVal = context.getString(R.string.appframe__map__poi_type_other_communication);
        } else if (type.equalsIgnoreCase("Telephone Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_telephone_service);
        } else if (type.equalsIgnoreCase("Cleaning & Laundry")) {
            retVal = context.getString(R.string.appframe__map__poi_type_cleaning_laundry);
        } else if (type.equalsIgnoreCase("Hair & Beauty")) {
            retVal = context.getString(R.string.appframe__map__poi_type_hair_beauty);
        } else if (type.equalsIgnoreCase("Health Care Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_health_care_service);
        } else if (type.equalsIgnoreCase("Photography")) {
            retVal = context.getString(R.string.appframe__map__poi_type_photography);
        } else if (type.equalsIgnoreCase("Video & Game Rental")) {
            retVal = context.getString(R.string.appframe__map__poi_type_video_game_rental);
        } else if (type.equalsIgnoreCase("Storage")) {
            retVal = context.getString(R.string.appframe__map__poi_type_storage);
        } else if (type.equalsIgnoreCase("Tailor & Alteration")) {
            retVal = context.getString(R.string.appframe__map__poi_type_tailor_alteration);
        } else if (type.equalsIgnoreCase("Tax Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_tax_service);
        } else if (type.equalsIgnoreCase("Repair Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_repair_service);
        } else if (type.equalsIgnoreCase("Retirement/Nursing Home")) {
            retVal = context.getString(R.string.appframe__map__poi_type_retirement_nursing_home);
        } else if (type.equalsIgnoreCase("Social Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_social_service);
        } else if (type.equalsIgnoreCase("Utilities")) {
            retVal = context.getString(R.string.appframe__map__poi_type_utilities);
        } else if (type.equalsIgnoreCase("Waste & Sanitary")) {
            retVal = context.getString(R.string.appframe__map__poi_type_waste_sanitary);
        } else if (type.equalsIgnoreCase("Auto Parts")) {
            retVal = context.getString(R.string.appframe__map__poi_type_auto_parts);
        } else if (type.equalsIgnoreCase("Car Wash/Detailing")) {
            retVal = context.getString(R.string.appframe__map__poi_type_car_wash_detailing);
        } else if (type.equalsIgnoreCase("Local Transit")) {
            retVal = context.getString(R.string.appframe__map__poi_type_local_transit);
        } else if (type.equalsIgnoreCase("Travel Agent & Ticketing")) {
            retVal = context.getString(R.string.appframe__map__poi_type_travel_agent_ticketing);
        } else if (type.equalsIgnoreCase("Church")) {
            retVal = context.getString(R.string.appframe__map__poi_type_church);
        } else if (type.equalsIgnoreCase("Government Office")) {
            retVal = context.getString(R.string.appframe__map__poi_type_government_office);
        } else if (type.equalsIgnoreCase("Fire Department")) {
            retVal = context.getString(R.string.appframe__map__poi_type_fire_department);
        } else if (type.equalsIgnoreCase("Post Office")) {
            retVal = context.getString(R.string.appframe__map__poi_type_post_office);
        } else if (type.equalsIgnoreCase("Banquet Hall")) {
            retVal = context.getString(R.string.appframe__map__poi_type_banquet_hall);
        } else if (type.equalsIgnoreCase("Bar or Pub")) {
            retVal = context.getString(R.string.appframe__map__poi_type_bar_or_pub);
        } else if (type.equalsIgnoreCase("Cocktail Lounge")) {
            retVal = context.getString(R.string.appframe__map__poi_type_cocktail_lounge);
        } else if (type.equalsIgnoreCase("Night Club")) {
            retVal = context.getString(R.string.appframe__map__poi_type_night_club);
        } else if (type.equalsIgnoreCase("Convenience Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_convenience_store);
        } else if (type.equalsIgnoreCase("Specialty Food Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_specialty_food_store);
        } else if (type.equalsIgnoreCase("Clothing Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_clothing_store);
        } else if (type.equalsIgnoreCase("Men's Apparel")) {
            retVal = context.getString(R.string.appframe__map__poi_type_men_s_apparel);
        } else if (type.equalsIgnoreCase("Shoe Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_shoe_store);
        } else if (type.equalsIgnoreCase("Specialty Clothing Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_specialty_clothing_store);
        } else if (type.equalsIgnoreCase("Women's Apparel")) {
            retVal = context.getString(R.string.appframe__map__poi_type_women_s_apparel);
        } else if (type.equalsIgnoreCase("Check Cashing Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_check_cashing_service);
        } else if (type.equalsIgnoreCase("Currency Exchange")) {
            retVal = context.getString(R.string.appframe__map__poi_type_currency_exchange);
        } else if (type.equalsIgnoreCase("Money Transferring Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_money_transferring_service);
        } else if (type.equalsIgnoreCase("Department Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_department_store);
        } else if (type.equalsIgnoreCase("Discount Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_discount_store);
        } else if (type.equalsIgnoreCase("Other General Merchandise")) {
            retVal = context.getString(R.string.appframe__map__poi_type_other_general_merchandise);
        } else if (type.equalsIgnoreCase("Variety Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_variety_store);
        } else if (type.equalsIgnoreCase("Garden Centre")) {
            retVal = context.getString(R.string.appframe__map__poi_type_garden_centre);
        } else if (type.equalsIgnoreCase("Glass & Window")) {
            retVal = context.getString(R.string.appframe__map__poi_type_glass_window);
        } else if (type.equalsIgnoreCase("Hardware Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_hardware_store);
        } else if (type.equalsIgnoreCase("Paint")) {
            retVal = context.getString(R.string.appframe__map__poi_type_paint);
        } else if (type.equalsIgnoreCase("Entertainment Electronics")) {
            retVal = context.getString(R.string.appframe__map__poi_type_entertainment_electronics);
        } else if (type.equalsIgnoreCase("Furniture Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_furniture_store);
        } else if (type.equalsIgnoreCase("Major Appliance")) {
            retVal = context.getString(R.string.appframe__map__poi_type_major_appliance);
        } else if (type.equalsIgnoreCase("Home Specialty Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_home_specialty_store);
        } else if (type.equalsIgnoreCase("Computer & Software")) {
            retVal = context.getString(R.string.appframe__map__poi_type_computer_software);
        } else if (type.equalsIgnoreCase("Flowers & Jewelry")) {
            retVal = context.getString(R.string.appframe__map__poi_type_flowers_jewelry);
        } else if (type.equalsIgnoreCase("Gift, Antique, & Art")) {
            retVal = context.getString(R.string.appframe__map__poi_type_gift_antique_art);
        } else if (type.equalsIgnoreCase("Optical")) {
            retVal = context.getString(R.string.appframe__map__poi_type_optical);
        } else if (type.equalsIgnoreCase("Pharmacy")) {
            retVal = context.getString(R.string.appframe__map__poi_type_pharmacy);
        } else if (type.equalsIgnoreCase("Record, CD, & Video")) {
            retVal = context.getString(R.string.appframe__map__poi_type_record_cd_video);
        } else if (type.equalsIgnoreCase("Specialty Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_specialty_store);
        } else if (type.equalsIgnoreCase("Sporting Goods Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_sporting_goods_store);
        } else if (type.equalsIgnoreCase("Wine & Liquor")) {
            retVal = context.getString(R.string.appframe__map__poi_type_wine_liquor);
        } else if (type.equalsIgnoreCase("Boating")) {
            retVal = context.getString(R.string.appframe__map__poi_type_boating);
        } else if (type.equalsIgnoreCase("Theater")) {
            retVal = context.getString(R.string.appframe__map__poi_type_theater);
        } else if (type.equalsIgnoreCase("Health Club")) {
            retVal = context.getString(R.string.appframe__map__poi_type_health_club);
        } else if (type.equalsIgnoreCase("Bowling Alley")) {
            retVal = context.getString(R.string.appframe__map__poi_type_bowling_alley);
        } else if (type.equalsIgnoreCase("Sports Activities")) {
            retVal = context.getString(R.string.appframe__map__poi_type_sports_activities);
        } else if (type.equalsIgnoreCase("Attorney")) {
            retVal = context.getString(R.string.appframe__map__poi_type_attorney);
        } else if (type.equalsIgnoreCase("Dentist")) {
            retVal = context.getString(R.string.appframe__map__poi_type_dentist);
        } else if (type.equalsIgnoreCase("Physician")) {
            retVal = context.getString(R.string.appframe__map__poi_type_physician);
        } else if (type.equalsIgnoreCase("Realtor")) {
            retVal = context.getString(R.string.appframe__map__poi_type_realtor);
        } else if (type.equalsIgnoreCase("Medical Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_medical_service);
        } else if (type.equalsIgnoreCase("Police Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_police_service);
        } else if (type.equalsIgnoreCase("Veterinarian Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_veterinarian_service);
        } else if (type.equalsIgnoreCase("Sporting & Instructional Camp")) {
            retVal = context.getString(R.string.appframe__map__poi_type_sporting_instructional_camp);
        } else if (type.equalsIgnoreCase("Public Restroom")) {
            retVal = context.getString(R.string.appframe__map__poi_type_public_restroom);
        } else if (type.equalsIgnoreCase("Residental Area/Building")) {
            retVal = context.getString(R.string.appframe__map__poi_type_residential_area_building);
        } else if (type.equalsIgnoreCase("Transportation Service")) {
            retVal = context.getString(R.string.appframe__map__poi_type_transportation_service);
        } else if (type.equalsIgnoreCase("Recreation Centre")) {
            retVal = context.getString(R.string.appframe__map__poi_type_recreation_centre);
        } else if (type.equalsIgnoreCase("Military Base")) {
            retVal = context.getString(R.string.appframe__map__poi_type_military_base);
        } else if (type.equalsIgnoreCase("Truck Dealership")) {
            retVal = context.getString(R.string.appframe__map__poi_type_truck_dealership);
        } else if (type.equalsIgnoreCase("Home Improvement & Hardware Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_home_improvement_hardware_store);
        } else if (type.equalsIgnoreCase("Consumer Electronics Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_consumer_electronics_store);
        } else if (type.equalsIgnoreCase("Office Supply & Services Store")) {
            retVal = context.getString(R.string.appframe__map__poi_type_office_supply_services_store);
        } else if (type.equalsIgnoreCase("Taxi Stand")) {
            retVal = context.getString(R.string.appframe__map__poi_type_taxi_stand);
        } else if (type.equalsIgnoreCase("Premium Default")) {
            retVal = context.getString(R.string.appframe__map__poi_type_premium_default);
        } else if (type.equalsIgnoreCase("Place of Worship")) {
            retVal = context.getString(R.string.appframe__map__poi_type_place_of_worship);
        } else if (type.equalsIgnoreCase("Bookstore")) {
            retVal = context.getString(R.string.appframe__map__poi_type_bookstore);
        } else if (type.equalsIgnoreCase("Coffee Shop")) {
            retVal = context.getString(R.string.appframe__map__poi_type_coffee_shop);
        } else if (type.equalsIgnoreCase("Elevator")) {
            retVal = context.getString(R.string.appframe__map__poi_type_elevator);
        }
        // Null tells getPOIDescriptionWithLocale to go on to the resource-name lookup.
        return retVal;
    }

    /**
     * Scans the list in order and returns the first point whose id equals poiId, or null if none
     * does. The list must not be null. With duplicate ids only the earliest is returned. Example:
     * searching for CURRENT_LOCATION_ID (-2) finds a point built by
     * createPointOptionFromCurrentLocation only if it was added to the list.
     */
    public static PointOptions findPointOptionById(long poiId, List<PointOptions> pointOptions) {
        PointOptions foundPoi = null;
        // Linear in the list length, with no index. Repeated lookups over a large list each cost a
        // full scan in the worst case.
        for (PointOptions pointOption : pointOptions) {
            if (poiId == pointOption.getId()) {
                foundPoi = pointOption;
                // Stopping at the first match is what makes the earliest duplicate win.
                break;
            }
        }
        return foundPoi;
    }

    /**
     * Comparator that provides the default sorting behavior of the results by point name, case-insensitive, alphabetically
     */
    public static class PwPointNameComparator implements Comparator<PointOptions> {
        /**
         * Orders points by name ignoring case. Example: "apple" before "Banana", because
         * compareToIgnoreCase compares them as the same case. If either name is null the method
         * returns 0, so that pair counts as equal. A stable sort such as Collections.sort then
         * leaves two such points in their original relative order.
         */
        @Override
        public int compare(PointOptions pwPoint1, PointOptions pwPoint2) {
            return pwPoint1.getName() != null && pwPoint2.getName() != null
                    ? pwPoint1.getName().compareToIgnoreCase(pwPoint2.getName())
                    : 0;
        }
    }

}
