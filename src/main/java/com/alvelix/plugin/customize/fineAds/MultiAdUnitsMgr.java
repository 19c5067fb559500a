/*
 * The MAX ad units that FineAdsMgr hands on, for MaxMgr's full-screen slots. setMultiAdUnits reads
 * a JSON object that gives each slot ("ngs", "ngs_ops", "video", "video_ops") one ad unit id or an
 * array of them, for example {"ngs":["unit-a","unit-b"],"video":"unit-c"}; a blank or unreadable
 * string clears them, so MaxMgr goes back to the ids in the app's strings. Until updateFreeBidding
 * is called, MaxMgr uses the first unit of each slot; after it, all of a slot's units load side by
 * side and bid freely: MaxMgr shows the ready one that pays the most.
 */
package com.alvelix.plugin.customize.fineAds;

import android.text.TextUtils;

import com.alvelix.plugin.utility.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiAdUnitsMgr {
    private static MultiAdUnitsMgr instance;

    private final Map<String, List<String>> adUnits = new HashMap<>();
    private boolean freeBidding;

    public static MultiAdUnitsMgr getInstance() {
        if (instance == null) {
            instance = new MultiAdUnitsMgr();
        }
        return instance;
    }

    public synchronized void setMultiAdUnits(String units) {
        adUnits.clear();
        if (TextUtils.isEmpty(units) || units.trim().isEmpty()) {
            LogUtils.getInstance().Log_ADS(" MAX 多广告位已清空 ");
            return;
        }
        try {
            JSONObject json = new JSONObject(units);
            Iterator<String> types = json.keys();
            while (types.hasNext()) {
                String type = types.next();
                List<String> ids = new ArrayList<>();
                JSONArray array = json.optJSONArray(type);
                if (array == null) {
                    ids.add(json.getString(type).trim());
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        ids.add(array.getString(i).trim());
                    }
                }
                adUnits.put(type, ids);
            }
        } catch (Exception e) {
            adUnits.clear();
            LogUtils.getInstance().Log_ADS(" MAX 多广告位解析失败 = " + e);
        }
        LogUtils.getInstance().Log_ADS(" MAX 多广告位 = " + adUnits);
    }

    public synchronized void updateFreeBidding() {
        freeBidding = true;
        LogUtils.getInstance().Log_ADS(" MAX 多广告位自由竞价已开启 ");
    }

    /**
     * The ad units MaxMgr loads for one slot: the ones set for it (only the first before
     * updateFreeBidding), else the default id from the app's strings, else none.
     */
    public synchronized List<String> getAdUnits(String type, String defaultUnit) {
        List<String> ids = adUnits.get(type);
        if (ids == null || ids.isEmpty()) {
            return TextUtils.isEmpty(defaultUnit) ? new ArrayList<>() : Collections.singletonList(defaultUnit);
        }
        return new ArrayList<>(freeBidding ? ids : ids.subList(0, 1));
    }
}
