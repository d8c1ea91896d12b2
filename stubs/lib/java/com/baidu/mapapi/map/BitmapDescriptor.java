package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image (only its type is used). */
public class BitmapDescriptor {
}
