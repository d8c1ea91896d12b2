package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu search SDK's CityInfo: a city suggested for an ambiguous keyword. */
public class CityInfo {
    public String city;
}
