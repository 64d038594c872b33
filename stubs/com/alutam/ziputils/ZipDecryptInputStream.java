/*
 * Stand-in for com.alutam.ziputils.ZipDecryptInputStream (not served): a small working replacement
 * written from its caller, core's bundles ZipExtractor, which reads the result with
 * java.util.zip.ZipInputStream. It decrypts entries encrypted with the traditional PKWARE zip
 * encryption and hands on a plain zip stream: each encrypted entry's header loses its encryption
 * flag and the 12-byte encryption header, and its sizes are set to match.
 */
package com.alutam.ziputils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads an encrypted zip and gives the same zip, decrypted.
 */
public class ZipDecryptInputStream extends InputStream {

    private static final int LOCAL_HEADER = 0x04034b50;
    private static final int DATA_DESCRIPTOR = 0x08074b50;
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private enum State { HEADER, DATA, TAIL }

    private final InputStream mIn;
    private final byte[] mPassword;
    private final int[] mKeys = new int[3];
    private State mState = State.HEADER;
    private byte[] mPending;
    private int mPendingPos;
    private long mRemaining;
    private boolean mEncrypted;
    private boolean mDescriptor;

    public ZipDecryptInputStream(InputStream stream, String password) {
        mIn = stream;
        mPassword = password.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public int read() throws IOException {
        while (true) {
            if (mPending != null) {
                if (mPendingPos < mPending.length) {
                    return mPending[mPendingPos++] & 0xff;
                }
                mPending = null;
            }
            switch (mState) {
                case TAIL:
                    return mIn.read();
                case DATA:
                    if (mRemaining > 0) {
                        int b = mIn.read();
                        if (b == -1) {
                            throw new IOException("Unexpected end of zip data");
                        }
                        mRemaining--;
                        return mEncrypted ? decryptByte(b) : b;
                    }
                    mState = State.HEADER;
                    if (mDescriptor) {
                        readDescriptor();
                    }
                    break;
                default:
                    readHeader();
                    break;
            }
        }
    }

    private void readHeader() throws IOException {
        byte[] sig = readFully(4);
        if (sig == null) {
            mState = State.TAIL;
            return;
        }
        if (getInt(sig, 0) != LOCAL_HEADER) {
            // The central directory and the end record follow the entries: handed on as they are.
            mPending = sig;
            mPendingPos = 0;
            mState = State.TAIL;
            return;
        }
        byte[] rest = readFully(26);
        int nameLength = getShort(rest, 22);
        int extraLength = getShort(rest, 24);
        byte[] header = new byte[30 + nameLength + extraLength];
        System.arraycopy(sig, 0, header, 0, 4);
        System.arraycopy(rest, 0, header, 4, 26);
        System.arraycopy(readFully(nameLength + extraLength), 0, header, 30, nameLength + extraLength);

        int flags = getShort(header, 6);
        mEncrypted = (flags & 1) != 0;
        mDescriptor = (flags & 8) != 0;
        long compressedSize = getInt(header, 18) & 0xffffffffL;
        if (mDescriptor && compressedSize == 0) {
            throw new IOException("Entries without sizes in their headers are not supported");
        }
        mRemaining = compressedSize;
        if (mEncrypted) {
            putShort(header, 6, flags & ~1);
            putInt(header, 18, (int) (compressedSize - 12));
            initKeys();
            byte[] encryptionHeader = readFully(12);
            for (byte b : encryptionHeader) {
                decryptByte(b & 0xff);
            }
            mRemaining -= 12;
        }
        mPending = header;
        mPendingPos = 0;
        mState = State.DATA;
    }

    private void readDescriptor() throws IOException {
        byte[] first = readFully(4);
        boolean signed = getInt(first, 0) == DATA_DESCRIPTOR;
        byte[] rest = readFully(signed ? 12 : 8);
        byte[] descriptor = new byte[first.length + rest.length];
        System.arraycopy(first, 0, descriptor, 0, first.length);
        System.arraycopy(rest, 0, descriptor, first.length, rest.length);
        if (mEncrypted) {
            int offset = signed ? 8 : 4;
            putInt(descriptor, offset, getInt(descriptor, offset) - 12);
        }
        mPending = descriptor;
        mPendingPos = 0;
    }

    private void initKeys() {
        mKeys[0] = 0x12345678;
        mKeys[1] = 0x23456789;
        mKeys[2] = 0x34567890;
        for (byte b : mPassword) {
            updateKeys(b & 0xff);
        }
    }

    private void updateKeys(int c) {
        mKeys[0] = crc32(mKeys[0], c);
        mKeys[1] = (mKeys[1] + (mKeys[0] & 0xff)) * 134775813 + 1;
        mKeys[2] = crc32(mKeys[2], mKeys[1] >>> 24);
    }

    private int decryptByte(int c) {
        int temp = (mKeys[2] & 0xffff) | 2;
        int plain = (c ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
        updateKeys(plain);
        return plain;
    }

    private static int crc32(int crc, int b) {
        return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
    }

    /** @return n bytes, or null at the end of the stream before any byte */
    private byte[] readFully(int n) throws IOException {
        byte[] buffer = new byte[n];
        int read = 0;
        while (read < n) {
            int count = mIn.read(buffer, read, n - read);
            if (count == -1) {
                if (read == 0 && n > 0) {
                    return null;
                }
                throw new IOException("Unexpected end of zip stream");
            }
            read += count;
        }
        return buffer;
    }

    private static int getShort(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static int getInt(byte[] b, int off) {
        return getShort(b, off) | getShort(b, off + 2) << 16;
    }

    private static void putShort(byte[] b, int off, int value) {
        b[off] = (byte) value;
        b[off + 1] = (byte) (value >>> 8);
    }

    private static void putInt(byte[] b, int off, int value) {
        putShort(b, off, value);
        putShort(b, off + 2, value >>> 16);
    }

    @Override
    public void close() throws IOException {
        mIn.close();
    }
}
