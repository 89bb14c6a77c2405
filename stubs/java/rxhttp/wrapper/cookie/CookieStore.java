// Stand-in for rxhttp.wrapper.cookie.CookieStore (rxhttp library): an okhttp CookieJar that keeps
// the cookies in the given file (one line per cookie: the URL it came from, a tab, the cookie in
// Set-Cookie form), so they survive a restart.
package rxhttp.wrapper.cookie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File file;
    // key: name|domain|path; value: the URL it came from and the cookie
    private Map<String, Map.Entry<HttpUrl, Cookie>> cookies;

    /**
     * The File is used here as one text file, while rxhttp's CookieStore treats it as the
     * directory of a disk cache.
     */
    public CookieStore(File file) {
        this.file = file;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        load();
        for (Cookie cookie : list) {
            cookies.put(key(cookie), new AbstractMap.SimpleEntry<>(url, cookie));
        }
        removeExpired();
        save();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        load();
        removeExpired();
        List<Cookie> result = new ArrayList<>();
        for (Map.Entry<HttpUrl, Cookie> entry : cookies.values()) {
            if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<HttpUrl, Cookie>> it = cookies.values().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().expiresAt() < now) {
                it.remove();
            }
        }
    }

    private void load() {
        if (cookies != null) return;
        cookies = new LinkedHashMap<>();
        if (!file.isFile()) return;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab < 0) continue;
                HttpUrl url = HttpUrl.parse(line.substring(0, tab));
                Cookie cookie = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
                if (cookie != null) {
                    cookies.put(key(cookie), new AbstractMap.SimpleEntry<>(url, cookie));
                }
            }
        } catch (IOException ignored) {
            // an unreadable file starts an empty store
        }
    }

    private void save() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<HttpUrl, Cookie> entry : cookies.values()) {
            text.append(entry.getKey()).append('\t').append(entry.getValue()).append('\n');
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // cookies stay in memory when the file can't be written
        }
    }
}
