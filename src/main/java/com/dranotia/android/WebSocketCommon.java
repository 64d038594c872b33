package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common functions for communication over the web sockets
 */
public class WebSocketCommon{
    
    private static final String tag = "WebSocketCommon";
    /** The handle number for server responses */
    private static int responseHandle;
    
    /**
     * Determines the subject of an input message
     * @param bb ByteBuffer of which to determine the subject
     * @return The extracted subject
     */
    protected static String getSubject(ByteBuffer bb){
        // Frame layout: byte 0 is the version, byte 1 the flag, byte 2 the subject length (0-255),
        // then the subject bytes from index 3. The whole backing array is read from index 0,
        // regardless of the buffer's position or limit.
        byte[] hb = bb.array();
        if (hb.length < 3){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "Message too short in getSubject");
            return "";
        }
        // parse subject header
        int subjectLength = hb[2] & 0xFF;
        // Rejects a length byte pointing past the end. A frame of exactly 3 bytes with length 0
        // gives an empty subject.
        if (subjectLength > hb.length - 3){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "Invalid subject length in getSubject");
            return "";
        }
        byte[] subject_bytes = new byte[subjectLength];
        for (int i = 0; i < subjectLength; i = i + 1){
            subject_bytes[i] = hb[i + 3];
        }
        String subject = "";
        try {
            subject = new String(subject_bytes, "UTF8");
        } catch (UnsupportedEncodingException e){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "UnsupportedEncodingException in getSubject "
                    + e.getMessage());
        }
        return subject;
    }
    
    /**
     * Disassembles a byte buffer message to extract it's meaningful contents
     * @param bb A byte buffer of the message to be disassembled
     * @return Returns the meaningful contents of a message
     */
    protected static byte[] specialDisassemble(ByteBuffer bb){
        // After the subject comes one handle byte, then the payload to the end. For subject
        // "ep-req" (6 bytes) in a 20-byte frame, the handle is at index 9 and the payload is
        // indices 10-19, 10 bytes.
        byte[] hb = bb.array();
        if (hb.length < 4){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "Message too short in specialDisassemble");
            return new byte[0];
        }
        // parse header
        char version = ((char) hb[0]);
        char flag = ((char) hb[1]);
        
        // parse subject header
        int subjectLength = hb[2] & 0xFF;
        // Needs one byte more than getSubject for the handle; the payload itself may be empty.
        if (subjectLength > hb.length - 4){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "Invalid subject length in specialDisassemble");
            return new byte[0];
        }
        byte[] subject_bytes = new byte[subjectLength];
        for (int i = 0; i < subjectLength; i = i + 1){
            subject_bytes[i] = hb[i + 3];
        }
        String subject = "";
        try {
            subject = new String(subject_bytes, "UTF8");
        } catch (UnsupportedEncodingException e){
            if (MSTCentralManager.ERROR) MistLog.e(tag,
            "UnsupportedEncodingException in specialDisassemble " + e.getMessage());
        }
        
        // parse handle header
        char handle = ((char) hb[subjectLength + 3]);
        // Only ep-req frames overwrite the shared static handle; other subjects leave the previous
        // value in place.
        if (subject.equalsIgnoreCase("ep-req")){
            responseHandle = handle;
        }
        
        // parse data packet
        byte[] dataStart = new byte[hb.length - (3 + subjectLength + 1)];
        for (int i = 0; i < dataStart.length; i = i + 1){
            dataStart[i] = hb[3 + subjectLength + 1 + i];
        }
        return dataStart;
    }
    
    /**
     * Retrieves the response handle for server responses.
     * Must be accessed immediately after specialDisassemble() is used.
     * @return The handle number for server responses
     */
    protected static int getResponseHandle(){
        // The handle is static and shared by all callers, so any later ep-req disassembly replaces
        // it.
        return responseHandle;
    }
    
    /**
     * Gets the contents of a message as a JSONObject
     * @param bb ByteBuffer sent in response
     * @return A JSONObject of the response from the server
     */
    protected static JSONObject getMessageJSON(ByteBuffer bb){
        // Never returns null. A frame that is too short, or a payload that is not a JSON object,
        // gives an empty JSONObject.
        byte[] message = specialDisassemble(bb);
        String msg = "";
        JSONObject jo = new JSONObject();
        try {
            msg = new String(message, "UTF-8");
            jo = new JSONObject(msg);
            
        } catch (UnsupportedEncodingException e){
            if (MSTCentralManager.ERROR) MistLog.e("WebSocketCommon", "UnsupportedEncodingException issue in getMessageJSON "
                    + msg);
        } catch (JSONException e){
            if (MSTCentralManager.ERROR) MistLog.e("WebSocketCommon", "JSONException issue in getMessageJSON " + msg);
        }
        return jo;
    }
    
    /**
     * Gets the contents of a message as a String
     * @param bb A byte buffer of the message to be disassembled
     * @return The contents of the message
     */
    protected static String getMessage(ByteBuffer bb){
        byte[] message = specialDisassemble(bb);
        String msg = "";
        try {
            msg = new String(message, "UTF-8");
        } catch (UnsupportedEncodingException e){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "UnsupportedEncodingException issue in getMessage " + msg);
        }
        return msg;
    }
    
    /**
     * Checks if a message is a PONG
     * @param bb Incoming byte buffer to be parsed
     * @return Boolean indicating true if the message was a PONG, and false otherwise
     */
    protected static boolean isPong(ByteBuffer bb){
        String subject = getSubject(bb);
        return subject.equalsIgnoreCase("PONG");
    }
    
    /**
     * Checks if a message is an authorization response
     * @param bb Incoming byte buffer to be parsed
     * @return Boolean indicating true if the message was an authorization response, and false otherwise
     */
    protected static boolean isAuth(ByteBuffer bb){
        String subject = getSubject(bb);
        return subject.equalsIgnoreCase("ep-auth");
    }
    
    /**
     * Checks if a message is a REST call
     * @param bb Incoming byte buffer to be parsed
     * @return Boolean indicating true if the message was a REST call, and false otherwise
     */
    protected static boolean isRestCall(ByteBuffer bb){
        String subject = getSubject(bb);
        return subject.equalsIgnoreCase("ep-rest");
    }
    
    /**
     * Checks if a message is a location request
     * @param bb Incoming byte buffer to be parsed
     * @return Boolean indicating true if the message was a location request, and false otherwise
     */
    protected static boolean isLocationReq(ByteBuffer bb){
        boolean is_locationReq = false;
        String subject = getSubject(bb);
        if (subject.equalsIgnoreCase("ep-req")){
            // Disassembling this ep-req frame also stores its handle for getResponseHandle.
            JSONObject jo = getMessageJSON(bb);
            if (jo.has("ReplyPath")){
                is_locationReq = true;
                byte[] bytes = specialDisassemble(bb);
            }
        }
        return is_locationReq;
    }
    
    /**
     * Checks if a message is a reply to a notification
     * @param bb Incoming byte buffer to be parsed
     * @return Boolean indicating true if the message was a reply to a notification, and false otherwise
     */
    protected static boolean isNotificationMessage(ByteBuffer bb){
        boolean is_notificationMessage = false;
        String subject = getSubject(bb);
        if (subject.equalsIgnoreCase("ep-client-msg")){
            JSONObject jo = getMessageJSON(bb);
            // A payload without "message", or one that fails to parse, gives false.
            if (jo.has("message")){
                is_notificationMessage = true;
            }
        }
        return is_notificationMessage;
    }
    
    /**
     * Checks if a message is a hello message
     * @param bb Incoming byte buffer to be parsed
     * @return Boolean indicating true if the message was a hello message, and false otherwise
     */
    protected static boolean isHelloResponse(ByteBuffer bb){
        byte[] bytes = specialDisassemble(bb);
        JSONObject jo = new JSONObject();
        // The subject is only logged; the result rests on the payload keys alone.
        String subject = getSubject(bb);
        if (MSTCentralManager.DEBUG) MistLog.d(tag, "Subject: " + subject);
        
        try {
            String msg = new String(bytes, "UTF-8");
            jo = new JSONObject(msg);
        } catch (UnsupportedEncodingException e){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "UnsupportedEncodingException in isHelloResponse " + e.getMessage());
        } catch (JSONException e){
            if (MSTCentralManager.ERROR) MistLog.e(tag, "JSONException in isHelloResponse " + e.getMessage());
        }
        
        // All five keys are required; a parse failure leaves jo empty, which gives false.
        if (jo.has("version") && jo.has("RS") && jo.has("suite") && jo.has("datetime_ns") && jo.has("QS")){
            return true;
        } else {
            return false;
        }
        
    }
}
