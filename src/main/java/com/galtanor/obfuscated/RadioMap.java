/*
 * Collects RadioLink profiles keyed by link id and answers level queries for beacons at network
 * positions by delegating to the owning link's interpolation. The constructor builds a reverse
 * index once, mapping each beacon to the sorted ids of links that carry data for it. pointIndex
 * holds the beacon container used for type checks and JSON ids. The nested RadioMapBuilder reads
 * two forms: a versioned one, with a quantityInfo beacon table followed by quantityData links that
 * reference it by uid, and a legacy radioLinks form with inline beacon strings. It writes only the
 * versioned form.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class RadioMap implements JsonSerializable, RadioMapQuery {
    /**
     * Maps link ids to profiles; the constructor stores the given map without copying it.
     */
    protected Map<LinkId, RadioLink> links;
    /**
     * Derived from links in the constructor only, so changing links afterwards, for example
     * through getLinks, does not update it.
     */
    private Map<BeaconIdentifier, Set<LinkId>> linksByPoint;
    protected QuantityContainer pointIndex;
    /**
     * Written out as objectVersion; equals and hashCode ignore it.
     */
    protected Version version = new Version("4.0.0");

    /**
     * Starts with an empty link map and a beacon container built with DeviceOs.UNDEFINED.
     */
    protected RadioMap() {
        this(new HashMap(), DeviceOs.UNDEFINED);
    }

    public RadioMap(Map<LinkId, RadioLink> links, DeviceOs deviceOs) {
        // Derives the beacon container from the links themselves through QuantityContainer.
        this(links, new QuantityContainer(links, deviceOs));
    }

    public RadioMap(Map<LinkId, RadioLink> links, QuantityContainer quantities) {
        this.links = links;
        this.pointIndex = quantities;
        this.linksByPoint = indexLinksByPoint(links);
    }

    public static List<BeaconIdentifier> extractPoints(Collection<Detection> detections) {
        List<BeaconIdentifier> result = new ArrayList(detections.size());

        for (Detection det : detections) {
            result.add(det.getIdentity());
        }
        return result;
    }

    /**
     * Inverts links into beacon -> link ids, where TreeSet keeps each set sorted by LinkId
     * ordering and ignores repeats. A null map gives an empty index. Example: link 1 with beacons
     * A and B plus link 2 with A gives A -> {1, 2} and B -> {1}.
     */
    static Map<BeaconIdentifier, Set<LinkId>> indexLinksByPoint(Map<LinkId, RadioLink> links) {
        Map<BeaconIdentifier, Set<LinkId>> result = new HashMap();

        if (links != null) {
            for (LinkId linkId : links.keySet()) {
                RadioLink radioLink = links.get(linkId);
                for (BeaconIdentifier pointId : radioLink.getPointIds()) {
                    Set<LinkId> lins = result.get(pointId);
                    if (lins == null) {
                        lins = new TreeSet();
                        lins.add(linkId);
                        result.put(pointId, lins);
                    } else {
                        lins.add(linkId);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works like extractPoints but keeps only identities whose isEnabled is true; detection order
     * is kept and duplicates are not removed.
     */
    public static List<BeaconIdentifier> extractValidPoints(Collection<Detection> detections) {
        List<BeaconIdentifier> result = new ArrayList(detections.size());

        for (Detection actId : detections) {
            if (actId.getIdentity().isEnabled()) {
                result.add(actId.getIdentity());
            }
        }
        return result;
    }

    public static List<BeaconIdentifier> filterValidPoints(Collection<BeaconIdentifier> beaconIds) {
        List<BeaconIdentifier> result = new ArrayList(beaconIds.size());

        for (BeaconIdentifier actId : beaconIds) {
            if(actId.isEnabled()) {
                result.add(actId);
            }
        }
        return result;
    }

    /**
     * The link id must be a key of links.
     */
    public double getLevel(LinkId link, double distance, BeaconIdentifier pointId, boolean allowMissing) {
        RadioLink cur = links.get(link);
        return cur.interpolateLevel(distance, pointId, allowMissing);
    }

    public double getLevelAt(NetPos pos, BeaconIdentifier pointId, boolean allowMissing) {
        return getLevel(pos.getLink(), pos.getDistance(), pointId, allowMissing);
    }

    public RadioLink getLink(LinkId link) {
        return links.get(link);
    }

    @Override
    public List<Pair<BeaconIdentifier, Double>> getPointsAboveLevel(NetPos pos, List<BeaconIdentifier> points, double threshold, boolean allowMissing) {
        List result = new ArrayList();
        for (BeaconIdentifier actId : points) {
            double level = getLevel(pos.getLink(), pos.getDistance(), actId, allowMissing);
            if (level > threshold) {
                result.add(new Pair(actId, level));
            }
        }
        return result;
    }

    public Set<LinkId> getLinkIds() {
        return links.keySet();
    }

    /**
     * Returns the stored set itself, or null for a beacon that appears on no link.
     */
    public Set<LinkId> getLinksOfPoint(BeaconIdentifier id) {
        return linksByPoint.get(id);
    }

    /**
     * A null threshold behaves like getLinksOfPoint, including a possible null result. Otherwise
     * this builds a new set of the links whose highest sample for the beacon is at least
     * threshold.
     */
    public Set<LinkId> getLinksOfPointAbove(BeaconIdentifier id, Double threshold) {
        Set<LinkId> result;
        if (threshold == null) {
            result = this.getLinksOfPoint(id);
        } else {
            // A beacon present on no link has no entry here and gets an empty set.
            Set<LinkId> linkIds = linksByPoint.containsKey(id) ? linksByPoint.get(id) : Collections.<LinkId>emptySet();
            result = new HashSet();
            for (LinkId linkId : linkIds) {
                RadioLink radioLink = links.get(linkId);
                if (radioLink.getMaxLevel(id) >= threshold) {
                    result.add(linkId);
                }
            }
        }
        return result;
    }

    /**
     * Writes the legacy radioLinks array in the map's iteration order, each link in RadioLink's
     * id/n/di/data form; RadioMapBuilder reads it back through its radioLinks branch.
     */
    public void writeTo(JsonWriter jWriter) throws JsonWriteException, IOException {
        jWriter.writeArrayFieldStart("radioLinks");
        for (LinkId linkId : links.keySet()) {
            RadioLink radioLink = links.get(linkId);
            radioLink.writeTo(jWriter);
        }
        jWriter.writeEndArray();
    }

    @Override
    public double[] getLevels(NetPos actPos, List<BeaconIdentifier> points, boolean allowMissing) {
        double[] result = new double[points.size()];
        int i = 0;
        for (BeaconIdentifier actId : points) {
            result[i++] = getLevelAt(actPos, actId, allowMissing);
        }
        return result;
    }

    public List<NetPos> getPositionsOfLink(LinkId linkId) {
        return links.get(linkId).getPositions();
    }

    /**
     * Rebuilds a container from the current links and checks that every beacon in it is also in
     * pointIndex; pointIndex may hold extra beacons. Example: links using A and B pass against
     * pointIndex {A, B, C} but fail against {A}.
     */
    public boolean isIndexConsistent() {
        QuantityContainer compIndex = new QuantityContainer(links, DeviceOs.UNDEFINED);
        Set<BeaconIdentifier> compPoints = compIndex.getBeaconIds();
        Set<BeaconIdentifier> pInd = pointIndex.getBeaconIds();
        return compPoints.size() <= pInd.size() && pInd.containsAll(compPoints);
    }

    @Override
    public List<BeaconIdentifier> getPointsOfLink(LinkId linkId) {
        return new ArrayList(links.get(linkId).getPointIds());
    }

    /**
     * Returns true at the first beacon in pointIndex whose type reports isWifi; an empty index
     * gives false.
     */
    public boolean hasFirstKindPoints() {
        Iterator<BeaconIdentifier> iterator = pointIndex.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType().isWifi()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first beacon in pointIndex whose type reports isBle; an empty index
     * gives false.
     */
    public boolean hasSecondKindPoints() {
        Iterator<BeaconIdentifier> iterator = pointIndex.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType().isBle()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLinks() {
        return links != null && !links.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            RadioMap other = (RadioMap)obj;
            if (pointIndex == null) {
                if (other.pointIndex != null) {
                    return false;
                }
            } else if (!pointIndex.equals(other.pointIndex)) {
                return false;
            }

            if (linksByPoint == null) {
                if (other.linksByPoint != null) {
                    return false;
                }
            } else if (!linksByPoint.equals(other.linksByPoint)) {
                return false;
            }


            if (links == null) {
                if (other.links != null) {
                    return false;
                }
            } else if (!links.equals(other.links)) {
                if (links.keySet().containsAll(other.links.keySet()) == false) {
                    return false;
                }

                if (other.links.keySet().containsAll(links.keySet()) == false) {
                    return false;
                }

                Iterator radioIter = links.keySet().iterator();

                while (radioIter.hasNext()) {
                    LinkId key = (LinkId)radioIter.next();
                    if (links.get(key).equals(other.links.get(key)) == false) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    public Map<LinkId, RadioLink> getLinks() {
        return links;
    }

    @Override
    public List<BeaconIdentifier> getAllPoints() {
        return pointIndex.toList();
    }

    public QuantityContainer getPointIndex() {
        return pointIndex;
    }

    @Override
    public String toString() {
        String res = "";
        if (hasLinks()) {
            res = res + "RadioMap: " + "radio map is available!\n";
            for (LinkId linkId : links.keySet()) {
                res = res + links.get(linkId).toString() + "\n";
            }
        } else {
            res = res + "RadioMap: " + "radio map is not available!\n";
        }
        return res;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        int firstHash = pointIndex == null ? 0 : pointIndex.hashCode();
        hashCode = 31 * hashCode + firstHash;
        firstHash = linksByPoint == null ? 0 : linksByPoint.hashCode();
        hashCode = 31 * hashCode + firstHash ;
        hashCode = hashCode * 31 + (links != null ? links.hashCode() : 0);
        return hashCode;
    }

    /**
     * readField fills these fields as keys arrive. validate then decides which form was read and,
     * for the versioned form, sets pointIndex from quantityInfo, which build needs.
     */
    public static class RadioMapBuilder extends JsonAdapter {
        Map<LinkId, RadioLink> radioLinks = null;
        QuantityContainer pointIndex = null;
        QuantityContainerCore quantityInfo = null;
        String objectId = null;
        Version objectVersion = null;

        public RadioMap build() throws SLIndoorLocationException {
            return new RadioMap(radioLinks, pointIndex);
        }

        @Override
        public void write(JsonWriter jWriter, JsonSerializable jsonSelf) throws JsonWriteException, IOException {
            RadioMap radioMap = (RadioMap)jsonSelf;
            writeRadioMap(jWriter, radioMap);
        }

        /**
         * Writes the versioned form: a fixed objectId, the map's version, the beacon table, then
         * links sorted by id. The same QuantityContainerCore serves as the written table and as
         * every link's uid mapper, so the uids in quantityData refer to entries in quantityInfo.
         */
        public void writeRadioMap(JsonWriter jWriter, RadioMap radioMap) throws JsonWriteException, IOException {
            jWriter.writeRaw("\n");
            // This must equal the constant that validate checks, or reading it back fails with
            // wrong objectId.
            jWriter.writeStringField("objectId", "0addd3f0-c593-46af-bb2d-78c2ac8f6f97");
            jWriter.writeRaw("\n");
            jWriter.writeStringField("objectVersion", radioMap.version.toString());
            jWriter.writeRaw("\n");
            QuantityContainerCore pointInfo = new QuantityContainerCore(radioMap.pointIndex);
            jWriter.writeObjectFieldStart("quantityInfo");
            QuantityContainerCore.Serializer pointInfoBuilder = new QuantityContainerCore.Serializer();
            pointInfoBuilder.writeContainer(jWriter, pointInfo);
            jWriter.writeEndObject();
            jWriter.writeRaw("\n");
            jWriter.writeArrayFieldStart("quantityData");
            List<LinkId> lids = new ArrayList(radioMap.links.keySet());
            Collections.sort(lids);
            RadioLink.RadioLinkBuilder radioLinkBuilder = new RadioLink.RadioLinkBuilder(pointInfo);
            for (LinkId linkId : lids) {
                RadioLink radioLink = radioMap.links.get(linkId);
                radioLinkBuilder.writeObject(jWriter, radioLink);
                jWriter.writeRaw("\n");
            }
            jWriter.writeEndArray();
        }

        @Override
        public boolean readField(String key, JsonReader jReader) throws JsonParseException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            boolean consumed = true;
            if("objectId".equals(key)) {
                objectId = jReader.getText();
            } else if("objectVersion".equals(key)) {
                objectVersion = new Version(jReader.getText());
            } else if ("quantityInfo".equals(key)) {
                QuantityContainerCore.Serializer pointInfoBuilder = new QuantityContainerCore.Serializer();
                quantityInfo = pointInfoBuilder.read(jReader);
            } else if ("quantityData".equals(key)) {
                // LinkedHashMap keeps links in input order, and a repeated link id replaces the
                // earlier link.
                radioLinks = new LinkedHashMap();
                RadioLink radioLink = null;
                JsonToken token = jReader.getCurrentToken();
                if (token != JsonToken.START_ARRAY) {
                    throw new SLJsonProcessingException("Parsing failed, radio map error.");
                } else if (quantityInfo == null) {
                       throw new SLJsonProcessingException("Parsing failed, erronous radio map json representation.");
                } else {
                    for (int i = 0; jReader.nextToken() != JsonToken.END_ARRAY; ++i) {
                        // Caps the number of links at 1000 * 1000 = 1,000,000.
                        if (i >= 1000 * 1000) {
                            throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                        }
                        // A fresh builder per link means no field values carry over from one link
                        // to the next.
                        RadioLink.RadioLinkBuilder radioLinkBuilder = new RadioLink.RadioLinkBuilder(quantityInfo);
                        radioLink = (RadioLink) radioLinkBuilder.read(jReader);
                        radioLinks.put(radioLink.getLinkId(), radioLink);
                    }
                }
            } else if ("radioLinks".equals(key)) {
                // An objectId or objectVersion read before this key makes the legacy form
                // incompatible.
                if (objectId != null || objectVersion != null) {
                    throw new SLIncompatibleVersionException("incompatible radio map object");
                }

                radioLinks = new LinkedHashMap();
                RadioLink radioLink = null;
                // Legacy input has no beacon table, so this fresh container is passed to fromJson
                // to resolve beacon strings and is later used as pointIndex.
                pointIndex = new QuantityContainer();
                JsonToken token = jReader.getCurrentToken();
                if (token != JsonToken.START_ARRAY) {
                    throw new SLJsonProcessingException("Parsing failed, radio map error.");
                } else {
                    for (int i = 0; jReader.nextToken() != JsonToken.END_ARRAY; ++i) {
                        if (i >= 1000 * 1000) {
                            throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
                        }
                        radioLink = RadioLink.fromJson(jReader, pointIndex);
                        radioLinks.put(radioLink.getLinkId(), radioLink);
                    }
                }
            } else {
                consumed = false;
            }
            return consumed;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException, SLIncompatibleVersionException {
            if (objectId != null) {
                if (objectId == null) {
                    throw new SLIncompatibleVersionException("objectId missing");
                } else if (objectId.equals("0addd3f0-c593-46af-bb2d-78c2ac8f6f97") == false) {
                    throw new SLIncompatibleVersionException("wrong objectId");
                } else if (objectVersion == null) {
                    throw new SLIncompatibleVersionException("objectVersion missing");
                } else if (objectVersion.equals(new Version("4.0.0")) == false) {
                    throw new SLIncompatibleVersionException("wrong objectVersion");
                } else if (radioLinks == null) {
                    throw new SLMissingJsonFieldException("radioLinks object is missing");
                } else if (quantityInfo == null) {
                    throw new SLMissingJsonFieldException("quantities object is missing");
                } else {
                    pointIndex = quantityInfo.getQuantities();
                }
            } else if (radioLinks == null) {
                throw new SLMissingJsonFieldException("radioLinks object is missing");
            } else if (pointIndex == null) {
                throw new SLMissingJsonFieldException("quantities object is missing");
            }
        }

        @Override
        public JsonAdapter<RadioMap> createNew() {
            // Returns a fresh builder, so a new read starts with every field null.
            return new RadioMapBuilder();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }
}
