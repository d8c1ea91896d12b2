// Stand-in for the Baidu map SDK's MapPoi: a place label on the map (the stand-in map draws none).
package com.baidu.mapapi.map;

public class MapPoi {
    private String name;

    public String getName() {
        return name;
    }
}
