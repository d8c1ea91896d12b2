// Stand-in for the Baidu location SDK's LocationClientOption: the settings handed to a LocationClient.
// Only the scan span changes what the stand-in does (a span of 1000 ms or more repeats the fix).
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
    }
}
