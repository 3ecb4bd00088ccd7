/*
 * Turns JSON into UTF-8 bytes, runs them through Base64Codec.encode and returns that text as UTF-8
 * bytes for the message.
 */
package com.zenvoro.app.library.util;

/**
 * Encodes the JSON of an outgoing MQTT message.
 */
public class PayloadCodec {

    public static byte[] encode(String json) throws Exception {
        byte[] bytes = json.getBytes("UTF-8");
        return Base64Codec.encode(bytes, 0, bytes.length).getBytes("UTF-8");
    }
}
