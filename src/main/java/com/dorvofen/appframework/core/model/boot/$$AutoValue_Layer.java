/*
 * Immutable layer record holding a metadata list, a UUID string and a name, all required, read
 * from the JSON keys metadata, uuid and name. The constructor's null checks let equals and
 * hashCode call methods on each field without guards.
 */
package com.dorvofen.appframework.core.model.boot;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_Layer extends Layer {
    private final List<LayerMetadata> metadata;
    private final String UUID;
    private final String name;

    /**
     * Checks run in the order metadata, UUID, name, so the first null among them names the
     * exception. An empty metadata list is allowed.
     */
    $$AutoValue_Layer(List<LayerMetadata> metadata, String UUID, String name) {
        if (metadata == null) {
            throw new NullPointerException("Null metadata");
        }
        this.metadata = metadata;
        if (UUID == null) {
            throw new NullPointerException("Null UUID");
        }
        this.UUID = UUID;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
    }

    @SerializedName("metadata")
    @Override
    public List<LayerMetadata> getMetadata() {
        return metadata;
    }

    @SerializedName("uuid")
    @Override
    public String getUUID() {
        return UUID;
    }

    @SerializedName("name")
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Layer{"
                + "metadata=" + metadata + ", "
                + "UUID=" + UUID + ", "
                + "name=" + name
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Layer) {
            Layer that = (Layer) o;
            // The metadata list compares element by element in order, using LayerMetadata's own
            // equals.
            return (this.metadata.equals(that.getMetadata()))
                    && (this.UUID.equals(that.getUUID()))
                    && (this.name.equals(that.getName()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For fields m, u and n the hash is ((1000003 ^ m) * 1000003 ^ u) * 1000003 ^ n, wrapping
        // on int overflow.
        int h = 1;
        h *= 1000003;
        h ^= metadata.hashCode();
        h *= 1000003;
        h ^= UUID.hashCode();
        h *= 1000003;
        h ^= name.hashCode();
        return h;
    }
}
