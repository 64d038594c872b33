/*
 * Decodes a beacon's status broadcast from manufacturer data into an immutable value and moves
 * that value to and from JSON. parse checks the type byte and minimum length, reads the fixed
 * fields little-endian, and unpacks the settings byte into the status enums through three small
 * lookup tables. serialize hands the instance to the nested adapter, which writes its fields one
 * by one. Reading runs the other way: readField stores each field in the adapter, validate checks
 * the required ones, buildRecord creates the message, and createNew supplies a fresh adapter for
 * each record.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The status message that a beacon of the SDK's own kind sends as manufacturer data:
 * after the company id, a message type byte (1), the 5-byte beacon id, the firmware flags, the mode
 * code, the transmit power index, a settings byte (2 bits each: iOS wake-up message, iBeacon
 * message, name message, rotating id; 0 unknown, 1 on, 2 off), the temperature in 1/100 degrees
 * (int16, little-endian), the battery voltage in mV (uint16) and a message counter (uint32).
 */
public class SenionMessageData implements ScanElement, JsonSerializable {

    /** The company id the messages are sent under. */
    public static final int COMPANY_ID = 0x02F2;
    public static final int MESSAGE_TYPE = 1;
    /**
     * 18 bytes: 1 type, 5 id, 1 flags, 1 mode, 1 power, 1 settings, 2 temperature, 2 voltage and 4
     * counter. parse rejects anything shorter and ignores extra bytes.
     */
    static final int LENGTH = 18;

    /** The beacon's message settings. */
    public static class Settings {

        private final IbeaconMessageStatus ibeaconStatus;
        private final NameMessageStatus nameStatus;

        public Settings(IbeaconMessageStatus ibeaconStatus, NameMessageStatus nameStatus) {
            this.ibeaconStatus = ibeaconStatus;
            this.nameStatus = nameStatus;
        }

        public IbeaconMessageStatus getIbeaconStatus() {
            return ibeaconStatus;
        }

        public NameMessageStatus getNameStatus() {
            return nameStatus;
        }
    }

    /** The iOS wake-up message part. */
    public static class WakeupMessage {

        private final IbeaconMessageStatus status;

        public WakeupMessage(IbeaconMessageStatus status) {
            this.status = status;
        }

        public IbeaconMessageStatus getStatus() {
            return status;
        }
    }

    private final SenionBeaconId id;
    private final double voltage;
    private final double temperature;
    private final byte flags;
    private final BeaconTxPower txPower;
    private final BeaconMode mode;
    private final WakeupMessage wakeupMessage;
    private final Settings settings;
    private final RotatingIdStatus rotatingIdStatus;
    private final long counter;

    /**
     * The boxed arguments are unboxed for the main constructor, so none may be null. The settings,
     * rotating id and counter take their unknown or zero defaults.
     */
    public SenionMessageData(SenionBeaconId id, Double voltage, Double temperature, Byte flags,
                             BeaconTxPower txPower, BeaconMode mode, IbeaconMessageStatus wakeupStatus) {
        this(id, voltage, temperature, flags, txPower, mode, wakeupStatus,
             new Settings(IbeaconMessageStatus.IWM_UNKNOWN, NameMessageStatus.UNKNOWN), RotatingIdStatus.UNKNOWN, 0L);
    }

    public SenionMessageData(SenionBeaconId id, double voltage, double temperature, byte flags,
                             BeaconTxPower txPower, BeaconMode mode, IbeaconMessageStatus wakeupStatus,
                             Settings settings, RotatingIdStatus rotatingIdStatus, long counter) {
        this.id = id;
        this.voltage = voltage;
        this.temperature = temperature;
        this.flags = flags;
        this.txPower = txPower;
        this.mode = mode;
        // Only the wake-up status is passed in; its WakeupMessage wrapper is created here.
        this.wakeupMessage = new WakeupMessage(wakeupStatus);
        this.settings = settings;
        this.rotatingIdStatus = rotatingIdStatus;
        this.counter = counter;
    }

    /**
     * Indexed by a 2-bit field: 0 is unknown, 1 on and 2 off. The unused value 3 also maps to
     * unknown, so every bit pattern has an entry.
     */
    private static final IbeaconMessageStatus[] IWM = {IbeaconMessageStatus.IWM_UNKNOWN,
        IbeaconMessageStatus.IWM_ENABLED, IbeaconMessageStatus.IWM_DISABLED, IbeaconMessageStatus.IWM_UNKNOWN};
    private static final NameMessageStatus[] NAME = {NameMessageStatus.UNKNOWN, NameMessageStatus.ENABLED,
        NameMessageStatus.DISABLED, NameMessageStatus.UNKNOWN};
    private static final RotatingIdStatus[] ROTATING = {RotatingIdStatus.UNKNOWN, RotatingIdStatus.ENABLED,
        RotatingIdStatus.DISABLED, RotatingIdStatus.UNKNOWN};

    /**
     * Parses the manufacturer data after the company id; null when it is not such a message.
     */
    public static SenionMessageData parse(byte[] data, int offset, int length) {
        // The length check comes first, so a too-short input never reads data[offset].
        if (length < LENGTH || data[offset] != MESSAGE_TYPE) {
            return null;
        }
        // The buffer starts at offset, so the first get skips the message type byte already
        // checked.
        ByteBuffer b = ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN);
        b.get();
        byte[] idBytes = new byte[SenionBeaconId.LENGTH];
        b.get(idBytes);
        byte flags = b.get();
        BeaconMode mode = BeaconMode.fromCode(b.get() & 0xff);
        int power = b.get() & 0xff;
        // Power indexes past the known levels are clamped to the last constant instead of
        // throwing, so 200 selects the highest one.
        BeaconTxPower txPower = BeaconTxPower.values()[Math.min(power, BeaconTxPower.values().length - 1)];
        int s = b.get() & 0xff;
        // Signed 16-bit hundredths of a degree: raw 2348 gives 23.48 and raw -150 gives -1.5.
        double temperature = b.getShort() / 100.0;
        // Masked to read unsigned millivolts and divided by 1000, so raw 3000 gives 3.0 and raw
        // 0xFFFF gives 65.535 rather than a negative value.
        double voltage = (b.getShort() & 0xffff) / 1000.0;
        // The mask keeps the counter unsigned: bytes FF FF FF FF give 4294967295, not -1.
        long counter = b.getInt() & 0xffffffffL;
        // Settings bits from low to high are wake-up, iBeacon, name and rotating id. For example,
        // s = 0x19 gives wake-up enabled, iBeacon disabled, name enabled and rotating id unknown.
        return new SenionMessageData(new SenionBeaconId(idBytes), voltage, temperature, flags, txPower, mode,
                                     IWM[s & 3], new Settings(IWM[(s >> 2) & 3], NAME[(s >> 4) & 3]),
                                     ROTATING[(s >> 6) & 3], counter);
    }

    public SenionBeaconId getId() {
        return id;
    }

    public SensorInfo getSensorInfo() {
        // Built anew on each call from the id value and the counter.
        return new SensorInfo(id.getValue(), counter);
    }

    /** The temperature in degrees Celsius. */
    public double getFirstValue() {
        return temperature;
    }

    /** The battery voltage. */
    public double getSecondValue() {
        return voltage;
    }

    /** The firmware flags. */
    public byte getFlags() {
        return flags;
    }

    public BeaconMode getMode() {
        return mode;
    }

    public BeaconTxPower getTxPower() {
        return txPower;
    }

    public WakeupMessage getWakeupMessage() {
        return wakeupMessage;
    }

    public Settings getSettings() {
        return settings;
    }

    public RotatingIdStatus getRotatingIdStatus() {
        return rotatingIdStatus;
    }

    public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
        // Writes fields only, with no braces. JsonWriter rejects field names outside an object, so
        // the caller must already have started one.
        new SenionMessageDataJsonAdapter().write(writer, this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SenionMessageData)) {
            return false;
        }
        SenionMessageData other = (SenionMessageData) o;
        // Transmit power and the status fields are not compared. Double.compare treats NaN as
        // equal to itself and tells 0.0 from -0.0.
        return id.equals(other.id) && counter == other.counter && flags == other.flags && mode == other.mode
               && Double.compare(voltage, other.voltage) == 0 && Double.compare(temperature, other.temperature) == 0;
    }

    @Override
    public int hashCode() {
        // Uses only id and counter, both of which equals compares, so equal messages share a hash.
        return 31 * id.hashCode() + Long.hashCode(counter);
    }

    /** Reads and writes the message's fields as JSON. */
    public static class SenionMessageDataJsonAdapter extends JsonAdapter<SenionMessageData> {

        /**
         * Holds the values read so far for one record. The boxed fields stay null until their
         * field is seen, which validate relies on.
         */
        private String id;
        private Double voltage;
        private Double temperature;
        private Integer flags;
        private BeaconTxPower txPower;
        private BeaconMode mode;
        /**
         * The statuses and the counter default to unknown and zero, so a record may leave them
         * out.
         */
        private IbeaconMessageStatus wakeupStatus = IbeaconMessageStatus.IWM_UNKNOWN;
        private IbeaconMessageStatus ibeaconStatus = IbeaconMessageStatus.IWM_UNKNOWN;
        private NameMessageStatus nameStatus = NameMessageStatus.UNKNOWN;
        private RotatingIdStatus rotatingIdStatus = RotatingIdStatus.UNKNOWN;
        private long counter;

        @Override
        public void write(JsonWriter writer, JsonSerializable value) throws JsonWriteException, IOException {
            SenionMessageData m = (SenionMessageData) value;
            writer.writeStringField("id", m.id.getValue());
            writer.writeNumberField("voltage", m.voltage);
            writer.writeNumberField("temperature", m.temperature);
            // The signed byte is widened, so flags 0xFF is written as -1.
            writer.writeNumberField("flags", (long) m.flags);
            // Enums are written by name() and read back through each enum's fromString.
            writer.writeStringField("txPower", m.txPower.name());
            writer.writeStringField("mode", m.mode.name());
            writer.writeStringField("wakeupStatus", m.wakeupMessage.getStatus().name());
            writer.writeStringField("ibeaconStatus", m.settings.getIbeaconStatus().name());
            writer.writeStringField("nameStatus", m.settings.getNameStatus().name());
            writer.writeStringField("rotatingIdStatus", m.rotatingIdStatus.name());
            writer.writeNumberField("counter", m.counter);
        }

        @Override
        public boolean readField(String name, JsonReader reader) throws JsonParseException, IOException,
                                                                           SLIndoorLocationException, SLIncompatibleVersionException {
            // Returns true when the name was known and its value consumed, and false to leave an
            // unknown field to the caller.
            switch (name) {
                case "id": id = reader.getText(); break;
                case "voltage": voltage = reader.getDoubleValue(); break;
                case "temperature": temperature = reader.getDoubleValue(); break;
                case "flags": flags = reader.getIntValue(); break;
                case "txPower": txPower = BeaconTxPower.fromString(reader.getText()); break;
                case "mode": mode = BeaconMode.fromString(reader.getText()); break;
                case "wakeupStatus": wakeupStatus = IbeaconMessageStatus.fromString(reader.getText()); break;
                case "ibeaconStatus": ibeaconStatus = IbeaconMessageStatus.fromString(reader.getText()); break;
                case "nameStatus": nameStatus = NameMessageStatus.fromString(reader.getText()); break;
                case "rotatingIdStatus": rotatingIdStatus = RotatingIdStatus.fromString(reader.getText()); break;
                case "counter": counter = reader.getLongValue(); break;
                default: return false;
            }
            return true;
        }

        @Override
        public void validate() throws SLIndoorLocationException {
            // The wake-up, iBeacon, name and rotating statuses and the counter are not required.
            if (id == null || voltage == null || temperature == null || flags == null || txPower == null || mode == null) {
                throw new SLMissingJsonFieldException("senionMessageData field is missing");
            }
        }

        @Override
        public JsonAdapter<SenionMessageData> createNew() {
            // A fresh adapter, so values from one record never carry into the next.
            return new SenionMessageDataJsonAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            // Flags is unboxed and narrowed to its low byte, so -1 and 255 both become the byte
            // -1.
            return new SenionMessageData(new SenionBeaconId(id), voltage, temperature, (byte) (int) flags, txPower, mode,
                                         wakeupStatus, new Settings(ibeaconStatus, nameStatus), rotatingIdStatus, counter);
        }
    }
}
