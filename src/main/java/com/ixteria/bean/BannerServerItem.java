/*
 * Plain holder for one banner entry: image, title and url strings.
 */
package com.ixteria.bean;

public class BannerServerItem {
    public String image;
    public String title;
    public String url;
}
