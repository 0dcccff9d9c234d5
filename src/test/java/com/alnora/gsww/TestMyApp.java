package com.alnora.gsww;

import android.widget.ProgressBar;

/**
 * The application under Robolectric (found by its name). AppCompat 23's TintResources loads
 * framework drawable classes through the system class loader, outside Robolectric's sandbox; a
 * first ProgressBar made on the application caches the sandbox's drawable class, so that
 * AppCompat screens with a spinner inflate.
 */
public class TestMyApp extends MyApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // The view is thrown away; only the class loading it causes matters.
        new ProgressBar(this);
    }
}
