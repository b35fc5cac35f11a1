// Stand-in for Google's User Messaging Platform (consent SDK): the debug settings ConsentManager
// builds before each request; they carry nothing here. Not the real SDK.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }

    /**
     * Builder of the debug settings.
     */
    public static class Builder {

        public Builder(Context context) {
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
