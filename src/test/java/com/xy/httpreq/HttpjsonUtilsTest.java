/*
 * Checks where HttpjsonUtils gets its config: a local HTTP server that returns a temp file's JSON
 * encrypted, the copy cached in SharedPreferences, or the encoded default placed in jsonstr. Each
 * test seeds the cache and the served file, builds a fresh instance and drains the request thread
 * to wait for it. The server records the last query, so a null query shows that no request was
 * sent.
 */
package com.xy.httpreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.game.main.CmgameApplication;
import com.sun.net.httpserver.HttpServer;
import com.xy.utils.SpUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class HttpjsonUtilsTest {
    static final String START = config(200, 1, "{\"open\":1,\"off\":2,\"text\":\"a\",\"flag\":true,\"serverVersion\":0}");
    static final String V1 = config(200, 1, "{\"level\":1}");
    static final String DEFAULT = config(200, 0, "{\"level\":-1}");
    static Path file;
    static String server;
    Context context;

    /**
     * Builds the response shape the server returns: a code, then data holding sp, gameDataVersion,
     * adConfig and the given gameConfig.
     */
    static String config(int code, int version, String gameConfig) {
        return "{\"code\":" + code + ",\"data\":{\"sp\":60,\"gameDataVersion\":" + version
                + ",\"adConfig\":{\"id\":\"a\"},\"gameConfig\":" + gameConfig + "}}";
    }

    @BeforeClass
    public static void startServer() throws Exception {
        file = Files.createTempFile("config", ".json");
        Files.writeString(file, START);
        HttpServer httpServer = ConfigServer.start(0, file);
        // a body that doesn't decode
        httpServer.createContext("/raw/app/login/login/v5", exchange -> {
            // ABCD is hex for two bytes, less than one AES block, so decryption fails.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("ABCD".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server = "http://127.0.0.1:" + httpServer.getAddress().getPort();
        System.setProperty("api.server", server);
    }

    @Before
    public void awaitStart() throws Exception {
        context = CmgameApplication.mContext;
        // Sets the encoded DEFAULT as the fallback config, then waits for the request made at app
        // start.
        HttpjsonUtils.jsonstr = ConfigServer.encode(DEFAULT);
        await();
    }

    @After
    public void reset() throws Exception {
        // the next test's app start creates it again, and loads START
        HttpjsonUtils.httpjsonUtils = null;
        Files.writeString(file, START);
        System.setProperty("api.server", server);
    }

    static void await() throws Exception {
        // The executor runs tasks one at a time in order, so when this empty task finishes, every
        // request queued before it has finished too, along with its callback.
        HttpReqUtils.getInstance().executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    HttpjsonUtils load(String cached, long lastTime, String served) throws Exception {
        SpUtils.put(context, "json", cached);
        SpUtils.put(context, "httplasttime", lastTime);
        Files.writeString(file, served);
        // Cleared so that a null afterwards proves the new instance sent no request.
        ConfigServer.lastQuery = null;
        HttpjsonUtils utils = new HttpjsonUtils();
        await();
        return utils;
    }

    static long expired() {
        // 61 s ago is one second past the 60 in each config's sp field, and the tests expect a
        // cache this old to be refreshed.
        return System.currentTimeMillis() - 61_000;
    }

    @Test
    public void appStartLoadsConfigFromServer() {
        // With nothing cached at start, the request carries dataVersion=-1.
        assertEquals("dataVersion=-1&gameVersion=7", ConfigServer.lastQuery);
        assertEquals(START, SpUtils.getStr(context, "json"));
        assertTrue(HttpjsonUtils.getInstance().isopen("open"));
    }

    @Test
    public void cachedConfigIsRefreshedAfterSp() throws Exception {
        long lastTime = expired();
        String v2 = config(200, 2, "{\"level\":2}");
        HttpjsonUtils utils = load(V1, lastTime, v2);
        assertEquals("dataVersion=1&gameVersion=7", ConfigServer.lastQuery);
        assertTrue((long) SpUtils.getKey(context, "httplasttime", 0L) > lastTime);
        assertEquals(2, utils.getInt("level"));
        assertEquals(v2, SpUtils.getStr(context, "json"));

        // A served config with the same gameDataVersion as the cache is not applied.
        utils = load(V1, expired(), config(200, 1, "{\"level\":9}"));
        assertEquals(1, utils.getInt("level"));
        assertEquals(V1, SpUtils.getStr(context, "json"));

        // A cache saved just now is used without asking the server.
        utils = load(V1, System.currentTimeMillis(), v2);
        assertNull(ConfigServer.lastQuery);
        assertEquals(1, utils.getInt("level"));
    }

    @Test
    public void fallbacksLoadTheDefault() throws Exception {
        // A served code of 500 loads the default even over a valid cache.
        assertEquals(-1, load(V1, expired(), config(500, 2, "{}")).getInt("level"));
        // An unreachable port and a 404 path both end in OnFailure.
        for (String address : new String[]{"http://127.0.0.1:1", server + "/missing"}) {
            System.setProperty("api.server", address);
            // a failed refresh keeps the cached copy, and with none loads the default
            assertEquals(address, 1, load(V1, expired(), V1).getInt("level"));
            assertEquals(address, -1, load("", 0, V1).getInt("level"));
        }
        System.setProperty("api.server", server + "/raw");
        assertEquals(-1, load(V1, expired(), V1).getInt("level"));
        System.setProperty("api.server", server);
        // An empty body keeps the cache and leaves the stored copy unchanged.
        assertEquals(1, load(V1, expired(), "").getInt("level"));
        assertEquals(V1, SpUtils.getStr(context, "json"));

        // Malformed JSON, or data lacking sp or gameDataVersion, loads the default and sends no
        // request.
        for (String cached : new String[]{"{", "{\"data\":{\"gameDataVersion\":1}}", "{\"data\":{\"sp\":60}}"}) {
            assertEquals(cached, -1, load(cached, expired(), V1).getInt("level"));
            assertNull(ConfigServer.lastQuery);
        }
    }

    @Test
    public void auditStateSendsNoRequest() throws Exception {
        // An inAudit value of 3 suppresses the request even when the cache has expired.
        SpUtils.put(context, "inAudit", 3);
        assertEquals(1, load(V1, expired(), START).getInt("level"));
        assertNull(ConfigServer.lastQuery);
        assertEquals(-1, load("", 0, START).getInt("level"));
        assertNull(ConfigServer.lastQuery);
    }

    @Test
    public void gettersReadTheConfig() throws Exception {
        HttpjsonUtils utils = HttpjsonUtils.getInstance();
        assertEquals(1, utils.getData().getInt("gameDataVersion"));
        assertEquals("{\"id\":\"a\"}", utils.getAdConfig());
        assertEquals(2, utils.getGameConfig().getInt("off"));
        assertTrue(utils.isopen("open"));
        // isopen is true only for the value 1, and both 2 and a string give false.
        assertFalse(utils.isopen("off"));
        assertFalse(utils.isopen("text"));
        assertEquals("a", utils.get("text"));
        assertEquals(0, utils.get("missing"));
        assertEquals(0, utils.getInt("missing"));
        // serverVersion reads 7 whether START holds 0 or V1 lacks the key.
        assertEquals(7, utils.getInt("serverVersion"));
        assertEquals(7, load(V1, 0, "").getInt("serverVersion"));
        assertEquals("a", utils.getString("text"));
        assertTrue(utils.getBoolean("flag"));

        // With no default, audit mode and nothing cached, no config exists, and each getter
        // returns null, false, 0 or "".
        HttpjsonUtils.jsonstr = "";
        SpUtils.put(context, "inAudit", 3);
        HttpjsonUtils none = load("", 0, "");
        assertNull(none.getData());
        assertNull(none.getAdConfig());
        assertNull(none.getGameConfig());
        assertFalse(none.isopen("open"));
        assertEquals(0, none.get("open"));
        assertEquals(0, none.getInt("open"));
        assertEquals("", none.getString("text"));
        assertFalse(none.getBoolean("flag"));
    }
}
