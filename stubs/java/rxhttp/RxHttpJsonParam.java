// Stand-in for rxhttp.RxHttpJsonParam (rxhttp library): a POST whose body is a JSON object,
// sent through the okhttp client of RxHttpPlugins on Schedulers.io(); the reply body is turned
// into the requested type by the converter of RxHttpPlugins.
package rxhttp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.utils.Converter;

public class RxHttpJsonParam {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String path;
    private final Headers.Builder headers = new Headers.Builder();
    private String json;

    RxHttpJsonParam(String path) {
        this.path = path;
    }

    /**
     * Adds the members of a JSON object to the body. The first object is sent as the very text
     * given (callers sign that text).
     */
    public RxHttpJsonParam addAll(String jsonObject) {
        if (json == null) {
            json = jsonObject;
        } else {
            Gson gson = new Gson();
            JsonObject body = gson.fromJson(json, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : gson.fromJson(jsonObject, JsonObject.class).entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
            json = body.toString();
        }
        return this;
    }

    public RxHttpJsonParam addHeader(String key, String value) {
        headers.add(key, value);
        return this;
    }

    public String getUrl() {
        return RxHttp.resolve(path);
    }

    public String getJson() {
        return json == null ? "{}" : json;
    }

    public Headers getHeaders() {
        return headers.build();
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return Observable.fromCallable(() -> this.<T>execute(type)).subscribeOn(Schedulers.io());
    }

    private <T> T execute(Type type) throws Exception {
        RxHttpPlugins.onParamAssembly(this);
        Request request = new Request.Builder()
                .url(getUrl())
                .headers(getHeaders())
                .post(RequestBody.create(JSON, getJson()))
                .build();
        if (RxHttpPlugins.isDebug()) {
            Log.d("RxHttp", "POST " + request.url() + " " + getJson());
        }
        Response response = RxHttpPlugins.getOkHttpClient().newCall(request).execute();
        if (RxHttpPlugins.isDebug()) {
            Log.d("RxHttp", response.code() + " " + request.url());
        }
        if (!response.isSuccessful()) {
            response.close();
            throw new HttpStatusCodeException(response);
        }
        return Converter.convert(response, type);
    }
}
