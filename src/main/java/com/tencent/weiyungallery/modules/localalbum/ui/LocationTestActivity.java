/*
 * Test screen for the POI service and the map SDK. It requests POI data for two fixed coordinates
 * and draws a marker with a surrounding circle on the first one. The POI request runs alongside
 * the map setup and reports back through LocationTestCallback. The map is then centred on the
 * point at zoom 16, with the marker's info window open.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.os.Bundle;

import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.poi.GroupPoiPresenter;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 微云poi接口测试页
 */
public class LocationTestActivity extends BaseFragmentActivity {
    private final String tag = "location_test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tencetmap_test);
        setTitleText("腾讯地图demo");

        MapView mapView = (MapView) this.findViewById(R.id.mapview);
        LatLng point = new LatLng(22.543676376342773, 113.92876434326172);

        LatLng point2 = new LatLng(22.546464, 113.940594);
        GroupPoiPresenter serv = new GroupPoiPresenter(getHandler());

        // createGpsInfo takes longitude first, so the coordinates go in the opposite order from
        // the LatLng constructor.
        WeiyunPOI key1 = WeiyunPOI.createGpsInfo(point.getLongitude(), point.getLatitude());
        WeiyunPOI key2 = WeiyunPOI.createGpsInfo(point2.getLongitude(), point2.getLatitude());
        ArrayList<WeiyunPOI> keys = new ArrayList<>();
        keys.add(key1);
        keys.add(key2);

        AccountManager.getInstance().getPoiService().requestPois(keys, new LocationTestCallback(this));

        TencentMap tencentMap = mapView.getMap();
        Marker marker = null;
        Circle circle = null;

        // An anchor of 0.5, 0.5 centres the icon on the point, and the marker can be dragged.
        marker = tencentMap.addMarker(new MarkerOptions()
                .position(point)
                .title("看这里看这里！")
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true));

        // The fill colour is ARGB, giving a partly transparent blue, and a stroke width of 0 draws
        // no border.
        circle = tencentMap.addCircle(new CircleOptions()
                .center(point)
                .fillColor(0x440000FF)
                .strokeWidth(0));

        marker.setPosition(point);
        circle.setCenter(point);
        tencentMap.animateTo(point);
        tencentMap.setZoom(16);
        marker.showInfoWindow();
    }
}
