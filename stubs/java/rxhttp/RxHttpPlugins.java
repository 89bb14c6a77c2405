// Stand-in for rxhttp.RxHttpPlugins (rxhttp library): the global settings of every request
// (okhttp client, converter, result decoder, parameter hook, debug and cache settings).
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.cache.CacheMode;
import rxhttp.wrapper.callback.IConverter;
import rxhttp.wrapper.converter.FastJsonConverter;

public class RxHttpPlugins {
    private static final RxHttpPlugins plugins = new RxHttpPlugins();

    private OkHttpClient okClient;
    // Used until setConverter is called; it reads JSON with Gson.
    private IConverter converter = FastJsonConverter.create();
    private Consumer<RxHttpJsonParam> onParamAssembly;
    private boolean debug;
    private boolean segmentPrint;
    private int indentSpaces;
    private File cacheDir;
    private long cacheMaxSize;
    private CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private long cacheValidTime = Long.MAX_VALUE;
    private List<String> excludeCacheKeys = Collections.emptyList();

    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        plugins.okClient = okHttpClient;
        return plugins;
    }

    public RxHttpPlugins setDebug(boolean debug) {
        return setDebug(debug, false, -1);
    }

    /**
     * segmentPrint and indentSpaces are only stored; rxhttp uses them to split long log output and
     * to indent the JSON it logs.
     */
    public RxHttpPlugins setDebug(boolean debug, boolean segmentPrint, int indentSpaces) {
        this.debug = debug;
        this.segmentPrint = segmentPrint;
        this.indentSpaces = indentSpaces;
        return this;
    }

    public RxHttpPlugins setCache(File cacheDir, long maxSize, CacheMode cacheMode) {
        return setCache(cacheDir, maxSize, cacheMode, Long.MAX_VALUE);
    }

    /**
     * These cache settings, like the excluded keys, are only stored: no request here reads or
     * writes a cache, unlike rxhttp, which keeps replies in cacheDir.
     */
    public RxHttpPlugins setCache(File cacheDir, long maxSize, CacheMode cacheMode, long cacheValidTime) {
        this.cacheDir = cacheDir;
        this.cacheMaxSize = maxSize;
        this.cacheMode = cacheMode;
        this.cacheValidTime = cacheValidTime;
        return this;
    }

    public RxHttpPlugins setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = Arrays.asList(keys);
        return this;
    }

    public RxHttpPlugins setOnParamAssembly(Consumer<RxHttpJsonParam> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    public RxHttpPlugins setConverter(IConverter converter) {
        this.converter = converter;
        return this;
    }

    public static OkHttpClient getOkHttpClient() {
        synchronized (plugins) {
            if (plugins.okClient == null) {
                plugins.okClient = new OkHttpClient();
            }
            return plugins.okClient;
        }
    }

    public static IConverter getConverter() {
        return plugins.converter;
    }

    /** No result decoder is set by the app, so the reply text passes as it is. */
    public static String onResultDecoder(String result) {
        return result;
    }

    static void onParamAssembly(RxHttpJsonParam param) throws Exception {
        if (plugins.onParamAssembly != null) {
            plugins.onParamAssembly.accept(param);
        }
    }

    public static boolean isDebug() {
        return plugins.debug;
    }
}
