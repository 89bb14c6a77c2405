// Stand-in for rxhttp.wrapper.converter.FastJsonConverter (rxhttp library). The app only creates
// it; this stand-in reads and writes JSON with Gson (GsonUtil) and is also the converter
// RxHttpPlugins uses until another one is set.
package rxhttp.wrapper.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.utils.GsonUtil;

public class FastJsonConverter implements IConverter {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final Gson gson = GsonUtil.buildGson();

    public static FastJsonConverter create() {
        return new FastJsonConverter();
    }

    @Override
    public <T> T convert(ResponseBody body, Type type, boolean autoDecodeResult) throws IOException {
        try {
            String text = body.string();
            if (autoDecodeResult) {
                text = RxHttpPlugins.onResultDecoder(text);
            }
            if (type == String.class) {
                return (T) text;
            }
            return gson.fromJson(text, type);
        } finally {
            body.close();
        }
    }

    @Override
    public <T> RequestBody convert(T value) throws IOException {
        return RequestBody.create(JSON, gson.toJson(value));
    }
}
