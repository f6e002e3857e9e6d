// Stand-in for the AppLovin SDK (ads are not rebuilt): a load makes the ad ready, a show calls the listener.
package com.applovin.sdk;

public class AppLovinAd {
}
