/*
 * Groups map points under one category: the outer bean holds an int type, a category name and a
 * list of nested Markers. Each Markers holds an id, name, description, address, phone, coordinates
 * and a businesses string. Both classes implement Serializable, so a category can be serialized
 * together with its points as a single object graph.
 */
package com.quadalio.zongheng.entity.map;

import java.io.Serializable;
import java.util.List;

/**
 * 地图上的一类覆盖物（交管、加油站等）及其点位
 */
public class MapFragmentMarkersEntity implements Serializable {
    private int type;
    private String category_name;
    /**
     * markers is declared as List, which does not itself extend Serializable, so serializing this
     * object works only when the stored list is a serializable implementation such as ArrayList;
     * it is null until set.
     */
    private List<Markers> markers;

    public MapFragmentMarkersEntity() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public List<Markers> getMarkers() {
        return markers;
    }

    public void setMarkers(List<Markers> markers) {
        this.markers = markers;
    }


    /**
     * Because the class is static nested, a Markers can be built and serialized without an outer
     * instance.
     */
    public static class Markers implements Serializable {
        private int marker_id;
        private String marker_name;
        private String marker_desc;
        private String marker_address;
        private String marker_tel;
        /**
         * Longitude and latitude are doubles that default to 0.0, so an unset point sits at 0,0
         * instead of reading as missing.
         */
        private double marker_lng;
        private double marker_lat;
        private String marker_businesses;

        public Markers() {
        }

        /**
         * This constructor sets every field except marker_businesses, which stays null until
         * setMarker_businesses is called; longitude comes before latitude in the argument order.
         */
        public Markers(int marker_id, String marker_name, String marker_desc, String marker_address, String marker_tel, double marker_lng, double marker_lat) {
            this.marker_id = marker_id;
            this.marker_name = marker_name;
            this.marker_desc = marker_desc;
            this.marker_address = marker_address;
            this.marker_tel = marker_tel;
            this.marker_lng = marker_lng;
            this.marker_lat = marker_lat;
        }

        public int getMarker_id() {
            return marker_id;
        }

        public void setMarker_id(int marker_id) {
            this.marker_id = marker_id;
        }

        public String getMarker_name() {
            return marker_name;
        }

        public void setMarker_name(String marker_name) {
            this.marker_name = marker_name;
        }

        public String getMarker_desc() {
            return marker_desc;
        }

        public void setMarker_desc(String marker_desc) {
            this.marker_desc = marker_desc;
        }

        public String getMarker_address() {
            return marker_address;
        }

        public void setMarker_address(String marker_address) {
            this.marker_address = marker_address;
        }

        public String getMarker_tel() {
            return marker_tel;
        }

        public void setMarker_tel(String marker_tel) {
            this.marker_tel = marker_tel;
        }

        public double getMarker_lng() {
            return marker_lng;
        }

        public void setMarker_lng(double marker_lng) {
            this.marker_lng = marker_lng;
        }

        public double getMarker_lat() {
            return marker_lat;
        }

        public void setMarker_lat(double marker_lat) {
            this.marker_lat = marker_lat;
        }

        public String getMarker_businesses() {
            return marker_businesses;
        }

        public void setMarker_businesses(String marker_businesses) {
            this.marker_businesses = marker_businesses;
        }
    }
}
