package com.xy.httpreq;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Not a test: starts the app against -Dapi.server and reads each key of the gameConfig (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        HttpReqUtils.getInstance().executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        JSONObject gameConfig = HttpjsonUtils.getInstance().getGameConfig();
        for (Iterator<String> keys = gameConfig.keys(); keys.hasNext(); ) {
            String key = keys.next();
            HttpjsonUtils.getInstance().isopen(key);
            HttpjsonUtils.getInstance().getInt(key);
        }
    }
}
