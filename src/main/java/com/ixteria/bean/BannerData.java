/*
 * Holds one banner page: an image source of any type, optional caption text, and the URL to open.
 */
package com.ixteria.bean;

public class BannerData {

    public Object imageUri;
    public String text;
    public String jumpUrl;

    public BannerData(Object imageUri, String jumpUrl) {
        this(imageUri, null, jumpUrl);
    }
    public BannerData(Object imageUri, String text, String jumpUrl) {
        this.imageUri = imageUri;
        this.text = text;
        this.jumpUrl = jumpUrl;
    }
}
