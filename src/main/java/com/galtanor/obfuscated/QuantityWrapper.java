/*
 * Pairs a SerializationId with one Quantity so that a container entry can be written and read as a
 * JSON object with uid, type and data fields. The nested Serializer writes the type's name and
 * lets the quantity write its own data. On reading, it uses the type to choose which quantity
 * adapter parses the data object. validate then checks all three fields and that the declared type
 * matches the parsed quantity's type.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class QuantityWrapper implements JsonSerializable
{
    private SerializationId id;
    private Quantity data;

    public QuantityWrapper(SerializationId id, Quantity data)
    {
        this.id = id;
        this.data = data;
    }

    public QuantityType getType()
    {
        // Delegates to the quantity, so a wrapper with null data throws NullPointerException here.
        return data.getType();
    }

    public Quantity getData()
    {
        return data;
    }

    public SerializationId getId()
    {
        return id;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // Both the quantity and the id must be equal, each allowing null on both sides.
        final QuantityWrapper other = (QuantityWrapper) obj;
        if (data == null)
        {
            if (other.data != null)
            {
                return false;
            }
        }
        else if ( !data.equals(other.data))
        {
            return false;
        }
        if (id == null)
        {
            if (other.id != null)
            {
                return false;
            }
        }
        else if ( !id.equals(other.id))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "QuantityWrapper [uid=" + id + ", data=" + data + "]";
    }


    public static class Serializer extends JsonAdapter<QuantityWrapper>
    {
        /**
         * Fields collected during one read; they start null and stay null for any field not
         * present.
         */
        private SerializationId id;
        private QuantityType type;
        private Quantity data;

        /**
         * Builds from whatever was collected; it does not call validate itself.
         */
        public QuantityWrapper build() throws SLIndoorLocationException
        {
            return new QuantityWrapper(id, data);
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable readable) throws JsonWriteException,
                IOException
        {
            writeWrapper(writer, (QuantityWrapper) readable);
        }

        public void writeWrapper(JsonWriter writer, QuantityWrapper wrapper) throws JsonWriteException,
                IOException
        {
            // Uses the same uid, type and data names that readField accepts; type is written as
            // its name, which fromName matches on reading.
            writer.writeNumberField("uid", wrapper.id.getUid());
            writer.writeStringField("type", wrapper.getType().getName());
            writer.writeObjectFieldStart("data");
            // The quantity writes its own fields inside the data object opened above.
            wrapper.getData().write(writer);
            writer.writeEndObject();
        }

        @Override
        public boolean readField(String jsonFieldName,
                                 JsonReader reader) throws JsonParseException, IOException,
                SLIndoorLocationException, SLIncompatibleVersionException
        {
            if ("uid".equals(jsonFieldName))
            {
                id = new SerializationId(reader.getIntValue());
                return true;
            }
            else if ("type".equals(jsonFieldName))
            {
                try
                {
                    // An unknown type name does not fail the read: it becomes UNDEFINED, and the
                    // data object is later skipped.
                    type = QuantityType.fromName(reader.getText());
                }
                catch (IllegalArgumentException e)
                {
                    type = QuantityType.UNDEFINED;
                }
                return true;
            }
            else if ("data".equals(jsonFieldName))
            {
                // The adapter is chosen from type, so type must appear before data in the JSON;
                // otherwise reading stops with SLIndoorLocationException.
                if (type == null)
                {
                    throw new SLIndoorLocationException("type field is missing!");
                }

                // Each known type has its own adapter, whose result is cast to Quantity; for
                // example, a type of BLE_IBEACON reads data with BeaconQuantity's adapter.
                switch (type)
                {
                    case WIFI_2p4GHz:
                        Wifi2p4Quantity.Wifi2p4GHzAdapter wifi2p4adapter =
                            new Wifi2p4Quantity.Wifi2p4GHzAdapter();
                        data = (Quantity) wifi2p4adapter.read(reader);
                        break;
                    case WIFI_5GHz:
                        Wifi5Quantity.Wifi5GHzAdapter wifi5adapter = new Wifi5Quantity.Wifi5GHzAdapter();
                        data = (Quantity) wifi5adapter.read(reader);
                        break;
                    case WIFI_GENERIC:
                        WifiGenericData.WifiGenericAdapter wifiGenericAdapter =
                            new WifiGenericData.WifiGenericAdapter();
                        data = (Quantity) wifiGenericAdapter.read(reader);
                        break;
                    case BLE_IBEACON:
                        BeaconQuantity.BeaconJsonAdapter beaconAdapter = new BeaconQuantity.BeaconJsonAdapter();
                        data = (Quantity) beaconAdapter.read(reader);
                        break;
                    case BLE_SLGENERIC:
                        GenericSLBeacon.GenericSLBeaconJsonAdapter beaconSLGenericAdapter = new GenericSLBeacon.GenericSLBeaconJsonAdapter();
                        data = (Quantity) beaconSLGenericAdapter.read(reader);
                        break;
                    case BLE_GENERIC:
                        GenericBeacon.GenericBeaconJsonAdapter beaconGenericAdapter = new GenericBeacon.GenericBeaconJsonAdapter();
                        data = (Quantity) beaconGenericAdapter.read(reader);
                        break;
                    case BLE_SENIONBEACON:
                        SenionBeaconQuantity.SenionBeaconQuantityJsonAdapter SenionBeaconAdapter =
                            new SenionBeaconQuantity.SenionBeaconQuantityJsonAdapter();
                        data = (Quantity) SenionBeaconAdapter.read(reader);
                        break;
                    default:
                        // Reached for UNDEFINED: the data object is skipped and replaced by an
                        // UndefinedQuantity so the read can continue.
                        data = new UndefinedQuantity();
                        reader.skipChildren();
                }
                return true;
            }
            else
            {
                return false;
            }
        }

        @Override
        public void validate() throws SLIndoorLocationException,
                SLIncompatibleVersionException
        {
            if (id == null)
            {
                // Checks run in the order uid, type, data, so the first missing one is reported.
                throw new SLMissingJsonFieldException("uid field is missing");
            }
            if (type == null)
            {
                throw new SLMissingJsonFieldException("type field is missing");
            }
            if (data == null)
            {
                throw new SLMissingJsonFieldException("data field is missing");
            }
            // A data object that parsed to a different quantity type than declared is rejected,
            // reported as a missing-field exception.
            if ( !type.equals(data.getType()))
            {
                throw new SLMissingJsonFieldException("log data type mismatch");
            }
        }

        @Override
        public JsonAdapter<QuantityWrapper> createNew()
        {
            return new Serializer();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException
        {
            return build();
        }
    }
}
