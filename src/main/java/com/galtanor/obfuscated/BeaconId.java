/*
 * Holds a BLE identifier made of a uuid and integer major and minor values, with a string form
 * "minor_major_uuid" in which minor and major are 4-digit lower-case hex. Instances come from the
 * field constructors, from the string constructor or its null-returning parse, or from the nested
 * Serializer, which collects the JSON fields one by one and then interns the built id through
 * BeaconIdentifierCache. The hash is computed once at construction, and equality compares uuid,
 * major and minor.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class BeaconId extends BeaconIdentifier
{
    /**
     * Class-wide switch that starts false; changing it changes what isEnabled reports for every
     * BeaconId at once.
     */
    public static boolean enabled = false;
    public static final QuantityType TYPE = QuantityType.BLE_IBEACON;

    private final Uuid uuid;

    private final Integer major;

    private final Integer minor;

    private final int hash;

    public BeaconId(Uuid uuid, Integer major, Integer minor)
    {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.hash = computeHash();

        if (major == null || minor == null)
        {
            throw new IllegalArgumentException("major/minor in BeaconId cannot be null");
        }
    }

    public BeaconId(String uuid, Integer major, Integer minor)
    {
        this(new Uuid(uuid), major, minor);
    }

    /**
     * Parses the form produced by toIdString: split on underscore, hex minor first, then hex
     * major, then the uuid; for example "000a_0001_<uuid>" gives minor 10 and major 1. Parts after
     * the third are ignored.
     */
    public BeaconId(String idString) throws SLIndoorLocationException
    {
        try
        {
            final String[] splits = idString.split("_");
            minor = Integer.parseInt(splits[0], 16);
            major = Integer.parseInt(splits[1], 16);
            uuid = new Uuid(splits[2]);
            hash = computeHash();
        }
        catch (Exception e)
        {
            // Any failure, such as a null string, fewer than three parts, bad hex or a uuid the
            // Uuid constructor rejects, is reported as SLIndoorLocationException.
            throw new SLIndoorLocationException("Cannon create BeaconId, invalid id string " + idString);
        }
    }

    /**
     * For callers that prefer null to an exception: any string the constructor rejects gives null.
     */
    public static BeaconId parse(final String idString)
    {
        BeaconId id = null;
        try
        {
            id = new BeaconId(idString);
        }
        catch (Exception e)
        {
            // an invalid id string yields null
        }
        return id;
    }

    /**
     * Converts integer to 4 digit lower case hex number, signalizing value absence as "XXXX".
     */
    public static String hexPart(final Integer value)
    {
        if (value == null)
        {
            return "XXXX";
        }
        // toHexString gives no leading zeros, so the value is right-aligned in width 4 and the
        // spaces become zeros: 10 gives "a", then "   a", then "000a". Values above 0xffff keep
        // all their digits, and negatives come out as 8 digits because toHexString treats them as
        // unsigned.
        return String.format("%4s", Integer.toHexString(value)).replace(" ", "0");
    }

    /**
     * Builds id string from major, minor and uuid values.
     */
    public static String toIdString(final String uuid, final Integer major, final Integer minor)
    {
        // Minor comes first, then major, in the order the string constructor reads them; hexPart
        // output is already lower case apart from the XXXX marker for null.
        return hexPart(minor) + "_" + hexPart(major) + "_" + uuid.toLowerCase();
    }

    private int computeHash()
    {
        // Concatenates the uuid value with decimal major and minor, so different pairs can share a
        // hash, for example major 1 with minor 23 and major 12 with minor 3; equals still tells
        // them apart field by field.
        return (uuid.getValue() + major + minor).hashCode();
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public QuantityType getType()
    {
        return TYPE;
    }

    public String getUuidString()
    {
        return uuid.toUuidString().toLowerCase();
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    @Override
    public boolean equals(Object that)
    {
        if (this == that)
        {
            return true;
        }
        else if (that instanceof BeaconId)
        {
            final BeaconId other = (BeaconId) that;
            return this.uuid.equals(other.uuid) && this.major.equals(other.major) && this.minor.equals(other.minor);
        }
        else
        {
            return false;
        }
    }

    @Override
    public BeaconId toBeaconId()
    {
        return this;
    }

    @Override
    public SLBeaconName toSLBeaconName()
    {
        // Only ids whose uuid equals SLBeaconName.proximityUuid have a major/minor-only name; any
        // other uuid gives null, which callers such as BeaconTypeFilter check for.
        if ( !uuid.equals(SLBeaconName.proximityUuid))
        {
            return null;
        }
        return BeaconIdentifierCache.intern(new SLBeaconName(major, minor));
    }

    @Override
    public String asString()
    {
        return toIdString(uuid.getValue(), major, minor);
    }

    @Override
    public int hashCode()
    {
        return hash;
    }

    @Override
    protected String sortKey()
    {
        // Same parts as asString but without separators; because hexPart pads to 4 digits, string
        // order for values up to 0xffff sorts by minor, then major, then uuid.
        return hexPart(minor) + hexPart(major) + uuid.toUuidString().toLowerCase();
    }

    @Override
    public String toString()
    {
        return verbose
            ? super.toString()
            : "BeaconId [uuid=" + uuid.toUuidString().toLowerCase() + ", major=" + major + ", minor=" + minor + "]";
    }

    public static class Serializer extends JsonAdapter<BeaconId>
    {
        private Uuid uuid = null;
        private Integer major = null;
        private Integer minor = null;

        public BeaconId build() throws SLIndoorLocationException
        {
            // Uses the field constructor, which throws IllegalArgumentException if major or minor
            // is still null, and passes the result through the identifier cache.
            return BeaconIdentifierCache.intern(new BeaconId(uuid, major, minor));
        }


        @Override
        public void write(JsonWriter writer, JsonSerializable readable) throws JsonWriteException,
                IOException
        {
            writeBeaconId(writer, (BeaconId) readable);
        }

        public void writeBeaconId(JsonWriter writer, BeaconId id) throws JsonWriteException,
                IOException
        {
            writer.writeStringField("uuid", id.uuid.toUuidString().toLowerCase());
            writer.writeNumberField("major", id.major.intValue());
            writer.writeNumberField("minor", id.minor.intValue());
        }

        @Override
        public boolean readField(String jsonFieldName, JsonReader reader) throws IOException,
                SLJsonProcessingException
        {
            if ("uuid".equals(jsonFieldName))
            {
                try
                {
                    uuid = new Uuid(reader.getText());
                }
                catch (IllegalArgumentException e)
                {
                    throw new SLJsonProcessingException("BeaconId: uuid could not be parsed!");
                }
            }
            else if ("major".equals(jsonFieldName))
            {
                major = reader.getIntValue();
            }
            else if ("minor".equals(jsonFieldName))
            {
                minor = reader.getIntValue();
            }
            else
            {
                return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException
        {
            if (uuid == null)
            {
                throw new SLMissingJsonFieldException("uuid field is missing");
            }
            if (major == null)
            {
                throw new SLMissingJsonFieldException("major field is missing");
            }
            if (minor == null)
            {
                throw new SLMissingJsonFieldException("minor field is missing");
            }
        }

        @Override
        public JsonAdapter<BeaconId> createNew()
        {
            // A fresh Serializer has all three fields null, so a read does not see values left
            // over from an earlier one.
            return new Serializer();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException
        {
            return build();
        }
    }
}
