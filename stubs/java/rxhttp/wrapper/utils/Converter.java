// Stand-in for rxhttp.wrapper.utils.Converter (rxhttp library): converts a reply with the
// converter set in RxHttpPlugins (the result decoder applies first).
package rxhttp.wrapper.utils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public class Converter {

    public static <T> T convert(Response response, Type type) throws IOException {
        return RxHttpPlugins.getConverter().convert(response.body(), type, true);
    }
}
