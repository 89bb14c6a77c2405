// Stand-in for rxhttp.wrapper.utils.GsonUtil (rxhttp library): builds the Gson used for JSON.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    public static Gson buildGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
