/*
 * Holds one snapshot of build and device identification values as a sensor record of kind
 * ANDROID_BUILD, with value-based equality and a JSON mapping. serialize hands the object to a
 * fresh AndroidOsBuildAdapter, whose write emits each field under a snake_case key. Reading goes
 * the other way: the caller feeds one key at a time to readField on an adapter, which fills its
 * own AndroidOsBuild and returns it from buildRecord. The key strings in write and readField must
 * stay identical, or a written record will not read back into the same field.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class AndroidOsBuild implements InitLocationRecord {

    /**
     * All fields are public and mutable and there is no constructor; the adapter fills them one
     * key at a time, and unset ones stay null for strings and 0 for versionSdkInt and time.
     */
    public String buildId;
    public String display;
    public String product;
    public String device;
    public String board;
    public String cpuAbi;
    public String cpuAbi2;
    public String manufacturer;
    public String brand;
    public String model;
    public String bootloader;
    public String hardware;
    public String serial;
    public String versionIncremental;
    public String versionRelease;
    /**
     * Written and read as a JSON integer rather than a string, unlike the neighbouring version
     * fields.
     */
    public int versionSdkInt;
    public String versionCodename;
    public String type;
    public String tags;
    public String fingerprint;
    /**
     * The only long field; it is written with writeLongField and read with getLongValue, so values
     * beyond the int range survive a round trip.
     */
    public long time;
    public String user;
    public String host;

    @Override
    public SensorType getSensorType() {
        // Fixed per class: every AndroidOsBuild reports ANDROID_BUILD whatever its field values.
        return SensorType.ANDROID_BUILD;
    }

    @Override
    public String toString() {
        // Labels use the JSON key spellings (id, cpu_abi, version_sdk_int and so on) rather than
        // the Java field names; a null field prints as the text null, which is how %s formats
        // null.
        return String
                .format("AndroidOSBuild [id=%s, display=%s, product=%s, device=%s, board=%s, cpu_abi=%s, cpu_abi2=%s, manufacturer=%s, brand=%s, model=%s, bootloader=%s, hardware=%s, serial=%s, version_incremental=%s, version_release=%s, version_sdk_int=%s, version_codename=%s, type=%s, tags=%s, fingerprint=%s, time=%s, user=%s, host=%s]",
                        buildId, display, product, device, board, cpuAbi, cpuAbi2, manufacturer, brand, model, bootloader, hardware,
                        serial, versionIncremental, versionRelease, versionSdkInt, versionCodename, type, tags, fingerprint, time, user, host);
    }

    @Override
    public void serialize(JsonWriter writer) throws JsonWriteException, IOException {
        // A new adapter is made on each call, so no state from an earlier read or write carries
        // over; only the field entries are written here, and the enclosing JSON object is neither
        // opened nor closed.
        new AndroidOsBuildAdapter().write(writer, this);
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 fold over all 23 fields, counting null as 0; it must keep
        // covering the same fields that equals compares, or equal objects could hash differently.
        // Because every field is public and mutable, changing one after the object is placed in a
        // hash-based collection changes its hash, and the entry can no longer be found.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((board == null) ? 0 : board.hashCode());
        result = prime * result + ((bootloader == null) ? 0 : bootloader.hashCode());
        result = prime * result + ((brand == null) ? 0 : brand.hashCode());
        result = prime * result + ((cpuAbi == null) ? 0 : cpuAbi.hashCode());
        result = prime * result + ((cpuAbi2 == null) ? 0 : cpuAbi2.hashCode());
        result = prime * result + ((device == null) ? 0 : device.hashCode());
        result = prime * result + ((display == null) ? 0 : display.hashCode());
        result = prime * result + ((fingerprint == null) ? 0 : fingerprint.hashCode());
        result = prime * result + ((hardware == null) ? 0 : hardware.hashCode());
        result = prime * result + ((host == null) ? 0 : host.hashCode());
        result = prime * result + ((buildId == null) ? 0 : buildId.hashCode());
        result = prime * result + ((manufacturer == null) ? 0 : manufacturer.hashCode());
        result = prime * result + ((model == null) ? 0 : model.hashCode());
        result = prime * result + ((product == null) ? 0 : product.hashCode());
        result = prime * result + ((serial == null) ? 0 : serial.hashCode());
        result = prime * result + ((tags == null) ? 0 : tags.hashCode());
        // Folds the 64-bit time into 32 bits by XOR-ing its high and low halves, the same as
        // Long.hashCode; for example, time = 0x0000000100000002 gives 1 ^ 2 = 3.
        result = prime * result + (int) (time ^ (time >>> 32));
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((user == null) ? 0 : user.hashCode());
        result = prime * result + ((versionCodename == null) ? 0 : versionCodename.hashCode());
        result = prime * result + ((versionIncremental == null) ? 0 : versionIncremental.hashCode());
        result = prime * result + ((versionRelease == null) ? 0 : versionRelease.hashCode());
        result = prime * result + versionSdkInt;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Checks identity first, then null, then the exact class; using getClass() rather than
        // instanceof means a subclass instance never equals a plain AndroidOsBuild, which keeps
        // equals symmetric.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Each String field is compared null-safely: both null counts as equal, and only one null
        // counts as different. The primitives time and versionSdkInt are compared with !=. The
        // first mismatch returns false, so field order affects only speed.
        AndroidOsBuild other = (AndroidOsBuild) obj;
        if (board == null) {
            if (other.board != null) {
                return false;
            }
        }
        else if (!board.equals(other.board)) {
            return false;
        }
        if (bootloader == null) {
            if (other.bootloader != null) {
                return false;
            }
        }
        else if (!bootloader.equals(other.bootloader)) {
            return false;
        }
        if (brand == null) {
            if (other.brand != null) {
                return false;
            }
        }
        else if (!brand.equals(other.brand)) {
            return false;
        }
        if (cpuAbi == null) {
            if (other.cpuAbi != null) {
                return false;
            }
        }
        else if (!cpuAbi.equals(other.cpuAbi)) {
            return false;
        }
        if (cpuAbi2 == null) {
            if (other.cpuAbi2 != null) {
                return false;
            }
        }
        else if (!cpuAbi2.equals(other.cpuAbi2)) {
            return false;
        }
        if (device == null) {
            if (other.device != null) {
                return false;
            }
        }
        else if (!device.equals(other.device)) {
            return false;
        }
        if (display == null) {
            if (other.display != null) {
                return false;
            }
        }
        else if (!display.equals(other.display)) {
            return false;
        }
        if (fingerprint == null) {
            if (other.fingerprint != null) {
                return false;
            }
        }
        else if (!fingerprint.equals(other.fingerprint)) {
            return false;
        }
        if (hardware == null) {
            if (other.hardware != null) {
                return false;
            }
        }
        else if (!hardware.equals(other.hardware)) {
            return false;
        }
        if (host == null) {
            if (other.host != null) {
                return false;
            }
        }
        else if (!host.equals(other.host)) {
            return false;
        }
        if (buildId == null) {
            if (other.buildId != null) {
                return false;
            }
        }
        else if (!buildId.equals(other.buildId)) {
            return false;
        }
        if (manufacturer == null) {
            if (other.manufacturer != null) {
                return false;
            }
        }
        else if (!manufacturer.equals(other.manufacturer)) {
            return false;
        }
        if (model == null) {
            if (other.model != null) {
                return false;
            }
        }
        else if (!model.equals(other.model)) {
            return false;
        }
        if (product == null) {
            if (other.product != null) {
                return false;
            }
        }
        else if (!product.equals(other.product)) {
            return false;
        }
        if (serial == null) {
            if (other.serial != null) {
                return false;
            }
        }
        else if (!serial.equals(other.serial)) {
            return false;
        }
        if (tags == null) {
            if (other.tags != null) {
                return false;
            }
        }
        else if (!tags.equals(other.tags)) {
            return false;
        }
        if (time != other.time) {
            return false;
        }
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        }
        else if (!type.equals(other.type)) {
            return false;
        }
        if (user == null) {
            if (other.user != null) {
                return false;
            }
        }
        else if (!user.equals(other.user)) {
            return false;
        }
        if (versionCodename == null) {
            if (other.versionCodename != null) {
                return false;
            }
        }
        else if (!versionCodename.equals(other.versionCodename)) {
            return false;
        }
        if (versionIncremental == null) {
            if (other.versionIncremental != null) {
                return false;
            }
        }
        else if (!versionIncremental.equals(other.versionIncremental)) {
            return false;
        }
        if (versionRelease == null) {
            if (other.versionRelease != null) {
                return false;
            }
        }
        else if (!versionRelease.equals(other.versionRelease)) {
            return false;
        }
        if (versionSdkInt != other.versionSdkInt) {
            return false;
        }
        return true;
    }

    /**
     * Stateful: one adapter fills exactly one AndroidOsBuild through repeated readField calls, so
     * reusing it for a second record would overwrite the first; createNew supplies a fresh one.
     */
    public static class AndroidOsBuildAdapter extends JsonAdapter {

        /**
         * Created along with the adapter and changed in place by readField; getBuild and
         * buildRecord both return this same object.
         */
        private AndroidOsBuild build = new AndroidOsBuild();

        public AndroidOsBuild getBuild() throws SLIndoorLocationException {
            return build;
        }

        @Override
        public void write(JsonWriter writer, JsonSerializable value) throws JsonWriteException, IOException {
            // Bridges the untyped JsonAdapter signature to the typed overload; passing any other
            // JsonSerializable type throws ClassCastException.
            this.write(writer, (AndroidOsBuild) value);
        }

        /**
         * Writes the 23 fields in declaration order without any null check, so how a null string
         * is emitted is up to the writer; the two numbers use the int and long writers so they
         * appear as JSON numbers.
         */
        public void write(JsonWriter writer, AndroidOsBuild value) throws JsonWriteException, IOException {
            writer.writeStringField("id", value.buildId);
            writer.writeStringField("display", value.display);
            writer.writeStringField("product", value.product);
            writer.writeStringField("device", value.device);
            writer.writeStringField("board", value.board);
            writer.writeStringField("cpu_abi", value.cpuAbi);
            writer.writeStringField("cpu_abi2", value.cpuAbi2);
            writer.writeStringField("manufacturer", value.manufacturer);
            writer.writeStringField("brand", value.brand);
            writer.writeStringField("model", value.model);
            writer.writeStringField("bootloader", value.bootloader);
            writer.writeStringField("hardware", value.hardware);
            writer.writeStringField("serial", value.serial);
            writer.writeStringField("version_incremental", value.versionIncremental);
            writer.writeStringField("version_release", value.versionRelease);
            writer.writeIntField("version_sdk_int", value.versionSdkInt);
            writer.writeStringField("version_codename", value.versionCodename);
            writer.writeStringField("type", value.type);
            writer.writeStringField("tags", value.tags);
            writer.writeStringField("fingerprint", value.fingerprint);
            writer.writeLongField("time", value.time);
            writer.writeStringField("user", value.user);
            writer.writeStringField("host", value.host);
        }

        @Override
        public boolean readField(String fieldName, JsonReader reader) throws JsonParseException, IOException, SLIndoorLocationException,
                SLIncompatibleVersionException {
            // Starts true and is cleared only in the final else, so the return value tells the
            // caller whether the key belongs to this record, and unknown keys are left for the
            // caller. A key seen twice overwrites the earlier value.
            boolean fieldMatch = true;
            if ("id".equals(fieldName)) {
                // Text fields take the reader's current token text; note the key is id while the
                // Java field is buildId.
                this.build.buildId = reader.getText();
            }
            else if ("display".equals(fieldName)) {
                this.build.display = reader.getText();
            }
            else if ("product".equals(fieldName)) {
                this.build.product = reader.getText();
            }
            else if ("device".equals(fieldName)) {
                this.build.device = reader.getText();
            }
            else if ("board".equals(fieldName)) {
                this.build.board = reader.getText();
            }
            else if ("cpu_abi".equals(fieldName)) {
                this.build.cpuAbi = reader.getText();
            }
            else if ("cpu_abi2".equals(fieldName)) {
                this.build.cpuAbi2 = reader.getText();
            }
            else if ("manufacturer".equals(fieldName)) {
                this.build.manufacturer = reader.getText();
            }
            else if ("brand".equals(fieldName)) {
                this.build.brand = reader.getText();
            }
            else if ("model".equals(fieldName)) {
                this.build.model = reader.getText();
            }
            else if ("bootloader".equals(fieldName)) {
                this.build.bootloader = reader.getText();
            }
            else if ("hardware".equals(fieldName)) {
                this.build.hardware = reader.getText();
            }
            else if ("serial".equals(fieldName)) {
                this.build.serial = reader.getText();
            }
            else if ("version_incremental".equals(fieldName)) {
                this.build.versionIncremental = reader.getText();
            }
            else if ("version_release".equals(fieldName)) {
                this.build.versionRelease = reader.getText();
            }
            else if ("version_sdk_int".equals(fieldName)) {
                // Read with getIntValue to match writeIntField in write, so this key expects a
                // JSON number.
                this.build.versionSdkInt = reader.getIntValue();
            }
            else if ("version_codename".equals(fieldName)) {
                this.build.versionCodename = reader.getText();
            }
            else if ("type".equals(fieldName)) {
                this.build.type = reader.getText();
            }
            else if ("tags".equals(fieldName)) {
                this.build.tags = reader.getText();
            }
            else if ("fingerprint".equals(fieldName)) {
                this.build.fingerprint = reader.getText();
            }
            else if ("time".equals(fieldName)) {
                // Read as a long to match writeLongField; reading it as an int would truncate
                // large values.
                this.build.time = reader.getLongValue();
            }
            else if ("user".equals(fieldName)) {
                this.build.user = reader.getText();
            }
            else if ("host".equals(fieldName)) {
                this.build.host = reader.getText();
            }
            else {
                fieldMatch = false;
            }
            return fieldMatch;
        }

        /**
         * No key is required: a record missing any key still builds, with null or 0 in the absent
         * fields.
         */
        @Override
        public void validate() throws SLMissingJsonFieldException {
        }

        @Override
        public JsonAdapter<AndroidOsBuild> createNew() {
            // Returns a fresh adapter so each parsed record gets its own AndroidOsBuild instance.
            return new AndroidOsBuildAdapter();
        }

        @Override
        public JsonSerializable buildRecord() throws SLIndoorLocationException {
            return getBuild();
        }
    }

}
