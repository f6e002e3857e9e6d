// Stand-in for the AdMob SDK (ads are not rebuilt): a load makes the ad ready, a show calls the listener.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
