/*
 * Wraps a stream in a DataInputStream and reads one value per call; each read rethrows IOException
 * as UncheckedIOException, so only close declares it. Reads must follow the order and lengths of
 * the writes, since the stream marks neither types nor array sizes.
 */
package com.galtanor.obfuscated;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads what {@link BinaryWriter} wrote: big-endian numbers, strings as modified UTF-8 after a
 * presence flag.
 */
public class BinaryReader {

    private final DataInputStream in;

    public BinaryReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public int readInt() {
        try {
            return in.readInt();
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean readBoolean() {
        try {
            return in.readBoolean();
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public double readDouble() {
        try {
            return in.readDouble();
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A string, or null. */
    public String readString() {
        try {
            // A false flag means null was written and no string bytes follow.
            return in.readBoolean() ? in.readUTF() : null;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The count is not in the stream, so the caller passes the one it wrote before; this reads 2
     * bytes per value.
     */
    public short[] readShortArray(int length) {
        try {
            short[] values = new short[length];
            for (int i = 0; i < length; i++) {
                values[i] = in.readShort();
            }
            return values;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public byte[] readBytes(int length) {
        try {
            byte[] values = new byte[length];
            // Ends with an EOFException, wrapped like other failures, when the stream holds fewer
            // than length bytes.
            in.readFully(values);
            return values;
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Closing the DataInputStream also closes the stream it wraps.
     */
    public void close() throws IOException {
        in.close();
    }
}
