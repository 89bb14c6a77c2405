/*
 * Builds a bearer Authorization value by signing the payload with HMAC-SHA256 under a key formed
 * from the app id and secret, then hex-encoding the digest.
 */
package com.welritra.lovebot.rxhttp;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class AddHeaderUtil {

    /**
     * 生成 Authorization
     *
     * @param appId
     * @param appSecret
     * @param payload
     * @return
     */
    public static String getAuthorization(String appId, String appSecret, String payload) {

        // The id and secret are joined by a hyphen; for example, id "a" and secret "b" give the
        // key "a-b".
        String key = appId + "-" + appSecret;

        try {
            payload = hmacSHA256(payload, key);
        } catch (NoSuchAlgorithmException e) {
            // Checked JCA exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
        return "Bearer " + payload;

    }

    /**
     * 用HmacSHA256算法生成哈希核心代码
     *
     * @param payload
     * @param key
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    public static String hmacSHA256(String payload, String key)

            throws NoSuchAlgorithmException, InvalidKeyException {
        Log.i("520it","payload===="+payload);
        byte[] secretByte = key.getBytes(StandardCharsets.UTF_8);
        byte[] dataBytes = payload.getBytes(StandardCharsets.UTF_8);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretByte, "HmacSHA256"));
        byte[] digest = mac.doFinal(dataBytes);
        // The 32-byte digest becomes 64 lowercase hex characters, so the header value is "Bearer "
        // followed by 64 characters.
        char[] hex = Hex.encodeHex(digest);
        return new String(hex);

    }



}
