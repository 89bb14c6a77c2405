package com.welritra.lovebot.rxhttp.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * Converts HTTP bodies to and from JSON with one Gson instance. Request bodies are always written
 * as UTF-8 JSON.
 */
public class RxGsonConverter implements IConverter {
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json");

    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static RxGsonConverter create() {
        return create(GsonUtil.buildGson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static RxGsonConverter create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new RxGsonConverter(gson);
    }

    private final Gson gson;

    private RxGsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T convert(ResponseBody responseBody, Type type, boolean autoDecodeResult) throws IOException {
        try {
            String responseContent;
            if (autoDecodeResult) {
                // With autoDecodeResult set, the raw text passes through the plugin's result
                // decoder first, so String targets also receive the decoded text.
                responseContent = RxHttpPlugins.onResultDecoder(responseBody.string());
            } else {
                responseContent = responseBody.string();
            }
            // String targets skip Gson and get the text as it stands.
            if (type == String.class) {
                return (T) responseContent;//数据不解析
            } else {
                return gson.fromJson(responseContent, type);//自动解析
            }
        } finally {
            // Runs even when reading, decoding or parsing throws, so the body is always released.
            responseBody.close();
        }
    }

    @Override
    public <T> RequestBody convert(T value) throws IOException {
        // The adapter comes from the runtime class of value, not from a declared type.
        TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(value.getClass()));
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter flushes the buffered UTF-8 writer into the buffer. Reading the
        // bytes before this could miss output.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
