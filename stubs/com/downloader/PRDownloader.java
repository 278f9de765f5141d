// Stand-in for PRDownloader (not served by any registry here): keeps the configuration it is
// given. The app downloads through its own task, not through this library.
package com.downloader;

import android.content.Context;

public class PRDownloader {

    private static Context context;
    private static PRDownloaderConfig config;

    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    public static synchronized void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.context = context.getApplicationContext();
        PRDownloader.config = config;
    }
}
