// Stand-in for the RxHttp class that rxhttp's annotation processor writes for an app
// (rxhttp library): the request entry point. A path is resolved against the app's Url.baseUrl
// (the @DefaultDomain field), read when the request is made.
package rxhttp;

import com.welritra.lovebot.rxhttp.Url;

public class RxHttp {

    public static RxHttpJsonParam postJson(String path) {
        return new RxHttpJsonParam(path);
    }

    static String resolve(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = Url.baseUrl;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path.startsWith("/") ? base + path : base + "/" + path;
    }
}
