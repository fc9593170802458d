/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch): PoiSearch, a small working
 * replacement of the POI web service that searches the local POI data file (see
 * com.amap.api.services.core.PoiDataFile). A keyword matches name, address or type; the query's
 * '|'-separated type list matches the POI type; a non-empty city limits results to that city.
 * With a SearchBound only POIs within its radius count, nearest first, each with its distance.
 * Pages are numbered from 0. The result is delivered to the listener posted on the main Looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiDataFile;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;
        private boolean cityLimit = false;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public Query(String keyword, String category) {
            this(keyword, category, "");
        }

        public String getQueryString() {
            return keyword;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void searchPOIAsyn() {
        // Captured now: the query may be changed (page number) before the result is delivered.
        final Query q = query;
        final SearchBound b = bound;
        final int pageNum = q == null ? 0 : q.getPageNum();
        // The search itself runs on the main Looper in this stub, so the POI data file is read on
        // that thread; AMap's SDK sends the request from a worker thread and only posts the result
        // back to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    result = search(q, b, pageNum);
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (IOException e) {
                    code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
                }
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    public void searchPOIIdAsyn(final String poiId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PoiItem found = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    for (PoiDataFile.Entry e : PoiDataFile.entries()) {
                        if (e.id.equals(poiId)) {
                            found = e.toPoiItem();
                            break;
                        }
                    }
                } catch (IOException ex) {
                    code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
                }
                if (listener != null) {
                    listener.onPoiItemSearched(found, code);
                }
            }
        });
    }

    private static PoiResult search(Query q, SearchBound b, int pageNum) throws IOException {
        String keyword = q == null ? "" : q.getQueryString();
        String category = q == null ? "" : q.getCategory();
        String city = q == null ? "" : q.getCity();
        List<PoiItem> matches = new ArrayList<PoiItem>();
        for (PoiDataFile.Entry e : PoiDataFile.entries()) {
            if (!e.matchesKeyword(keyword) || !e.matchesType(category)) {
                continue;
            }
            if (b == null && !e.inCity(city)) {
                continue;
            }
            PoiItem item = e.toPoiItem();
            if (b != null && b.getCenter() != null) {
                double d = PoiDataFile.distance(b.getCenter().getLatitude(), b.getCenter().getLongitude(), e.lat, e.lng);
                if (d > b.getRange()) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            }
            matches.add(item);
        }
        if (b != null) {
            Collections.sort(matches, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem x, PoiItem y) {
                    return x.getDistance() - y.getDistance();
                }
            });
        }
        int size = q == null || q.getPageSize() <= 0 ? 20 : q.getPageSize();
        int from = Math.max(0, pageNum) * size;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = from; i < matches.size() && i < from + size; i++) {
            page.add(matches.get(i));
        }
        int pageCount = (matches.size() + size - 1) / size;
        return new PoiResult(q, b, page, pageCount);
    }
}
