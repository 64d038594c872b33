/*
 * Holds the signal-level profile of one link: for each beacon, an array of numberOfPoints levels
 * sampled every distanceInterval along the link, with defaultValue -150 returned wherever no
 * sample applies. interpolateLevel turns a distance into a level by linear blending between
 * neighbouring samples. getPositions, getMaxDistance and computeMaxLevels work on the same sample
 * grid. fromJson and writeTo/writeFields use the keys id, n, di and beacon strings. The nested
 * RadioLinkBuilder uses linkId and numeric uid references resolved through a QuantityIdMapper, so
 * it needs the same registry for reading and writing.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RadioLink implements JsonSerializable, Comparable {
    private LinkId linkId;
    private int numberOfPoints;
    private double distanceInterval;
    /**
     * Level returned when no sample applies: an unknown beacon, a distance off the link or a
     * failed lookup. computeMaxLevels also starts from it, so it acts as a floor there. equals and
     * hashCode include it.
     */
    private double defaultValue = -150.0D;
    /**
     * Maps each beacon to its samples, where index i lies at distance i * distanceInterval; the
     * constructor stores the given map without copying it.
     */
    private Map<BeaconIdentifier, ScaledShortArray> radioData;
    /**
     * Tolerance that lets distances up to 1e-12 outside [0, getMaxDistance()] clamp to the end
     * samples instead of yielding defaultValue; equals and hashCode ignore it.
     */
    private double epsilon = 1.0E-12D;

    public RadioLink(LinkId linkId, int numberOfPoints, double distanceInterval, Map<BeaconIdentifier, ScaledShortArray> radioData) {
        this.linkId = linkId;
        this.numberOfPoints = numberOfPoints;
        this.distanceInterval = distanceInterval;
        this.radioData = radioData;
    }

    /**
     * Reads one link object whose opening brace the caller has already consumed, and stops at its
     * closing brace. Keys may come in any order, but n must precede data because each levels array
     * is sized from it.
     */
    public static RadioLink fromJson(JsonReader jReader, QuantityContainer quantities) throws IOException, SLJsonProcessingException {
        Integer numberOfPoints = null;
        Double distInterval = null;
        LinkId linkId = null;
        Map<BeaconIdentifier, ScaledShortArray> radioData = new HashMap();
        byte maxNumOfInputs = 10;

        int i;
        for(i = 0; jReader.nextToken() != JsonToken.END_OBJECT; ++i) {
            // Bounds the number of top-level keys at 10 * 1000 = 10000, so a stream that never
            // reaches END_OBJECT cannot keep the loop running indefinitely.
            if (i >= maxNumOfInputs * 1000) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String key = jReader.getCurrentName();
            // Moves from the field name to its value token; for keys other than id, n, di and
            // data, that token is left unused.
            jReader.nextToken();
            if ("id".equals(key)) {
                linkId = new LinkId(jReader.getIntValue());
            } else if ("n".equals(key)) {
                numberOfPoints = jReader.getIntValue();
            } else if ("di".equals(key)) {
                distInterval = jReader.getDoubleValue();
            } else if ("data".equals(key)) {
                // data is an array of {id, levels} objects; each nextToken here lands on an
                // entry's START_OBJECT, or on END_ARRAY after the last entry.
                while(jReader.nextToken() != JsonToken.END_ARRAY) {
                    ScaledShortArray levels = null;
                    BeaconIdentifier cur = null;

                    while(jReader.nextToken() != JsonToken.END_OBJECT) {
                        String inKey = jReader.getCurrentName();
                        jReader.nextToken();
                        if ("id".equals(inKey)) {
                            // The beacon string is resolved through the QuantityContainer the
                            // caller passed in.
                            cur = quantities.getBeaconByString(jReader.getText());
                        } else if ("levels".equals(inKey)) {
                            levels = new ScaledShortArray(numberOfPoints);

                            // Fills the array by position j; since it was sized from n, the JSON
                            // list is expected to hold n values.
                            for(int j = 0; jReader.nextToken() != JsonToken.END_ARRAY; ++j) {
                                levels.setValue(j, jReader.getDoubleValue());
                            }
                        }
                    }

                    // Entries missing either id or levels are dropped, and a repeated beacon
                    // replaces its earlier entry.
                    if ((levels != null) && (cur != null)) {
                        radioData.put(cur, levels);
                    }
                }
            }
        }

        // Required fields are checked in the order n, di, id, so only the first missing one is
        // reported; a missing data key just gives an empty map.
        if (numberOfPoints == null) {
            throw new SLMissingJsonFieldException("n field is missing");
        } else if (distInterval == null) {
            throw new SLMissingJsonFieldException("di field is missing");
        } else if (linkId == null) {
            throw new SLMissingJsonFieldException("id field is missing");
        } else {
            return new RadioLink(linkId, numberOfPoints, distInterval, radioData);
        }
    }

    /**
     * Returns the highest level per sample index among the given beacons. Starting from
     * defaultValue means ids without data, and indices where no beacon exceeds -150, stay at -150.
     * Example: samples [-70, -90] and [-80, -60] give [-70, -60].
     */
    private double[] computeMaxLevels(Collection<BeaconIdentifier> pointIds) {
        double[] maxLevels = new double[numberOfPoints];

        int i;
        for(i = 0; i < numberOfPoints; ++i) {
            maxLevels[i] = defaultValue;
        }

        for (BeaconIdentifier id : pointIds) {
            ScaledShortArray cur = radioData.get(id);
            if (cur != null) {
                double[] curDouble = cur.toDoubleArray();
                for(i = 0; i < numberOfPoints; ++i) {
                    if (maxLevels[i] < curDouble[i]) {
                        maxLevels[i] = curDouble[i];
                    }
                }
            }
        }
        return maxLevels;
    }

    /**
     * Maps a distance along the link to one beacon's level. A zero point count, a zero interval,
     * an unknown beacon, a distance below -epsilon or a distance above getMaxDistance() + epsilon
     * all give defaultValue. Distances at the ends clamp to the first or last sample, and anything
     * in between blends the two neighbouring samples.
     */
    public double interpolateLevel(double distance, BeaconIdentifier id, boolean allowMissing) {
        double level = defaultValue;

        if (numberOfPoints != 0 && distanceInterval != 0.0D) {
            try {
                ScaledShortArray beaconLevel = radioData.get(id);
                if (beaconLevel == null) {
                    return defaultValue;
                }

                double indexDouble;
                int index;
                int indexPlus1;
                double weight;
                interpolation: {
                    double maxDistance = getMaxDistance();
                    // The floor picks the sample at or before the distance; for example, distance
                    // 3.0 with interval 2.0 gives index 1.
                    indexDouble = Math.floor(distance / distanceInterval);

                    index = (int) indexDouble;
                    if (distance < -epsilon) {
                        level = defaultValue;
                    } else if (!(distance <= 0.0D) && !((double) index <= -1.0D)) {
                        if (distance > maxDistance + epsilon) {
                            level = defaultValue;
                        } else if (!(distance >= maxDistance) && !(index >= numberOfPoints - 1)) {
                            double levelCurr = beaconLevel.getValue(index);
                            indexPlus1 = index + 1;
                            double levelNext = beaconLevel.getValue(indexPlus1);
                            // weight is the fraction of the way from sample index to index + 1.
                            // Example: interval 2.0 and distance 3.0 give index 1 and weight 0.5,
                            // so samples -70 and -80 blend to -75.
                            weight = distance / distanceInterval - (double) index;
                            // A weight of exactly 0, meaning the distance falls on a sample, falls
                            // through to levelCurr; every other weight leaves the labeled block
                            // early and skips that assignment.
                            if (!(weight <= 0.0D)) {
                                if (weight >= 1.0D) {
                                    level = levelNext;
                                } else {
                                    // Unless allowMissing is set, a neighbour at or below
                                    // defaultValue makes the result defaultValue instead of a
                                    // blend. For example, -70 and -150 at weight 0.5 give -150
                                    // rather than -110.
                                    if (!allowMissing && (levelCurr <= defaultValue || levelNext <= defaultValue)) {
                                        level = defaultValue;
                                    } else {
                                        level = levelNext * weight + levelCurr * (1.0D - weight);
                                    }
                                }
                                break interpolation;
                            }

                            level = levelCurr;
                        } else {
                            level = beaconLevel.getValue(numberOfPoints - 1);
                        }
                    } else {
                        level = beaconLevel.getValue(0);
                    }
                }

            } catch (Exception e) {
                // Any exception during the lookup is printed and the level falls back to
                // defaultValue, so callers still receive a number.
                e.printStackTrace();
                level = defaultValue;
            }
            return level;
        }
        // Reached only when numberOfPoints or distanceInterval is zero.
        return level;
    }

    /**
     * Returns the highest stored sample as reported by ScaledShortArray.getMaxValue, or
     * defaultValue when this link has no data for the beacon; RadioMap uses it to filter a
     * beacon's links by threshold.
     */
    public double getMaxLevel(BeaconIdentifier id) {
        ScaledShortArray idLevels = radioData.get(id);
        if (idLevels == null) {
            return defaultValue;
        } else {
            return idLevels.getMaxValue();
        }
    }

    public int compareByLinkId(RadioLink other) {
        return getLinkId().compareValue(other.getLinkId());
    }

    /**
     * Creates one position per sample at i * distanceInterval; for example, n 3 and interval 2.5
     * give distances 0, 2.5 and 5.0, the last of which equals getMaxDistance().
     */
    public List<NetPos> getPositions() {
        List<NetPos> netposs = new ArrayList(numberOfPoints);

        for(int i = 0; i < numberOfPoints; ++i) {
            netposs.add(new NetPos(linkId, distanceInterval * (double)i));
        }

        return netposs;
    }

    /**
     * Wraps writeFields in an object, which is the shape fromJson reads back.
     */
    public void writeTo(JsonWriter jWriter) throws JsonWriteException, IOException {
        jWriter.writeStartObject();
        writeFields(jWriter);
        jWriter.writeEndObject();
    }

    @Deprecated
    public double[] getMaxLevels(Collection<BeaconIdentifier> beaconIds) {
        return computeMaxLevels(beaconIds);
    }

    /**
     * Distance of the last sample. For n 0 this is -distanceInterval, but interpolateLevel returns
     * before using it in that case.
     */
    public double getMaxDistance() {
        return (double)(numberOfPoints - 1) * distanceInterval;
    }

    /**
     * Writes the id/n/di/data form that fromJson reads. Beacons are sorted first, so the output
     * order does not depend on HashMap iteration.
     */
    public void writeFields(JsonWriter jWriter) throws JsonWriteException, IOException {
        jWriter.writeNumberField("id", linkId.getBoxedValue().intValue());
        jWriter.writeNumberField("n", numberOfPoints);
        jWriter.writeNumberField("di", distanceInterval);
        // The raw newlines only lay the output out over several lines; a JSON parser treats them
        // as whitespace.
        jWriter.writeRaw("\n");
        jWriter.writeArrayFieldStart("data");
        List<BeaconIdentifier> beaconIds = new ArrayList(radioData.keySet());
        Collections.sort(beaconIds);

        for (BeaconIdentifier actBeacon : beaconIds) {
            jWriter.writeStartObject();
            jWriter.writeStringField("id", actBeacon.asString());
            jWriter.writeArrayFieldStart("levels");
            ScaledShortArray actLevels = radioData.get(actBeacon);
            // Writes as many values as the array holds.
            int arrSize = actLevels.size();

            for(int i = 0; i < arrSize; ++i) {
                jWriter.writeNumber(MathUtils.formatNumber(actLevels.getValue(i), 1));
            }

            jWriter.writeEndArray();
            jWriter.writeEndObject();
            jWriter.writeRaw("\n");
        }

        jWriter.writeEndArray();
    }

    /**
     * Returns radioData's live key-set view, so removals through it change this link.
     */
    public Set<BeaconIdentifier> getPointIds() {
        return radioData.keySet();
    }

    /**
     * Orders links by link id alone, so two links with equal ids compare as 0 even when equals is
     * false; an argument that is not a RadioLink fails the cast with ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        RadioLink anotherRadioLink = (RadioLink) another;
        return this.compareByLinkId(anotherRadioLink);
    }

    public int getNumberOfPoints() {
        return numberOfPoints;
    }

    public double getDistanceInterval() {
        return distanceInterval;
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
            RadioLink other = (RadioLink)obj;
            // doubleToLongBits makes NaN equal to NaN and 0.0 differ from -0.0, which matches
            // hashCode.
            if (Double.doubleToLongBits(defaultValue) != Double.doubleToLongBits(other.defaultValue)) {
                return false;
            } else if (Double.doubleToLongBits(distanceInterval) != Double.doubleToLongBits(other.distanceInterval)) {
                return false;
            } else {
                if (linkId == null) {
                    if (other.linkId != null) {
                        return false;
                    }
                } else if (!linkId.equals(other.linkId)) {
                    return false;
                }

                if (numberOfPoints != other.numberOfPoints) {
                    return false;
                } else if (radioData == null) {
                    if (other.radioData != null) {
                        return false;
                    }
                } else if (!radioData.equals(other.radioData)) {
                    if (!radioData.keySet().containsAll(other.radioData.keySet())) {
                        return false;
                    }

                    if (!other.radioData.keySet().containsAll(radioData.keySet())) {
                        return false;
                    }

                    Iterator radioIter = radioData.keySet().iterator();

                    while (radioIter.hasNext()) {
                        BeaconIdentifier key = (BeaconIdentifier)radioIter.next();
                        if (!radioData.get(key).equals(other.radioData.get(key))) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
    }

    public LinkId getLinkId() {
        return linkId;
    }

    public Map<BeaconIdentifier, ScaledShortArray> getRadioData() {
        return radioData;
    }

    @Override
    public int hashCode() {
        int result = 1;
        long temp = Double.doubleToLongBits(defaultValue);
        result = 31 * result + (int)(temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(distanceInterval);
        result = 31 * result + (int)(temp ^ temp >>> 32);
        result = 31 * result + (linkId == null ? 0 : linkId.hashCode());
        result = 31 * result + numberOfPoints;
        result = 31 * result + (radioData != null ? radioData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String ret = "";

        List<BeaconIdentifier> puids = new ArrayList(radioData.keySet());
        Collections.sort(puids);

        ret = ret + "{";
        for (BeaconIdentifier actId : puids) {
            if (ret.length() > 1) {
                ret = ret + ", ";
            }
            ret = ret + actId.asString() + "=" + radioData.get(actId).toString();
        }

        ret = ret + "}";
        ret = "RadioLink: linkId = " + linkId + ", numberOfPoints = " + numberOfPoints + ", distanceInterval = " + distanceInterval + ", radioData = " + ret + "\n";
        return ret;
    }

    /**
     * JsonAdapter for the newer link form. It writes the key linkId instead of id, and each beacon
     * as a numeric uid taken from pointRegistry instead of its string, so reading needs the
     * registry that wrote the data.
     */
    public static class RadioLinkBuilder extends JsonAdapter {
        private LinkId linkId = null;
        private Integer numberOfPoints = null;
        private Double distanceInterval = null;
        private Map<BeaconIdentifier, ScaledShortArray> radioData;
        private QuantityIdMapper pointRegistry;

        public RadioLinkBuilder(QuantityIdMapper pointRegistry) {
            this.radioData = new HashMap();
            this.pointRegistry = pointRegistry;
        }

        /**
         * Unboxes numberOfPoints and distanceInterval, so validate must succeed before this is
         * called; the builder's own radioData map is handed to the link without copying.
         */
        public RadioLink build() throws SLIndoorLocationException {
            return new RadioLink(linkId, numberOfPoints, distanceInterval, radioData);
        }

        @Override
        public void write(JsonWriter jWriter, JsonSerializable jsonObject) throws JsonWriteException, IOException {
            RadioLink link = (RadioLink)jsonObject;
            this.writeLink(jWriter, link);
        }

        /**
         * Writes only the fields; the enclosing object braces are not written here.
         */
        public void writeLink(JsonWriter jWriter, RadioLink link) throws JsonWriteException, IOException {
            jWriter.writeNumberField("linkId", link.linkId.getBoxedValue().intValue());
            jWriter.writeNumberField("n", link.numberOfPoints);
            jWriter.writeNumberField("di", link.distanceInterval);
            jWriter.writeRaw("\n");
            jWriter.writeArrayFieldStart("data");
            List<BeaconIdentifier> beaconIds = new ArrayList(link.radioData.keySet());
            Collections.sort(beaconIds);

            for (BeaconIdentifier actBeacon : beaconIds) {
                jWriter.writeStartObject();
                // Each beacon must be known to pointRegistry, and its uid replaces the string id
                // that writeFields uses.
                SerializationId serId = pointRegistry.getId(actBeacon);
                ScaledShortArray actLevels = link.radioData.get(actBeacon);
                jWriter.writeNumberField("uid", serId.getUid());
                jWriter.writeArrayFieldStart("levels");
                int arrSize = actLevels.size();

                for(int i = 0; i < arrSize; ++i) {
                    jWriter.writeNumber(MathUtils.formatNumber(actLevels.getValue(i), 1));
                }
                jWriter.writeEndArray();
                jWriter.writeEndObject();
                jWriter.writeRaw("\n");
            }
            jWriter.writeEndArray();
        }

        @Override
        public boolean readField(String key, JsonReader jReader) throws JsonParseException, IOException, SLIndoorLocationException {
            if ("linkId".equals(key)) {
                linkId = new LinkId(jReader.getIntValue());
            } else if ("n".equals(key)) {
                numberOfPoints = jReader.getIntValue();
            } else if ("di".equals(key)) {
                distanceInterval = jReader.getDoubleValue();
            } else {
                if (!"data".equals(key)) {
                    return false;
                }

                while(jReader.nextToken() != JsonToken.END_ARRAY) {
                    BeaconIdentifier cur = null;
                    ScaledShortArray levels = null;
                    // A fresh SerializationId is created for each entry and holds -1 until a uid
                    // is read; the registry then maps it back to a beacon.
                    SerializationId inId = new SerializationId(-1);

                    while(jReader.nextToken() != JsonToken.END_OBJECT) {
                        String inKey = jReader.getCurrentName();
                        jReader.nextToken();
                        if ("uid".equals(inKey)) {
                            inId.setUid(jReader.getIntValue());

                            cur = pointRegistry.getBeacon(inId);
                        } else if ("levels".equals(inKey)) {
                            // Sized from numberOfPoints, so n must be read before data here as
                            // well.
                            levels = new ScaledShortArray(numberOfPoints);

                            for(int j = 0; jReader.nextToken() != JsonToken.END_ARRAY; ++j) {
                                levels.setValue(j, jReader.getDoubleValue());
                            }
                        }
                    }

                    // As in fromJson, incomplete entries are dropped and a repeated beacon
                    // overwrites its earlier entry.
                    if ((levels != null) && (cur != null)) {
                        radioData.put(cur, levels);
                    }
                }
            }
            return true;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (numberOfPoints == null) {
                throw new SLMissingJsonFieldException("n field is missing");
            } else if (distanceInterval == null) {
                throw new SLMissingJsonFieldException("di field is missing");
            } else if (linkId == null) {
                throw new SLMissingJsonFieldException("id field is missing");
            }
        }

        @Override
        public JsonAdapter<RadioLink> createNew() {
            return new RadioLinkBuilder(pointRegistry);
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return build();
        }
    }
}
