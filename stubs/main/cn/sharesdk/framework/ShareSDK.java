package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the social-sharing SDK, which cannot be had here: initSDK does nothing, and the
 * app's own OnekeyShare hands sharing on to Android.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
