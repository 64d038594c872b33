/*
 * Holds the immutable state of a MessageMetadata: an optional id, a campaignId, and a key and
 * value that are required. Unlike Message, the constructor itself rejects a null key or value with
 * a NullPointerException. The nested Builder reports an unset campaignId, key or value with an
 * IllegalStateException before that constructor runs. Equality and hashing cover all four fields.
 */
package com.dorvofen.locationmessaging.entities;

import android.support.annotation.Nullable;

abstract class $AutoValue_MessageMetadata extends MessageMetadata {

  private final Long id;
  private final long campaignId;
  private final String key;
  private final String value;

  /**
   * Key is checked before value, so when both are null the exception names key.
   */
  $AutoValue_MessageMetadata(
      @Nullable Long id,
      long campaignId,
      String key,
      String value) {
    this.id = id;
    this.campaignId = campaignId;
    if (key == null) {
      throw new NullPointerException("Null key");
    }
    this.key = key;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  @Nullable public Long id() {
    return id;
  }

  @Override
  public long campaignId() {
    return campaignId;
  }

  @Override
  public String key() {
    return key;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "MessageMetadata{"
        + "id=" + id + ", "
        + "campaignId=" + campaignId + ", "
        + "key=" + key + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MessageMetadata) {
      MessageMetadata that = (MessageMetadata) o;
      // id may be null and is compared null-safely. key and value can never be null here, so
      // equals is called on them directly.
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && (this.campaignId == that.campaignId())
           && (this.key.equals(that.key()))
           && (this.value.equals(that.value()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-and-XOR scheme as Message, with a null id contributing 0.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (int) ((campaignId >>> 32) ^ campaignId);
    h *= 1000003;
    h ^= key.hashCode();
    h *= 1000003;
    h ^= value.hashCode();
    return h;
  }

  static final class Builder extends MessageMetadata.Builder {
    /**
     * id is optional and build() does not check it. campaignId is boxed only so build() can see
     * whether it was set.
     */
    private Long id;
    private Long campaignId;
    private String key;
    private String value;
    Builder() {
    }
    Builder(MessageMetadata source) {
      this.id = source.id();
      this.campaignId = source.campaignId();
      this.key = source.key();
      this.value = source.value();
    }
    @Override
    public MessageMetadata.Builder id(@Nullable Long id) {
      this.id = id;
      return this;
    }
    @Override
    public MessageMetadata.Builder campaignId(long campaignId) {
      this.campaignId = campaignId;
      return this;
    }
    @Override
    public MessageMetadata.Builder key(String key) {
      this.key = key;
      return this;
    }
    @Override
    public MessageMetadata.Builder value(String value) {
      this.value = value;
      return this;
    }
    @Override
    public MessageMetadata build() {
      // Collects the names of unset required properties. For example, setting only key gives
      // "Missing required properties: campaignId value".
      String missing = "";
      if (this.campaignId == null) {
        missing += " campaignId";
      }
      if (this.key == null) {
        missing += " key";
      }
      if (this.value == null) {
        missing += " value";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MessageMetadata(
          this.id,
          this.campaignId,
          this.key,
          this.value);
    }
  }

}
