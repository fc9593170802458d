/*
 * Collects each attachment's thumbnail URL, in list order, into a new string list.
 */
package com.quadalio.zongheng.utils;

import com.quadalio.zongheng.entity.AttachEntity;

import java.util.ArrayList;
import java.util.List;

public class ListStringUtils {
    public static ArrayList<String> getStringList(List<AttachEntity> poAttachesEntities) {
        ArrayList<String> datas = new ArrayList<>();
        for (int i = 0; i < poAttachesEntities.size(); i++) {
            // Appending an empty string turns a null URL into the text null, not a null element.
            datas.add(poAttachesEntities.get(i).getThumb_url() + "");
        }
        return datas;
    }
}
