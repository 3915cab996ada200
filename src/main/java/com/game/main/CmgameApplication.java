/*
 * Keeps the running application as a static Context for code that has none, and creates the
 * HttpjsonUtils singleton at start.
 */
package com.game.main;

import android.app.Application;
import android.content.Context;

import com.xy.httpreq.HttpjsonUtils;

public class CmgameApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // The config loads as the app starts.
        HttpjsonUtils.getInstance();
    }
}
