/*
 * Plain holder for a time string and two integers, keepTime and circleTime.
 */
package com.ixteria.bean;

public class GirlSecretItem {
    public String time;
    public int keepTime;
    public int circleTime;
}
