/*
 * Wraps a stream in a DataOutputStream and writes one value per call, turning IOException into
 * UncheckedIOException so that only close declares it. Values carry no type tags, so BinaryReader
 * has to read them back in the same order.
 */
package com.galtanor.obfuscated;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes numbers big-endian, strings as modified UTF-8 after a presence flag, arrays without their
 * length (callers write it first).
 */
public class BinaryWriter {

    private final DataOutputStream out;

    public BinaryWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void writeInt(int value) {
        try {
            out.writeInt(value);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(boolean value) {
        try {
            out.writeBoolean(value);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(double value) {
        try {
            out.writeDouble(value);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(String value) {
        try {
            // The flag comes first: true before a string, and false alone for null, which
            // readString turns back into null.
            out.writeBoolean(value != null);
            if (value != null) {
                // writeUTF fails with UTFDataFormatException when the encoded string is longer
                // than 65535 bytes; that error is wrapped here as well.
                out.writeUTF(value);
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Two bytes per value and no count, so the reader has to get the length some other way.
     */
    public void write(short[] values) {
        try {
            for (short v : values) {
                out.writeShort(v);
            }
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write(byte[] values) {
        try {
            out.write(values);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Flushes and closes the wrapped stream.
     */
    public void close() throws IOException {
        out.close();
    }
}
