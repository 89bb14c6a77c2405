/*
 * Checks the rxhttp helpers: ResponseParser on hand-built OkHttp responses, ErrorInfo's mapping of
 * exceptions to a message and code, and AddHeaderUtil's Authorization header. parse feeds JSON
 * through a String parser; refused expects that parse to throw ParseException and hands the
 * exception to ErrorInfo. response builds a minimal response that OkHttp's builder accepts.
 */
package com.welritra.lovebot.rxhttp;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.gson.JsonSyntaxException;
import com.welritra.lovebot.AppTestBase;
import com.welritra.lovebot.rxhttp.entity.ErrorInfo;
import com.welritra.lovebot.rxhttp.parser.ResponseParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class RxhttpHelpersTest extends AppTestBase {

    @Test
    public void parserGivesDataOfAnAcceptedReply() throws IOException {
        assertEquals("hi", parse("{\"code\":200,\"msg\":\"ok\",\"data\":\"hi\",\"success\":true}"));
        // A String reply without data gives the message.
        assertEquals("ok", parse("{\"code\":200,\"msg\":\"ok\",\"success\":true}"));
    }

    @Test
    public void refusedReplyFailsWithItsCode() {
        // A rejected reply with a code and no message keeps that code, 20005, and an empty
        // message.
        ErrorInfo coded = new ErrorInfo(refused("{\"code\":20005,\"msg\":\"\",\"success\":false}"));
        assertEquals(20005, coded.errorCode);
        assertEquals("", coded.errorMsg);

        // A rejected reply with code 200 and a message keeps the message and gives code 0.
        ErrorInfo told = new ErrorInfo(refused("{\"code\":200,\"msg\":\"closed\",\"success\":false}"));
        assertEquals("closed", told.errorMsg);
        assertEquals(0, told.errorCode);
    }

    @Test
    public void errorInfoNamesEachKindOfFailure() {
        assertEquals("网络连接不可用，请稍后重试！", new ErrorInfo(new UnknownHostException("h")).errorMsg);
        assertEquals("连接超时,请稍后再试", new ErrorInfo(new SocketTimeoutException("timeout")).errorMsg);
        // A timeout with no message gets the same text as one with a message.
        assertEquals("连接超时,请稍后再试", new ErrorInfo(new SocketTimeoutException()).errorMsg);
        // An exception type with no mapping passes its own message through.
        assertEquals("boom", new ErrorInfo(new IllegalStateException("boom")).errorMsg);
        assertEquals("网络不给力，请稍候重试！", new ErrorInfo(new ConnectException("refused")).errorMsg);
        assertEquals("数据解析失败,请检查数据是否正确", new ErrorInfo(new JsonSyntaxException("x")).errorMsg);
        Response notFound = response(404, "");
        // An HTTP status failure puts the status code after the fixed text, giving the 404 message
        // here.
        assertEquals("Http状态码异常404", new ErrorInfo(new HttpStatusCodeException(notFound)).errorMsg);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the same UnknownHostException gets the no-network text instead of
        // the connection-unavailable text.
        assertEquals("当前无网络，请检查你的网络设置", new ErrorInfo(new UnknownHostException("h")).errorMsg);
    }

    @Test
    public void authorizationIsHexHmacOfThePayloadKeyedByNonceAndTime() {
        // HMAC-SHA256 of the UTF-8 payload with key "nonce-123" (computed independently).
        assertEquals("Bearer 2ff058bafcc4061a41157963ecc0809c2cc8c3136006ef99d49228adf37b2e10",
                AddHeaderUtil.getAuthorization("nonce", "123", "{\"a\":\"你好\"}"));
    }

    private static Object parse(String json) throws IOException {
        return new ResponseParser<String>(String.class).onParse(response(200, json));
    }

    private static ParseException refused(String json) {
        try {
            // Returns the parser's exception; an IOException fails as an AssertionError, and an
            // accepted reply fails the test.
            parse(json);
        } catch (ParseException e) {
            return e;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        fail("accepted " + json);
        // fail always throws, so this return is never reached.
        return null;
    }

    private static Response response(int code, String json) {
        // The builder needs a request, protocol and message; the body is UTF-8 JSON since the
        // media type names no charset.
        return new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message("")
                .body(ResponseBody.create(MediaType.get("application/json"), json))
                .build();
    }
}
