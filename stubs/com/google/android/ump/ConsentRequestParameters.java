// Stand-in for Google's User Messaging Platform (consent SDK): the consent request parameters,
// which carry nothing here. Not the real SDK.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    /**
     * Builder of the request parameters.
     */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
