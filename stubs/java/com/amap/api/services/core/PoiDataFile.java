/*
 * Part of the stand-in for the AMap search SDK (com.amap.api.services): not an AMap class. It
 * reads the POI data file the stand-in searches, a JSON array of objects with id, name, address,
 * lat, lng, type, tel, province, city, citycode, district, adcode. The file is the system property
 * amap.poi.file, by default stubs/data/amap_pois.json relative to the working directory. It also
 * holds the matching and distance helpers PoiSearch and Inputtips share.
 */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiDataFile {

    /** One record of the file. */
    public static final class Entry {
        public String id;
        public String name;
        public String address;
        public double lat;
        public double lng;
        public String type;
        public String tel;
        public String province;
        public String city;
        public String cityCode;
        public String district;
        public String adCode;

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, new LatLonPoint(lat, lng), name, address);
            item.setTel(tel);
            item.setTypeDes(type);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setCityCode(cityCode);
            item.setAdName(district);
            item.setAdCode(adCode);
            return item;
        }

        /** True when city is empty or names this entry's city (by name, city code or district code). */
        public boolean inCity(String cityArg) {
            if (cityArg == null || cityArg.trim().length() == 0) {
                return true;
            }
            String c = cityArg.trim();
            return c.equals(city) || c.equals(cityCode) || c.equals(adCode)
                    || (city != null && city.startsWith(c)) || (city != null && c.startsWith(city));
        }

        /** True when the keyword is empty or found in the name, address or type. */
        public boolean matchesKeyword(String keyword) {
            if (keyword == null || keyword.trim().length() == 0) {
                return true;
            }
            String k = keyword.trim().toLowerCase();
            return contains(name, k) || contains(address, k) || contains(type, k);
        }

        /** True when the '|'-separated type list is empty or one of its parts is in this type. */
        public boolean matchesType(String types) {
            if (types == null || types.trim().length() == 0) {
                return true;
            }
            for (String part : types.split("\\|")) {
                String p = part.trim();
                if (p.length() > 0 && type != null && type.contains(p)) {
                    return true;
                }
            }
            return false;
        }

        private static boolean contains(String s, String k) {
            return s != null && s.toLowerCase().contains(k);
        }
    }

    private static String loadedPath;
    private static long loadedModified;
    private static List<Entry> loaded;

    private PoiDataFile() {
    }

    public static File file() {
        return new File(System.getProperty("amap.poi.file", "stubs/data/amap_pois.json"));
    }

    /** All records, in file order. Throws IOException when the file is missing or unreadable. */
    public static synchronized List<Entry> entries() throws IOException {
        File f = file();
        if (!f.isFile()) {
            throw new IOException("POI data file not found: " + f.getAbsolutePath());
        }
        if (loaded != null && f.getAbsolutePath().equals(loadedPath) && f.lastModified() == loadedModified) {
            return loaded;
        }
        List<Entry> list = new ArrayList<Entry>();
        try {
            JSONArray array = new JSONArray(read(f));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Entry e = new Entry();
                e.id = o.optString("id", "poi" + i);
                e.name = o.optString("name", "");
                e.address = o.optString("address", "");
                e.lat = o.getDouble("lat");
                e.lng = o.getDouble("lng");
                e.type = o.optString("type", "");
                e.tel = o.optString("tel", "");
                e.province = o.optString("province", "");
                e.city = o.optString("city", "");
                e.cityCode = o.optString("citycode", "");
                e.district = o.optString("district", "");
                e.adCode = o.optString("adcode", "");
                list.add(e);
            }
        } catch (Exception ex) {
            throw new IOException("bad POI data file " + f + ": " + ex.getMessage());
        }
        loaded = Collections.unmodifiableList(list);
        loadedPath = f.getAbsolutePath();
        loadedModified = f.lastModified();
        return loaded;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1);
        double r2 = Math.toRadians(lat2);
        double dLat = r2 - r1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static String read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
