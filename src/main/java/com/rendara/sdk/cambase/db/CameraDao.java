/*
 * Maps Camera objects, with their nested version, factory, hardware-state, Wi-Fi and statistic
 * parts, onto one flat table whose column prefixes mark the part each value belongs to. dataValues
 * flattens a whole Camera into ContentValues, and dataObject rebuilds one from a cursor row,
 * including the _id column. insert also copies the new row id back into the object, and queryAll
 * decodes every row. The remaining helpers write only a few columns, choosing rows by factory UUID
 * or by Wi-Fi BSSID.
 */
package com.rendara.sdk.cambase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rendara.sdk.base.provider.BaseTable;
import com.rendara.sdk.base.provider.TableColumn;
import com.rendara.sdk.cambase.model.CamFactoryInfo;
import com.rendara.sdk.cambase.model.CamHardwareState;
import com.rendara.sdk.cambase.model.CamNetInfo;
import com.rendara.sdk.cambase.model.CamStatistic;
import com.rendara.sdk.cambase.model.CamVersionInfo;
import com.rendara.sdk.cambase.model.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraDao extends BaseTable<Camera> {
    public CameraDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "ddp_cambase_table";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected List<TableColumn> getColumns() {
        List<TableColumn> list = new ArrayList<>();
        // The prefixes follow the object each value comes from: base_ for Camera itself, then
        // version_, factory_, hardware_, wifi_ and statistic_ for its nested parts.
        list.add(new TableColumn("base_name", "VARCHAR", null));
        list.add(new TableColumn("base_model", "VARCHAR", null));
        // Dates, durations and mileage are BIGINT to match the getLong reads in dataObject.
        list.add(new TableColumn("base_last_logon_date", "BIGINT", null));
        // Filled from camType and read back with getInt.
        list.add(new TableColumn("base_dev_type", "TINYINT", null));
        list.add(new TableColumn("base_p2p_uuid", "VARCHAR", null));

        list.add(new TableColumn("version_camera_version", "VARCHAR", null));
        list.add(new TableColumn("version_edog_model", "VARCHAR", null));
        list.add(new TableColumn("version_edog_version", "VARCHAR", null));

        list.add(new TableColumn("factory_mac", "VARCHAR", null));
        list.add(new TableColumn("factory_uuid", "VARCHAR", null));
        list.add(new TableColumn("factory_order_num", "VARCHAR", null));
        list.add(new TableColumn("factory_p2p_uuid", "VARCHAR", null));
        list.add(new TableColumn("factory_test_date", "BIGINT", null));
        list.add(new TableColumn("factory_equip_date", "BIGINT", null));
        list.add(new TableColumn("factory_manufacturers", "VARCHAR", null));

        // Only the status of CamHardwareState has a column; its uuid is rebuilt from factory_uuid
        // when a row is read.
        list.add(new TableColumn("hardware_status", "VARCHAR", null));

        list.add(new TableColumn("wifi_bssid", "VARCHAR", null));
        list.add(new TableColumn("wifi_ssid", "VARCHAR", null));
        list.add(new TableColumn("wifi_pwd", "VARCHAR", null));

        list.add(new TableColumn("statistic_run_duration", "BIGINT", null));
        list.add(new TableColumn("statistic_gps_run_duration", "BIGINT", null));
        list.add(new TableColumn("statistic_gps_mileage", "BIGINT", null));
        list.add(new TableColumn("statistic_last_gprmc", "VARCHAR", null));
        list.add(new TableColumn("statistic_last_gpgga", "VARCHAR", null));
        return list;
    }

    @Override
    protected ContentValues dataValues(Camera obj) {
        // Every nested part (camVersionInfo, camFactoryInfo, camHardwareState, netInfo,
        // camStatistic) is dereferenced without a check, so each must be non-null. _id is not
        // written here; it is set after insert and read back in dataObject.
        ContentValues values = new ContentValues();
        values.put("base_name", obj.name);
        values.put("base_model", obj.model);
        values.put("base_last_logon_date", obj.logonDate);
        values.put("base_dev_type", obj.camType);
        values.put("base_p2p_uuid", obj.p2pUuid);

        CamVersionInfo versionInfo = obj.camVersionInfo;
        values.put("version_camera_version", versionInfo.cameraVersion);
        values.put("version_edog_model", versionInfo.eDogModel);
        values.put("version_edog_version", versionInfo.eDogVersion);

        CamFactoryInfo camFactoryInfo = obj.camFactoryInfo;
        values.put("factory_mac", camFactoryInfo.mac);
        values.put("factory_uuid", camFactoryInfo.uuid);
        values.put("factory_order_num", camFactoryInfo.orderNum);
        values.put("factory_p2p_uuid", camFactoryInfo.p2pUuid);
        values.put("factory_test_date", camFactoryInfo.testDate);
        values.put("factory_equip_date", camFactoryInfo.equipDate);
        values.put("factory_manufacturers", camFactoryInfo.manufacturers);
        values.put("hardware_status", obj.camHardwareState.status);

        CamNetInfo netInfo = obj.netInfo;
        values.put("wifi_bssid", netInfo.wifiBSSID);
        values.put("wifi_ssid", netInfo.wifiSSID);
        values.put("wifi_pwd", netInfo.wifiPWD);

        CamStatistic statistic = obj.camStatistic;
        values.put("statistic_run_duration", statistic.runDurationTotal);
        values.put("statistic_gps_run_duration", statistic.gpsTotalDuration);
        values.put("statistic_gps_mileage", statistic.gpsTotalMileage);
        values.put("statistic_last_gprmc", statistic.lastGpRmc);
        values.put("statistic_last_gpgga", statistic.lastGpgga);

        return values;
    }

    @Override
    protected Camera dataObject(Cursor cur) {
        // The nested parts are filled in place, so a new Camera must already hold non-null
        // instances of each.
        Camera obj = new Camera();
        // _id is not declared in getColumns but is read here, so the queried table must provide it
        // alongside the declared columns.
        obj.id = cur.getLong(cur.getColumnIndex("_id"));
        obj.name = cur.getString(cur.getColumnIndex("base_name"));
        obj.model = cur.getString(cur.getColumnIndex("base_model"));
        obj.logonDate = cur.getLong(cur.getColumnIndex("base_last_logon_date"));
        obj.camType = cur.getInt(cur.getColumnIndex("base_dev_type"));
        obj.p2pUuid = cur.getString(cur.getColumnIndex("base_p2p_uuid"));

        CamVersionInfo versionInfo = obj.camVersionInfo;
        // cameraModel has no column of its own and is copied from base_model.
        versionInfo.cameraModel = obj.model;
        versionInfo.cameraVersion = cur.getString(cur.getColumnIndex("version_camera_version"));
        versionInfo.eDogModel = cur.getString(cur.getColumnIndex("version_edog_model"));
        versionInfo.eDogVersion = cur.getString(cur.getColumnIndex("version_edog_version"));

        CamFactoryInfo camFactoryInfo = obj.camFactoryInfo;
        camFactoryInfo.mac = cur.getString(cur.getColumnIndex("factory_mac"));
        camFactoryInfo.uuid = cur.getString(cur.getColumnIndex("factory_uuid"));
        camFactoryInfo.orderNum = cur.getString(cur.getColumnIndex("factory_order_num"));
        camFactoryInfo.p2pUuid = cur.getString(cur.getColumnIndex("factory_p2p_uuid"));
        camFactoryInfo.testDate = cur.getLong(cur.getColumnIndex("factory_test_date"));
        camFactoryInfo.equipDate = cur.getLong(cur.getColumnIndex("factory_equip_date"));
        camFactoryInfo.manufacturers = cur.getString(cur.getColumnIndex("factory_manufacturers"));
        CamHardwareState state = obj.camHardwareState;
        // The hardware state's uuid is not stored and mirrors the factory uuid read just above.
        state.uuid = camFactoryInfo.uuid;
        state.status = cur.getString(cur.getColumnIndex("hardware_status"));

        CamNetInfo netInfo = obj.netInfo;
        netInfo.wifiBSSID = cur.getString(cur.getColumnIndex("wifi_bssid"));
        netInfo.wifiSSID = cur.getString(cur.getColumnIndex("wifi_ssid"));
        netInfo.wifiPWD = cur.getString(cur.getColumnIndex("wifi_pwd"));

        CamStatistic statistic = obj.camStatistic;
        statistic.runDurationTotal = cur.getLong(cur.getColumnIndex("statistic_run_duration"));
        statistic.gpsTotalDuration = cur.getLong(cur.getColumnIndex("statistic_gps_run_duration"));
        statistic.gpsTotalMileage = cur.getLong(cur.getColumnIndex("statistic_gps_mileage"));
        statistic.lastGpRmc = cur.getString(cur.getColumnIndex("statistic_last_gprmc"));
        statistic.lastGpgga = cur.getString(cur.getColumnIndex("statistic_last_gpgga"));
        return obj;
    }

    @Override
    public Uri insert(Camera obj) {
        // The id is taken from queryLastInsertRowid directly after the insert, so it matches this
        // row only if no other insert on the table happens in between.
        Uri uri = super.insert(obj);
        obj.id = queryLastInsertRowid();
        return uri;
    }

    @Override
    public List<Camera> queryAll() {
        List<Camera> list = new ArrayList<>();
        Cursor cur = query(null, null, null, null);
        if (cur != null) {
            while (cur.moveToNext())
                list.add(dataObject(cur));
            cur.close();
        }
        return list;
    }

    public void updateHardwareState(Camera camera) {

    }

    public void delete(Camera camera) {
        // Removes every row that matches both the BSSID and the factory UUID; a row matching only
        // one of them is kept.
        delete("wifi_bssid=? and factory_uuid=?",
                new String[]{camera.netInfo.wifiBSSID, camera.camFactoryInfo.uuid});
    }

    /**
     * Inserts a partial row through the ContentValues overload, which leaves every column not put
     * here unset. Unlike insert(Camera), it does not set camera.id.
     */
    public void addCamera(Camera camera) {
        ContentValues values = new ContentValues();
        values.put("base_model", camera.model);
        values.put("base_dev_type", camera.camType);
        values.put("base_p2p_uuid", camera.p2pUuid);
        values.put("factory_manufacturers", camera.camFactoryInfo.manufacturers);
        this.insert(values);
    }

    /**
     * Only the two GPS sentence columns change, in every row whose factory_uuid equals the
     * camera's factory uuid. For example, a camera with uuid "U" updates just those two fields in
     * all rows for "U".
     */
    public void updateLastLocation(Camera camera) {
        ContentValues values = new ContentValues();
        values.put("statistic_last_gprmc", camera.camStatistic.lastGpRmc);
        values.put("statistic_last_gpgga", camera.camStatistic.lastGpgga);
        update(values, "factory_uuid=?", new String[]{camera.camFactoryInfo.uuid});

    }

    /**
     * Writes wifi_ssid alone, in the rows chosen by factory UUID.
     */
    public void updateSSID(Camera camera) {
        ContentValues values = new ContentValues();
        values.put("wifi_ssid", camera.netInfo.wifiSSID);
        update(values, "factory_uuid=?", new String[]{camera.camFactoryInfo.uuid});
    }

    /**
     * Unlike the other updates, this selects rows by wifi_bssid instead of factory_uuid, and
     * writes both SSID and password to every row with that BSSID.
     */
    public void updateDbCameraNameOrPswByBssid(Camera camera) {
        ContentValues values = new ContentValues();
        values.put("wifi_ssid", camera.netInfo.wifiSSID);
        values.put("wifi_pwd", camera.netInfo.wifiPWD);
        update(values, "wifi_bssid=?", new String[]{camera.netInfo.wifiBSSID});
    }

}
