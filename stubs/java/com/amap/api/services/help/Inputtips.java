/*
 * Stand-in for the AMap search SDK (com.amap.api.services.help): Inputtips, a small working
 * replacement of the input-suggestion web service over the local POI data file (see
 * com.amap.api.services.core.PoiDataFile). POIs whose name or address holds the typed text become
 * tips, at most 10; those in the query's city come first, and with city limit only those. The list
 * is delivered posted on the main Looper with code 1000, or 1900 when the data file can't be read.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiDataFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    private static final int MAX_TIPS = 10;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsQuery q = query;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<Tip>();
                int code = AMapException.CODE_AMAP_SUCCESS;
                if (q == null || q.getKeyword() == null || q.getKeyword().trim().length() == 0) {
                    code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
                } else {
                    try {
                        tips = search(q);
                    } catch (IOException e) {
                        code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
                    }
                }
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }

    private static List<Tip> search(InputtipsQuery q) throws IOException {
        String k = q.getKeyword().trim().toLowerCase();
        List<Tip> inCity = new ArrayList<Tip>();
        List<Tip> elsewhere = new ArrayList<Tip>();
        for (PoiDataFile.Entry e : PoiDataFile.entries()) {
            boolean hit = (e.name != null && e.name.toLowerCase().contains(k))
                    || (e.address != null && e.address.toLowerCase().contains(k));
            if (!hit) {
                continue;
            }
            Tip tip = new Tip();
            tip.setID(e.id);
            tip.setName(e.name);
            tip.setPostion(new LatLonPoint(e.lat, e.lng));
            tip.setDistrict(e.province + e.city + e.district);
            tip.setAddress(e.address);
            tip.setAdcode(e.adCode);
            tip.setTypeCode(e.type);
            if (e.inCity(q.getCity())) {
                inCity.add(tip);
            } else if (!q.getCityLimit()) {
                elsewhere.add(tip);
            }
        }
        List<Tip> all = new ArrayList<Tip>(inCity);
        all.addAll(elsewhere);
        return all.size() > MAX_TIPS ? new ArrayList<Tip>(all.subList(0, MAX_TIPS)) : all;
    }
}
