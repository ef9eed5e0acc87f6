/*
 * current is the shared handle through which SdkAdapter, AppUtil and NFDebug reach the app's
 * activity; it stays null until the first onCreate.
 */
package com.nf.activity;

import android.app.Activity;
import android.os.Bundle;
import app.analytics.TaggedHolder;
import callbacks.ForegroundListener;
import java.lang.reflect.Method;

/** Base of the app's activities: it records the running one and tells it when the app comes back to the foreground. */
public class ActivityBase extends Activity {
    public static Activity current;
    public Class<?> foregroundTarget = getClass();
    public String foregroundMethodName = "onEnterForeground";
    public Method foregroundMethod;
    private final ForegroundListener foregroundListener = new TaggedHolder(this, 22);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when a stopped activity starts again, so the listener is not called
        // on the first launch.
        foregroundListener.onEnterForeground();
    }
}
