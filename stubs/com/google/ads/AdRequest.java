/*
 * Stand-in for the ad SDK's ad request, which this build can't have: the app makes one and
 * hands it to AdView.loadAd.
 */
package com.google.ads;

public class AdRequest {
}
