/*
 * Stand-in for the Appnext ad network's ad: a title and an image address, nothing fetched.
 */
package com.appnext.appnextsdk.API;

public class AppnextAd {
    private final String adTitle;
    private final String imageURL;

    public AppnextAd(String adTitle, String imageURL) {
        this.adTitle = adTitle;
        this.imageURL = imageURL;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getImageURL() {
        return imageURL;
    }
}
