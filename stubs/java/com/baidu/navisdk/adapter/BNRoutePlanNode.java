// Stand-in for the Baidu navigation SDK: a route point.
package com.baidu.navisdk.adapter;

public class BNRoutePlanNode {
    public double latitude, longitude;
    public String name;

    public static class Builder {
        private final BNRoutePlanNode n = new BNRoutePlanNode();

        public Builder latitude(double latitude) { n.latitude = latitude; return this; }

        public Builder longitude(double longitude) { n.longitude = longitude; return this; }

        public Builder name(String name) { n.name = name; return this; }

        public BNRoutePlanNode build() { return n; }
    }
}
