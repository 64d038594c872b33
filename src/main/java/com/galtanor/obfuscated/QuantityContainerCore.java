/*
 * Gives each identifier of a QuantityContainer a sequential SerializationId and keeps the mapping
 * in both directions, so other code can refer to quantities by a small integer. The nested
 * Serializer writes an objectId marker, the version and a quantities array of wrappers sorted by
 * id. On reading it collects those fields, validates the marker and version, and rebuilds
 * container and maps from the wrappers' own ids. Ids assigned by the public constructor follow
 * container iteration order, starting at 0.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuantityContainerCore implements JsonSerializable, QuantityIdMapper
{
    /**
     * Written as objectVersion; a rebuilt object keeps this default, which equals the only version
     * validate accepts.
     */
    protected com.galtanor.slutilities.type.Version version = new com.galtanor.slutilities.type.Version("1.0.0");
    private QuantityContainer quantities;
    private Map<SerializationId, BeaconIdentifier> uidToQuantityIdMap;
    private Map<BeaconIdentifier, SerializationId> quantityToUidMap;

    public QuantityContainerCore(QuantityContainer quantities)
    {
        this.quantities = quantities;
        // Needs quantities assigned first, since assignIds iterates it.
        assignIds();
    }

    /**
     * Takes the maps as given, without checking that they mirror each other or match the
     * container.
     */
    protected QuantityContainerCore(QuantityContainer quantities,
                                    Map<SerializationId, BeaconIdentifier> uidToQuantityMap,
                                    Map<BeaconIdentifier, SerializationId> quantityToUidMap)
    {
        this.quantities = quantities;
        this.uidToQuantityIdMap = uidToQuantityMap;
        this.quantityToUidMap = quantityToUidMap;
    }

    private void assignIds()
    {
        uidToQuantityIdMap = new HashMap<>();
        quantityToUidMap = new HashMap<>();
        // For a container with ids A, B, C in insertion order, A gets 0, B gets 1 and C gets 2; an
        // empty container gives two empty maps.
        Integer i = 0;
        for (BeaconIdentifier quantity : quantities)
        {
            SerializationId uId = new SerializationId(i);
            BeaconIdentifier existingQuantity = uidToQuantityIdMap.put(uId, quantity);
            // Either put returning an earlier value means a uid or identifier would be mapped
            // twice, which is reported as RuntimeException instead of replacing the entry.
            if (existingQuantity != null)
            {
                throw new RuntimeException("uid to quantity id mapping error");
            }
            // we assume that in each container a quantity occurs only once
            SerializationId existingUid = quantityToUidMap.put(quantity, uId);
            if (existingUid != null)
            {
                throw new RuntimeException("uid to quantity id mapping error");
            }
            i++;
        }
    }

    public QuantityContainer getQuantities()
    {
        return quantities;
    }

    @Override
    public BeaconIdentifier getBeacon(SerializationId uid)
    {
        // Returns null for a uid that was never assigned, as getId does for an unknown identifier.
        return uidToQuantityIdMap.get(uid);
    }

    @Override
    public SerializationId getId(BeaconIdentifier quantityId)
    {
        return quantityToUidMap.get(quantityId);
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
        final QuantityContainerCore other = (QuantityContainerCore) obj;
        if (quantities == null)
        {
            if (other.quantities != null)
            {
                return false;
            }
        }
        else if ( !quantities.equals(other.quantities))
        {
            return false;
        }
        // Only the uid-to-identifier map is compared, not the reverse map or the version; hashCode
        // uses the same two fields.
        if (uidToQuantityIdMap == null)
        {
            if (other.uidToQuantityIdMap != null)
            {
                return false;
            }
        }
        else if ( !uidToQuantityIdMap.equals(other.uidToQuantityIdMap))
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
        result = prime * result + ((quantities == null) ? 0 : quantities.hashCode());
        result = prime * result + ((uidToQuantityIdMap == null) ? 0 : uidToQuantityIdMap.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        return "QuantityContainerCore [quantities=" + quantities + ", uidToQuantityIdMap=" + uidToQuantityIdMap + "]";
    }


    public static class Serializer extends JsonAdapter<QuantityContainerCore>
    {
        private String objectId = null;
        private com.galtanor.slutilities.type.Version objectVersion = null;
        private List<QuantityWrapper> quantityWrappers = null;

        public QuantityContainerCore build() throws SLIndoorLocationException
        {
            QuantityContainer container = new QuantityContainer();

            Map<SerializationId, BeaconIdentifier> uidToQuantityMap = new HashMap<>();
            // we assume that in each container a quantity occurs only once
            Map<BeaconIdentifier, SerializationId> quantityToUidMap = new HashMap<>();

            // Entries are taken in array order; a repeated uid or identifier overwrites the
            // earlier mapping without error, unlike assignIds.
            for (QuantityWrapper w : quantityWrappers)
            {
                Quantity q = w.getData();
                container.putData(q);
                uidToQuantityMap.put(w.getId(), q.getIdentifier());
                quantityToUidMap.put(q.getIdentifier(), w.getId());
            }

            return new QuantityContainerCore(container, uidToQuantityMap, quantityToUidMap);
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable readable) throws JsonWriteException,
                IOException
        {
            writeContainer(writer, (QuantityContainerCore) readable);
        }

        public void writeContainer(JsonWriter writer, QuantityContainerCore container) throws JsonWriteException,
                IOException
        {
            // The raw newlines only add line breaks to the output; they carry no data.
            writer.writeRaw("\n");
            // Fixed marker that validate requires on reading.
            writer.writeStringField("objectId", "a36a1c89-27a0-4ccf-88da-6c1fabe68e52");
            writer.writeRaw("\n");
            writer.writeStringField("objectVersion", container.version.toString());
            writer.writeRaw("\n");
            writer.writeArrayFieldStart("quantities");
            List<SerializationId> uids = new ArrayList<>(container.uidToQuantityIdMap.keySet());
            // Sorting makes the array order follow the ids rather than HashMap iteration order,
            // which relies on SerializationId being Comparable.
            Collections.sort(uids);
            for (SerializationId uid : uids)
            {
                BeaconIdentifier quantityId = container.uidToQuantityIdMap.get(uid);
                Quantity q = container.quantities.getData(quantityId);
                // The wrapper is built from the container's quantity for the mapped id and written
                // by a fresh QuantityWrapper serializer.
                QuantityWrapper wrapper = q.accept(uid);

                QuantityWrapper.Serializer serializer = new QuantityWrapper.Serializer();
                serializer.writeObject(writer, wrapper);
                writer.writeRaw("\n");
            }
            writer.writeEndArray();
        }

        @Override
        public boolean readField(String jsonFieldName,
                                 JsonReader reader) throws JsonParseException, IOException,
                SLIndoorLocationException, SLIncompatibleVersionException
        {
            if ("objectId".equals(jsonFieldName))
            {
                objectId = reader.getText();
                return true;
            }
            if ("objectVersion".equals(jsonFieldName))
            {
                objectVersion = new com.galtanor.slutilities.type.Version(reader.getText());
                return true;
            }
            if ("quantities".equals(jsonFieldName))
            {
                quantityWrappers = new ArrayList<>();
                // Each nextToken moves to the next array element or to the array end; read takes
                // one wrapper per pass.
                while (reader.nextToken() != JsonToken.END_ARRAY)
                {
                    QuantityWrapper.Serializer serializer = new QuantityWrapper.Serializer();
                    QuantityWrapper q = serializer.read(reader);
                    quantityWrappers.add(q);
                }
                return true;
            }
            // Unhandled fields are skipped, including any nested object or array, and false
            // reports them as not consumed.
            if (reader.getCurrentToken() != null)
            {
                reader.skipChildren();
            }
            return false;
        }

        @Override
        public void validate() throws SLMissingJsonFieldException,
                SLIncompatibleVersionException
        {
            // Marker and version are checked before the quantities, so a foreign or differently
            // versioned document fails with SLIncompatibleVersionException even if its array is
            // missing.
            if (objectId == null)
            {
                throw new SLIncompatibleVersionException("objectId missing");
            }
            if ( !objectId.equals("a36a1c89-27a0-4ccf-88da-6c1fabe68e52"))
            {
                throw new SLIncompatibleVersionException("wrong objectId");
            }
            if (objectVersion == null)
            {
                throw new SLIncompatibleVersionException("objectVersion missing");
            }
            // Only exactly 1.0.0 is accepted, compared with Version.equals.
            com.galtanor.slutilities.type.Version comparison = new com.galtanor.slutilities.type.Version("1.0.0");
            if ( !objectVersion.equals(comparison))
            {
                throw new SLIncompatibleVersionException("wrong objectVersion");
            }
            // An empty quantities array passes; only a missing one fails.
            if (quantityWrappers == null)
            {
                throw new SLMissingJsonFieldException("quantities missing");
            }
        }

        @Override
        public JsonAdapter<QuantityContainerCore> createNew()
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
