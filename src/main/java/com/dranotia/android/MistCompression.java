/*
 * Turns a JSON request into a compact byte payload. getCompressedStream encodes the JSON as UTF-8,
 * gzips it through compress, drops the gzip header and puts a one-byte marker in front, recording
 * both sizes in static fields. compress wraps the standard gzip output stream, and decompress
 * turns a complete gzip stream back into a String. The two size fields are shared static state, so
 * each getCompressedStream call overwrites the values left by the one before it.
 */
package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

class MistCompression {
    private static final String tag = "MistCompression";
    /**
     * Byte count of the UTF-8 JSON text from the latest getCompressedStream call, taken before
     * compression.
     */
    protected static long uncompressedLength;
    /**
     * Length of the latest framed payload, marker byte included, so it equals the gzip output
     * length minus 9 (10 header bytes dropped, 1 marker added).
     */
    protected static long compressedLength;
    private static final Deflater defalter = new Deflater(Deflater.BEST_COMPRESSION, false);

    /**
     * The result is marker 0x01 followed by the gzip output from byte 10 onward: the deflate data
     * plus gzip's 8-byte trailer (CRC32 and input size). For example, a 40-byte gzip result keeps
     * 30 bytes and becomes 31 with the marker.
     */
    protected static byte[] getCompressedStream(JSONObject requestData) {
        byte[] message = null;
        try {
            message = requestData.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            if(MSTCentralManager.ERROR)MistLog.e("MistCompression", "UnsupportedEncodingExcepion in getting uncompressed message byte array "+ignored.getMessage());
        }
        uncompressedLength = message.length;
        byte header = 0x01;
        byte[] gzip = null;
        try {
            gzip = compress(message);
        } catch (IOException e) {
            if(MSTCentralManager.ERROR)MistLog.e("MistCompression", "IOException in compressing "+e.getMessage());
        }
        // Strip the 10-byte gzip header and prefix a single marker byte
        gzip = Arrays.copyOfRange(gzip, 10, gzip.length);
        // The extra slot at index 0 holds the marker, and the arraycopy shifts the gzip body to
        // start at index 1.
        byte[] compressedByteStream = new byte[1 + gzip.length];
        compressedByteStream[0] = header;
        System.arraycopy(gzip, 0, compressedByteStream, 1, gzip.length);
        if (compressedByteStream != null) {
            compressedLength = compressedByteStream.length;
        }
        return compressedByteStream;
    }

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();


    /**
     * Uses the platform default charset, not the UTF-8 that getCompressedStream uses, so non-ASCII
     * text can give different bytes here.
     */
    public static byte[] compress(String str) throws IOException {
        return compress(str.getBytes());
    }

    /**
     * The input length is only the starting capacity of the output buffer, which grows as needed.
     */
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(data.length);
        GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
        gzipStream.write(data);
        // Closing the gzip stream finishes the deflate data and writes the trailer, so it must
        // happen before toByteArray or the bytes would be an incomplete stream.
        gzipStream.close();
        byte[] compressedData = byteStream.toByteArray();
        byteStream.close();
        if(MSTCentralManager.VERBOSE)MistLog.v("MistCompression", "Uncompressed: " + Arrays.toString(data));
        if(MSTCentralManager.VERBOSE)MistLog.v("MistCompression", "Compressed: " + Arrays.toString(compressedData));
        return compressedData;
    }

    /**
     * Expects a complete gzip stream with its header, so output of getCompressedStream cannot be
     * passed in directly. Bytes are read 32 at a time and decoded together with the platform default charset.
     */
    public static String decompress(byte[] compressedBytes) throws IOException {

        ByteArrayInputStream is = new ByteArrayInputStream(compressedBytes);

        GZIPInputStream gis = new GZIPInputStream(is, 32);
        StringBuilder string = new StringBuilder();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[32];
        int bytesRead;

        while ((bytesRead = gis.read(data)) != -1) {
            buffer.write(data, 0, bytesRead);
        }
        // All chunks are gathered before decoding, so a multi-byte character split across two
        // 32-byte reads is still decoded as one character.
        string.append(new String(buffer.toByteArray()));
        gis.close();
        is.close();
        if(MSTCentralManager.DEBUG)MistLog.d("MistCompression", "Decompressed: " + string.toString());
        return string.toString();
    }
}
