/*
 * Immutable value type for a campaign: a numeric id, name, type, cooldown, start and end times,
 * and an optional time it was last displayed. Equality, hashing and toString cover all seven
 * properties. Instances are made through the nested Builder, whose build() requires every property
 * except lastDisplayedTime and then constructs an AutoValue_Campaign. The constructor rejects a
 * null name, type, startTime or endTime with NullPointerException, so only lastDisplayedTime can
 * be null in an instance.
 */
package com.dorvofen.locationmessaging.entities;

import android.support.annotation.Nullable;

import java.util.Date;

@SuppressWarnings("all")
abstract class $AutoValue_Campaign extends Campaign {

    private final long id;
    private final String name;
    private final Type type;
    private final long cooldown;
    private final Date startTime;
    private final Date endTime;
    /**
     * The only property allowed to be null.
     */
    private final Date lastDisplayedTime;

    $AutoValue_Campaign(
            long id,
            String name,
            Type type,
            long cooldown,
            Date startTime,
            Date endTime,
            @Nullable Date lastDisplayedTime) {
        this.id = id;
        if (name == null) {
            throw new NullPointerException("Null name");
        }
        this.name = name;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        this.cooldown = cooldown;
        if (startTime == null) {
            throw new NullPointerException("Null startTime");
        }
        this.startTime = startTime;
        if (endTime == null) {
            throw new NullPointerException("Null endTime");
        }
        this.endTime = endTime;
        this.lastDisplayedTime = lastDisplayedTime;
    }

    @Override
    public long id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Type type() {
        return type;
    }

    @Override
    public long cooldown() {
        return cooldown;
    }

    @Override
    public Date startTime() {
        return startTime;
    }

    @Override
    public Date endTime() {
        return endTime;
    }

    @Nullable
    @Override
    public Date lastDisplayedTime() {
        return lastDisplayedTime;
    }

    @Override
    public String toString() {
        return "Campaign{"
                + "id=" + id + ", "
                + "name=" + name + ", "
                + "type=" + type + ", "
                + "cooldown=" + cooldown + ", "
                + "startTime=" + startTime + ", "
                + "endTime=" + endTime + ", "
                + "lastDisplayedTime=" + lastDisplayedTime
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any Campaign through its accessors. The id and cooldown use ==, while
        // the object-valued properties use equals.
        if (o instanceof Campaign) {
            Campaign that = (Campaign) o;
            // The lastDisplayedTime is matched null-safely: two nulls are equal, and a null on
            // only one side makes the campaigns unequal.
            return (this.id == that.id())
                    && (this.name.equals(that.name()))
                    && (this.type.equals(that.type()))
                    && (this.cooldown == that.cooldown())
                    && (this.startTime.equals(that.startTime()))
                    && (this.endTime.equals(that.endTime()))
                    && (this.lastDisplayedTime == null ? that.lastDisplayedTime() == null : this.lastDisplayedTime.equals(that.lastDisplayedTime()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR scheme over all seven properties, with a null
        // lastDisplayedTime contributing 0.
        int h = 1;
        h *= 1000003;
        // Folds the 64-bit id into 32 bits: the high half is XORed onto the low half, and the
        // compound ^= keeps only the low 32 bits. For id 0x100000005, this gives 1 ^ 5, which
        // leaves 4.
        h ^= (id >>> 32) ^ id;
        h *= 1000003;
        h ^= this.name.hashCode();
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        // The cooldown is folded into 32 bits the same way as id.
        h ^= (cooldown >>> 32) ^ cooldown;
        h *= 1000003;
        h ^= this.startTime.hashCode();
        h *= 1000003;
        h ^= this.endTime.hashCode();
        h *= 1000003;
        h ^= (lastDisplayedTime == null) ? 0 : this.lastDisplayedTime.hashCode();
        return h;
    }

    static final class Builder extends Campaign.Builder {
        /**
         * The id and cooldown are boxed here so an unset value (null) can be told apart from 0.
         */
        private Long id;
        private String name;
        private Type type;
        private Long cooldown;
        private Date startTime;
        private Date endTime;
        /**
         * Left null when never set, and build() does not require it.
         */
        private Date lastDisplayedTime;
        Builder() {
        }
        Builder(Campaign source) {
            this.id = source.id();
            this.name = source.name();
            this.type = source.type();
            this.cooldown = source.cooldown();
            this.startTime = source.startTime();
            this.endTime = source.endTime();
            this.lastDisplayedTime = source.lastDisplayedTime();
        }
        @Override
        public Campaign.Builder id(long id) {
            this.id = id;
            return this;
        }
        @Override
        public Campaign.Builder name(String name) {
            this.name = name;
            return this;
        }
        @Override
        public Campaign.Builder type(Type type) {
            this.type = type;
            return this;
        }
        @Override
        public Campaign.Builder cooldown(long cooldown) {
            this.cooldown = cooldown;
            return this;
        }
        @Override
        public Campaign.Builder startTime(Date startTime) {
            this.startTime = startTime;
            return this;
        }
        @Override
        public Campaign.Builder endTime(Date endTime) {
            this.endTime = endTime;
            return this;
        }
        @Override
        public Campaign.Builder lastDisplayedTime(@Nullable Date lastDisplayedTime) {
            this.lastDisplayedTime = lastDisplayedTime;
            return this;
        }
        @Override
        public Campaign build() {
            // Every unset required property is appended before the single IllegalStateException is
            // thrown. With only id and cooldown unset, the message is "Missing required
            // properties: id cooldown".
            String missing = "";
            if (this.id == null) {
                missing += " id";
            }
            if (this.name == null) {
                missing += " name";
            }
            if (this.type == null) {
                missing += " type";
            }
            if (this.cooldown == null) {
                missing += " cooldown";
            }
            if (this.startTime == null) {
                missing += " startTime";
            }
            if (this.endTime == null) {
                missing += " endTime";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing id and cooldown cannot fail here because the checks above have already
            // rejected nulls.
            return new AutoValue_Campaign(
                    this.id,
                    this.name,
                    this.type,
                    this.cooldown,
                    this.startTime,
                    this.endTime,
                    this.lastDisplayedTime);
        }
    }

}
