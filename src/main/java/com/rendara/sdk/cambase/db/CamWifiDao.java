/*
 * Stores camera Wi-Fi details in a table with one column for each CamNetInfo field, and finds rows
 * by the cam_mac column. getColumns declares the schema, and dataValues and dataObject convert
 * between objects and rows using the same column names. updateAndInsert and getInfoByCameraMAC
 * build lookups and writes on the query, insert and update methods inherited from BaseTable. A
 * shared instance, created on demand with the SDK application context, serves callers that have no
 * Context.
 */
package com.rendara.sdk.cambase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rendara.sdk.base.DDPSDK;
import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.cambase.model.CamNetInfo;

import java.util.ArrayList;
import java.util.List;

public class CamWifiDao extends BaseTable<CamNetInfo> {
    /**
     * Built on the first call to instance() and returned unchanged by every later call.
     */
    private static CamWifiDao sharedInstance;

    public static CamWifiDao instance() {
        if (sharedInstance == null)
            sharedInstance = new CamWifiDao(DDPSDK.getAppContext());
        return sharedInstance;
    }

    public CamWifiDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "ddp_camwifi_table";
    }

    @Override
    protected int getVersion() {
        return 2;
    }

    @Override
    protected List<TableColumn> getColumns() {
        List<TableColumn> list = new ArrayList<>();
        // These names must match the keys in dataValues and dataObject exactly, including the cma_
        // prefix on three of them.
        list.add(new TableColumn("wifi_bssid", "VARCHAR", null));
        list.add(new TableColumn("wifi_ssid", "VARCHAR", null));
        list.add(new TableColumn("wifi_pwd", "VARCHAR", null));
        list.add(new TableColumn("cma_name", "VARCHAR", null));
        list.add(new TableColumn("cma_model", "VARCHAR", null));
        list.add(new TableColumn("cam_mac", "VARCHAR", null));
        list.add(new TableColumn("cma_uuid", "VARCHAR", null));
        return list;
    }

    @Override
    protected ContentValues dataValues(CamNetInfo obj) {
        ContentValues values = new ContentValues();
        values.put("wifi_bssid", obj.wifiBSSID);
        values.put("wifi_ssid", obj.wifiSSID);
        values.put("wifi_pwd", obj.wifiPWD);
        values.put("cma_name", obj.camName);
        values.put("cma_model", obj.camModel);
        values.put("cam_mac", obj.camMAC);
        values.put("cma_uuid", obj.camUUID);
        return values;
    }

    @Override
    protected CamNetInfo dataObject(Cursor cur) {
        CamNetInfo netInfo = new CamNetInfo();
        // getColumnIndex returns -1 for a column missing from the cursor, so the query that
        // produced this cursor must include every column read here.
        netInfo.wifiBSSID = cur.getString(cur.getColumnIndex("wifi_bssid"));
        netInfo.wifiSSID = cur.getString(cur.getColumnIndex("wifi_ssid"));
        netInfo.wifiPWD = cur.getString(cur.getColumnIndex("wifi_pwd"));
        netInfo.camName = cur.getString(cur.getColumnIndex("cma_name"));
        netInfo.camModel = cur.getString(cur.getColumnIndex("cma_model"));
        netInfo.camMAC = cur.getString(cur.getColumnIndex("cam_mac"));
        netInfo.camUUID = cur.getString(cur.getColumnIndex("cma_uuid"));
        return netInfo;
    }



    /**
     * Writes by camMAC: if any row has that MAC, all seven columns of every such row are
     * overwritten; otherwise a new row is inserted. A null info does nothing. For example, two
     * calls with camMAC "A" leave one row for "A", holding the second call's values.
     */
    public void updateAndInsert(CamNetInfo info) {
        if (info != null) {
            String[] where = new String[]{info.camMAC};
            // Only whether a first row exists matters here; the decoded object is used just as a
            // found or not-found flag.
            Cursor cursor = query(null, "cam_mac=?", where, null);
            CamNetInfo netInfo = null;
            if (cursor != null) {
                if (cursor.moveToNext())
                    netInfo = dataObject(cursor);
                // The cursor is closed before the insert or update so it is not held open during
                // the write.
                cursor.close();
            }
            if (netInfo == null) {
                this.insert(info);
            } else {
                this.update(dataValues(info), "cam_mac=?", where);
            }
        }
    }



    public CamNetInfo getInfoByCameraMAC(String mac) {
        // If several rows share the MAC, the first one in the list is returned; no sort order is
        // passed, so this code does not fix which row that is.
        List<CamNetInfo> camNetInfoList = query("cam_mac=?", new String[]{mac}, null);
        if (!camNetInfoList.isEmpty())
            return camNetInfoList.get(0);
        return null;
    }


}
