/*
 * Inflates the screen from R.xml.preferences, then requests OverlayShowingService, so every
 * creation sends another start.
 */
package com.privonex.acs.baterrymeter;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Launcher: shows the settings that the overlay reads and starts the overlay service.
 */
public class MainActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // Calling startService on a running service only delivers one more start command; it does
        // not create a second instance.
        startService(new Intent(this, OverlayShowingService.class));
    }
}
