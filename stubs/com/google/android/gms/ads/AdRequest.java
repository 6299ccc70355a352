// Stand-in for Google's Mobile Ads SDK, which no registry here serves: only the members onsA440 calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
