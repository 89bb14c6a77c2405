// Stand-in for rxhttp.wrapper.callback.IConverter (rxhttp library): turns a reply body into a
// value and a value into a request body.
package rxhttp.wrapper.callback;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface IConverter {

    <T> T convert(ResponseBody body, Type type, boolean autoDecodeResult) throws IOException;

    <T> RequestBody convert(T value) throws IOException;
}
