/*
 * Stand-in for the Appnext ad network's client: the network is not rebuilt, so a click on an ad
 * goes nowhere.
 */
package com.appnext.appnextsdk.API;

public class AppnextAPI {

    public void adClicked(AppnextAd ad) {
    }
}
