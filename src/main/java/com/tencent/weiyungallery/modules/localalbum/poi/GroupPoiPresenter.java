/*
 * Clusters the located photos of each photo group into PoiGroups and asks the POI service to name
 * each cluster. setGroups must come first: it copies the groups and builds groupMap, which
 * fetchPois reads to build one request entry per cluster. GroupPoiFetchCallback then writes the
 * returned POIs back into groupMap. Clustering is first fit: a photo joins the first cluster whose
 * center is closer than maxDistance, or else starts a new cluster centered on its own coordinates,
 * and centers never move.
 */
package com.tencent.weiyungallery.modules.localalbum.poi;

import android.os.Handler;
import android.support.v4.util.Pair;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyungallery.modules.localalbum.adapter.PhotoGroup;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;
import com.tencent.weiyungallery.utils.ExifUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPoiPresenter extends BasePresenter {

    private final String tag = "poi presenter";

    public List<PhotoGroup> groups = new ArrayList<>();

    /**
     * Keyed first by PhotoGroup.groupId, then by a cluster's center pair (latitude, longitude), so
     * a cluster never spans two photo groups.
     */
    public HashMap<Long,Map<Pair<Double,Double>,PoiGroup>> groupMap = new HashMap<>();

    /**
     * isSameGroup compares against this with strict less-than, so a distance of exactly 1000 does
     * not join a cluster.
     */
    public double maxDistance = 1000f;

    public void setGroups(List<PhotoGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);

        regroup();

    }

    /**
     * groupMap is not cleared here, so calling setGroups again adds to the clusters already built.
     */
    private void regroup() {
        for (PhotoGroup photoGroup : groups) {
            for (PhotoItem item : photoGroup.photos) {
                if (hasLocation(item)) {
                    if(!tryAddToGroup(item,photoGroup.groupId)) {
                        addToGroup(item,photoGroup.groupId);
                    }
                }
            }
        }
    }

    public GroupPoiPresenter(Handler worker) {
        super(worker);
    }

    public void fetchPois() {
        if (groups == null || groups.isEmpty()) {
            Logger.logInfo(tag,"no group data , please add first");
            return;
        }

        // If no photo had a location, groupMap is empty and an empty list is requested.
        ArrayList<WeiyunPOI> list = collectPois();
        Logger.logInfo(tag,"poilist size before fetch " + list.size());
        AccountManager.getInstance().getPoiService().requestPois(list, new GroupPoiFetchCallback(this));

    }

    private ArrayList<WeiyunPOI> collectPois() {
        ArrayList<WeiyunPOI> pois = new ArrayList<>();
        for (Map<Pair<Double,Double>,PoiGroup> map : groupMap.values()) {
            for (PoiGroup group : map.values()) {
                // One POI is built per cluster, from its center, with the center's second value
                // passed before its first.
                pois.add(WeiyunPOI.createGpsInfo(group.center.second , group.center.first));
            }
        }

        return pois;
    }

    private void addToGroup(PhotoItem item , long groupId) {
        Map<Pair<Double,Double>,PoiGroup> map = groupMap.get(groupId);
        PoiGroup group = createGroup(item , groupId);

        // Both branches store the new cluster under its center pair, so an existing cluster with
        // an equal center is replaced.
        if(map == null || map.isEmpty()) {
            map = new HashMap<>();
            map.put(group.center , group);
            groupMap.put(groupId,map);
        }else {
            map.put(group.center , group);
        }

    }

    /**
     * Returns true only when the item was appended to an existing cluster; an absent or empty map
     * gives false, so the caller creates a cluster. Example: with a center at distance 800 the
     * item joins, while at 1200 it does not.
     */
    public boolean tryAddToGroup(PhotoItem item , long groupId) {
        Map<Pair<Double,Double>,PoiGroup> map = groupMap.get(groupId);
        boolean isAdded = false;

        if(map == null || map.isEmpty()) {
            isAdded = false;
        }else {
            // a group that already holds the item does not count, the search goes on
            for (PoiGroup group : map.values()) {
                if(isSameGroup(group,item) && !group.photos.contains(item)) {
                    group.photos.add(item);
                    isAdded = true;
                    break;
                }
            }
        }

        return isAdded;
    }

    private PoiGroup createGroup(PhotoItem item , long groupId) {
        PoiGroup group = new PoiGroup();
        group.groupId = groupId;
        group.photos.add(item);
        group.center = new Pair<>(item.latitude,item.longitude);
        return group;
    }

    public boolean hasLocation(PhotoItem item) {
        boolean hasLocation = true;

        // A zero latitude or longitude counts as no location; southern and western coordinates
        // are valid.
        if (item.latitude == 0 || item.longitude == 0) {
            hasLocation = false;
        }

        return hasLocation;
    }

    public boolean isSameGroup(PoiGroup group,PhotoItem item) {
        boolean isSame = false;

        if (group.center != null) {
            double distance = ExifUtils.distanceMeters(group.center.first , group.center.second ,item.latitude,item.longitude);
            Logger.logInfo(tag,"is same group distance : " + distance);
            isSame = distance < maxDistance;
        }

        return isSame;
    }
}
