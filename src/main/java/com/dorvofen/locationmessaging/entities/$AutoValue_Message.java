/*
 * Holds the immutable state of a Message: nine values fixed at construction, returned by
 * accessors, and compared, hashed and printed field by field. The subclass AutoValue_Message adds
 * Parcel support on top of these fields. The nested Builder collects values in mutable fields and
 * boxes the three primitives, so an unset one stays null. Its build() refuses to create a Message
 * until campaignId, hasExtras and isRead have all been given. The five strings and the metadata
 * list may stay null.
 */
package com.dorvofen.locationmessaging.entities;

import android.support.annotation.Nullable;

import java.util.List;

abstract class $AutoValue_Message extends Message {

  private final long campaignId;
  private final String campaignType;
  private final String notificationTitle;
  private final String notificationMessage;
  private final String promotionTitle;
  private final String promotionMessage;
  private final boolean hasExtras;
  private final boolean isRead;
  private final List<MessageMetadata> metadata;

  /**
   * Package-private and reached through the subclass constructor. It stores each argument as
   * given, with no checks, so null is accepted for every reference field.
   */
  $AutoValue_Message(
      long campaignId,
      @Nullable String campaignType,
      @Nullable String notificationTitle,
      @Nullable String notificationMessage,
      @Nullable String promotionTitle,
      @Nullable String promotionMessage,
      boolean hasExtras,
      boolean isRead,
      @Nullable List<MessageMetadata> metadata) {
    this.campaignId = campaignId;
    this.campaignType = campaignType;
    this.notificationTitle = notificationTitle;
    this.notificationMessage = notificationMessage;
    this.promotionTitle = promotionTitle;
    this.promotionMessage = promotionMessage;
    this.hasExtras = hasExtras;
    this.isRead = isRead;
    this.metadata = metadata;
  }

  @Override
  public long campaignId() {
    return campaignId;
  }

  @Override
  @Nullable public String campaignType() {
    return campaignType;
  }

  @Override
  @Nullable public String notificationTitle() {
    return notificationTitle;
  }

  @Override
  @Nullable public String notificationMessage() {
    return notificationMessage;
  }

  @Override
  @Nullable public String promotionTitle() {
    return promotionTitle;
  }

  @Override
  @Nullable public String promotionMessage() {
    return promotionMessage;
  }

  @Override
  public boolean hasExtras() {
    return hasExtras;
  }

  @Override
  public boolean isRead() {
    return isRead;
  }

  @Override
  @Nullable public List<MessageMetadata> metadata() {
    return metadata;
  }

  @Override
  public String toString() {
    // Prints the fields in declaration order. A null field shows as the text null, and metadata
    // uses the list's own toString.
    return "Message{"
        + "campaignId=" + campaignId + ", "
        + "campaignType=" + campaignType + ", "
        + "notificationTitle=" + notificationTitle + ", "
        + "notificationMessage=" + notificationMessage + ", "
        + "promotionTitle=" + promotionTitle + ", "
        + "promotionMessage=" + promotionMessage + ", "
        + "hasExtras=" + hasExtras + ", "
        + "isRead=" + isRead + ", "
        + "metadata=" + metadata
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // A reference match short-cuts the field-by-field comparison below.
    if (o == this) {
      return true;
    }
    // Matches any Message, not only this class, because the other side is read through its
    // accessors. The object's runtime class is not compared.
    if (o instanceof Message) {
      Message that = (Message) o;
      // Primitives are compared with ==. Each reference field is compared null-safely, so two
      // nulls count as equal and a null never equals a non-null.
      return (this.campaignId == that.campaignId())
           && ((this.campaignType == null) ? (that.campaignType() == null) : this.campaignType.equals(that.campaignType()))
           && ((this.notificationTitle == null) ? (that.notificationTitle() == null) : this.notificationTitle.equals(that.notificationTitle()))
           && ((this.notificationMessage == null) ? (that.notificationMessage() == null) : this.notificationMessage.equals(that.notificationMessage()))
           && ((this.promotionTitle == null) ? (that.promotionTitle() == null) : this.promotionTitle.equals(that.promotionTitle()))
           && ((this.promotionMessage == null) ? (that.promotionMessage() == null) : this.promotionMessage.equals(that.promotionMessage()))
           && (this.hasExtras == that.hasExtras())
           && (this.isRead == that.isRead())
           && ((this.metadata == null) ? (that.metadata() == null) : this.metadata.equals(that.metadata()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in the same order as equals: for each one, the running value is multiplied
    // by 1000003 and the field's hash is XORed in. Equal Messages therefore get equal hashes, and
    // a null field contributes 0.
    int h = 1;
    h *= 1000003;
    // Folds the high 32 bits of campaignId onto the low ones before the int cast, the same folding
    // Long.hashCode uses. For example, campaignId 1L<<32 becomes (1L<<32)|1, which casts to 1.
    h ^= (int) ((campaignId >>> 32) ^ campaignId);
    h *= 1000003;
    h ^= (campaignType == null) ? 0 : campaignType.hashCode();
    h *= 1000003;
    h ^= (notificationTitle == null) ? 0 : notificationTitle.hashCode();
    h *= 1000003;
    h ^= (notificationMessage == null) ? 0 : notificationMessage.hashCode();
    h *= 1000003;
    h ^= (promotionTitle == null) ? 0 : promotionTitle.hashCode();
    h *= 1000003;
    h ^= (promotionMessage == null) ? 0 : promotionMessage.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= hasExtras ? 1231 : 1237;
    h *= 1000003;
    h ^= isRead ? 1231 : 1237;
    h *= 1000003;
    h ^= (metadata == null) ? 0 : metadata.hashCode();
    return h;
  }

  static final class Builder extends Message.Builder {
    /**
     * Boxed types let build() tell an unset required value (null) from one that was set.
     */
    private Long campaignId;
    private String campaignType;
    private String notificationTitle;
    private String notificationMessage;
    private String promotionTitle;
    private String promotionMessage;
    private Boolean hasExtras;
    private Boolean isRead;
    private List<MessageMetadata> metadata;
    Builder() {
    }
    /**
     * Fills every field from an existing Message through its accessors, so a builder made this way
     * passes build() without further calls.
     */
    Builder(Message source) {
      this.campaignId = source.campaignId();
      this.campaignType = source.campaignType();
      this.notificationTitle = source.notificationTitle();
      this.notificationMessage = source.notificationMessage();
      this.promotionTitle = source.promotionTitle();
      this.promotionMessage = source.promotionMessage();
      this.hasExtras = source.hasExtras();
      this.isRead = source.isRead();
      this.metadata = source.metadata();
    }
    /**
     * Each setter overwrites any earlier value and returns this for chaining. Calling one twice
     * keeps the last value.
     */
    @Override
    public Message.Builder campaignId(long campaignId) {
      this.campaignId = campaignId;
      return this;
    }
    @Override
    public Message.Builder campaignType(@Nullable String campaignType) {
      this.campaignType = campaignType;
      return this;
    }
    @Override
    public Message.Builder notificationTitle(@Nullable String notificationTitle) {
      this.notificationTitle = notificationTitle;
      return this;
    }
    @Override
    public Message.Builder notificationMessage(@Nullable String notificationMessage) {
      this.notificationMessage = notificationMessage;
      return this;
    }
    @Override
    public Message.Builder promotionTitle(@Nullable String promotionTitle) {
      this.promotionTitle = promotionTitle;
      return this;
    }
    @Override
    public Message.Builder promotionMessage(@Nullable String promotionMessage) {
      this.promotionMessage = promotionMessage;
      return this;
    }
    @Override
    public Message.Builder hasExtras(boolean hasExtras) {
      this.hasExtras = hasExtras;
      return this;
    }
    @Override
    public Message.Builder isRead(boolean isRead) {
      this.isRead = isRead;
      return this;
    }
    @Override
    public Message.Builder metadata(@Nullable List<MessageMetadata> metadata) {
      this.metadata = metadata;
      return this;
    }
    @Override
    public Message build() {
      // Each unset required property appends its name. For example, if campaignId and isRead were
      // never set, the exception reads "Missing required properties: campaignId isRead".
      String missing = "";
      if (this.campaignId == null) {
        missing += " campaignId";
      }
      if (this.hasExtras == null) {
        missing += " hasExtras";
      }
      if (this.isRead == null) {
        missing += " isRead";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The three required values are unboxed here, and the checks above guarantee that none of
      // them is null.
      return new AutoValue_Message(
          this.campaignId,
          this.campaignType,
          this.notificationTitle,
          this.notificationMessage,
          this.promotionTitle,
          this.promotionMessage,
          this.hasExtras,
          this.isRead,
          this.metadata);
    }
  }

}
