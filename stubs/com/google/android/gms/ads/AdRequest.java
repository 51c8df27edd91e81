// Stand-in for the ad service's AdRequest: the service can't be had here, so a request carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
