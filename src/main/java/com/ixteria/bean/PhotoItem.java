/*
 * Plain holder for a path string and an integer location.
 */
package com.ixteria.bean;

public class PhotoItem {
    public String path;
    public int location;
}
