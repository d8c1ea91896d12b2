package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings handed to a LocationClient.
 * Only the scan span changes what the stand-in does (a span of 1000 ms or more repeats the fix).
 */
public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    String addrType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
