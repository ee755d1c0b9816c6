// Stand-in for the Coocaa (tianci) media API's Log, which cannot be had here: hands on to android.util.Log.
package com.tianci.media.api;

public class Log {
    public static int v(String tag, String msg) {
        return android.util.Log.v(tag, msg);
    }
}
