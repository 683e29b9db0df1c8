/*
 * Holds one point as a public latitude and longitude pair.
 */
package com.jalroza.rawanyol.data;

public class Baidupoi {
    public double lat;
    public double lon;
}
