// Part of the Baidu search stand-ins (no SDK class; it plays the search server's data): the places that
// PoiSearch and GeoCoder search, read once from the class-path resource /baidu/places.tsv
// (tab-separated: name, address, latitude, longitude).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceList {
    private static List<PoiInfo> places;

    private PlaceList() {
    }

    private static synchronized List<PoiInfo> all() {
        if (places == null) {
            List<PoiInfo> list = new ArrayList<PoiInfo>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PlaceList.class.getResourceAsStream("/baidu/places.tsv"), "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] cols = line.split("\t");
                    if (cols.length < 4) {
                        continue;
                    }
                    PoiInfo poi = new PoiInfo();
                    poi.name = cols[0];
                    poi.address = cols[1];
                    poi.location = new LatLng(Double.parseDouble(cols[2]), Double.parseDouble(cols[3]));
                    list.add(poi);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read /baidu/places.tsv", e);
            }
            places = list;
        }
        return places;
    }

    /** The places within radius metres of point, nearest first. */
    public static List<PoiInfo> near(final LatLng point, double radius) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : all()) {
            if (distance(point, poi.location) <= radius) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(point, a.location), distance(point, b.location));
            }
        });
        return found;
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
