// Stand-in for the Baidu map SDK's PoiParaOption: options for opening a place search; holds its keyword.
package com.baidu.mapapi.utils.poi;

public class PoiParaOption {
    private String key;

    public String getKey() {
        return key;
    }
}
