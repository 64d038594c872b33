package com.dorvofen.azul.wrapper;

public class BeaconSpec {
    public int id;  // internal id for beacon

    public String name;
    public long floorId;
    public int floorLevel;
    public double lat;
    public double lon;

    // first identifier.  Year, makerID, etc.
    public String id1;

    // second identifier.  Major, endpointID, etc.
    public String id2;

    //third identifier.  Minor.
    public String id3;

    //average RSSI received at one meter from the beacon
    public float avgRSSIAtOneMeter;

    //height at which the beacon is deployed
    public float deployementHeight;

    //flag to differentiate if the beacon is a portal beacon or not
    public boolean isPortalBeacon;

    /**
     * Private constructor; instances are only built by other code, such as getObserverableBeacons
     * in AzulWrapper. Note that deployment height comes before the one-meter RSSI in the parameter
     * order.
     */
    private BeaconSpec(int _id, String _name, long _floorId, int _floorLevel, double _lat, double _lon, String _id1, String _id2, String _id3,  float _deployementHeight,
                       float _avgRSSIAtOneMeter, boolean _isPortalBeacon) {
        id = _id;
        name = _name;
        floorId = _floorId;
        floorLevel = _floorLevel;
        lat = _lat;
        lon = _lon;
        id1 =_id1;
        id2 =_id2;
        id3 = _id3;
        deployementHeight = _deployementHeight;

        avgRSSIAtOneMeter = _avgRSSIAtOneMeter;
        this.isPortalBeacon = _isPortalBeacon;
    }
}
