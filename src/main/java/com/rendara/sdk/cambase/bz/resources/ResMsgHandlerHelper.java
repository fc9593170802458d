/*
 * Converts event-file commands, replies and mails between JSON and EventFile objects.
 * getResEventDelDetail packs file names for deletion. handlerRemoteResListQuery walks the queried
 * event array and calls mailEventOccured for each entry, so listed and pushed events are parsed by
 * the same rules. mailEventOverdue turns a list of deleted names into EventFiles that carry only
 * the MAC and the name.
 */
package com.rendara.sdk.cambase.bz.resources;

import android.text.TextUtils;

import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.rendara.sdk.cambase.model.ResFile;
import com.bririrex.app.sdk.transport.model.JsonRspMsg;
import com.bririrex.app.sdk.transport.model.RspMsg;
import com.bririrex.app.sdk.transport.model.SendMsg;
import com.bririrex.app.sdk.utils.VLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地和远程资源相关消息协议交互的处理
 */
public class ResMsgHandlerHelper {
    private CameraServer cameraServer;

    public ResMsgHandlerHelper(CameraServer cameraServer) {
        this.cameraServer = cameraServer;
    }

    public String getResEventDelDetail(SendMsg msg) {
        JSONObject cmdDetail = new JSONObject();
        try {
            // paramObj must be a List of file names. For example, ["a.jpg","b.mp4"] is sent as
            // {"file":["a.jpg","b.mp4"]}.
            List<String> eventList = (List<String>) msg.paramObj;
            JSONArray array = new JSONArray();
            cmdDetail.put("file", array);
            for (String name : eventList) {
                array.put(name);
            }
        } catch (JSONException e) {
            VLog.e("ResMsgHandlerHelper", "", e);
        }
        return cmdDetail.toString();
    }

    public void handlerRemoteResListQuery(RspMsg msg) {
        if (msg instanceof JsonRspMsg) {
            // cusObj gets the list before parsing, so callers see an empty list when event is
            // missing or empty.
            List<EventFile> files = new ArrayList<EventFile>();
            msg.cusObj = files;
            JSONObject jsonRet = ((JsonRspMsg) msg).jsonRstData;
            JSONArray array = jsonRet.optJSONArray("event");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jObj = array.optJSONObject(i);
                    // Array items that are not objects are skipped. Each object may add zero to
                    // three files.
                    if (jObj != null) {
                        files.addAll(mailEventOccured((Camera)msg.device, jObj));
                    }
                }
            }
        }
    }

    public void getResQueryCmdDetail(SendMsg msg) {

    }

    /**
     * Reads up to three optional parts of one event, in this order: an image, a short video
     * (svideo*) and a long video (bvideo*). A part is added only when its name is non-empty.
     */
    public ArrayList<EventFile> mailEventOccured(Camera camera, JSONObject json) {

        ArrayList<EventFile> filelist = new ArrayList<EventFile>();

        String imgName = json.optString("imgname");
        EventFile img = null;
        if (!TextUtils.isEmpty(imgName)) {
            img = new EventFile(camera.camFactoryInfo.mac, imgName);
            img.name = imgName;
            img.cameraMAC = camera.camFactoryInfo.mac;
            img.type = ResFile.RES_TYPE.EVENT_IMAGE;
            img.fileSize = json.optLong("imgsize");
            filelist.add(img);
        }

        String streamName = json.optString("svideoname");
        if (!TextUtils.isEmpty(streamName)) {
            EventFile stream = new EventFile();
            stream.name = streamName;
            stream.cameraMAC = camera.camFactoryInfo.mac;
            stream.type = ResFile.RES_TYPE.EVENT_VIDEO;
            stream.fileSize = json.optLong("svideosize");
            // Times are in seconds, and missing times read as 0. For example, sstarttime 50 and
            // sendtime 80 give a duration of 30000 ms and a start of 50000 ms minus
            // EventFile.TIME_ZONE.
            long start = json.optLong("sstarttime") * 1000;
            stream.duration = json.optLong("sendtime") * 1000 - start;
            stream.start = start - EventFile.TIME_ZONE;
            filelist.add(stream);
            // The image is linked to the short video here, but the long-video step below replaces
            // that link. An event with both videos therefore ends with the image attached to the
            // long one.
            if (img != null)
                img.attach = stream;
        }

        String bitFileName = json.optString("bvideoname");
        if (!TextUtils.isEmpty(bitFileName)) {
            EventFile file = new EventFile();
            file.name = bitFileName;
            file.cameraMAC = camera.camFactoryInfo.mac;
            file.type = ResFile.RES_TYPE.EVENT_VIDEO;
            file.fileSize = json.optLong("bvideosize");
            long start = json.optLong("bstarttime") * 1000;
            file.duration = json.optLong("bendtime") * 1000 - start;
            file.start = start - EventFile.TIME_ZONE;
            filelist.add(file);
            if (img != null)
                img.attach = file;
        }
        return filelist;
    }

    public ArrayList<EventFile> mailEventOverdue(Camera camera, JSONObject json) {
        ArrayList<EventFile> filelist = new ArrayList<EventFile>();
        try {
            JSONArray fileList = json.optJSONArray("file");
            // The null check in the loop condition makes a missing file array return an empty
            // list.
            for (int i = 0; fileList != null && i < fileList.length(); i++) {
                // If getString throws, the catch logs the whole mail and returns the names
                // collected before that entry.
                String fileName = fileList.getString(i);
                filelist.add(new EventFile(camera.camFactoryInfo.mac, fileName));
            }
        }
        catch (JSONException e) {
            VLog.v("ResMsgHandlerHelper", "mailHandleEventOverdue exception: " + json.toString(), e);
        }
        return filelist;
    }

}
