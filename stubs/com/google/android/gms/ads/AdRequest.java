// Stand-in for the ads SDK's AdRequest (the SDK is not served here): no targeting, no network.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * This stub's builder takes no keywords, test devices or extras, unlike the SDK's, and
         * build returns an empty request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
