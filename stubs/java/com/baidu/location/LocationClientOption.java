// Stand-in for the Baidu location SDK: the options LocationClient uses (GPS on/off, update interval).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) { this.openGps = openGps; }

    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }

    public void setCoorType(String coorType) { }

    public void setIsNeedAddress(boolean need) { }

    public void setIsNeedLocationDescribe(boolean need) { }
}
