/*
 * Parses compact server strings into objects. One method turns "|"-separated records of
 * comma-separated fields into a goods list. The other turns a "lng,lat" pair into a LatLng.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsUtils {
    public static List<GoodsBean> getGoodsList(String msg){
        List<GoodsBean>data=new ArrayList<>();
        // For example, "1,A,2.5,3|2,B,1.0,1" gives two beans. Records with fewer than four fields
        // are skipped, and fields after the fourth are ignored. An empty string gives an empty
        // list, and null throws.
        String[] records=msg.split("\\|");
        if (records!=null&&records.length>0){
            for (int i = 0; i <records.length ; i++) {
                GoodsBean bean=new GoodsBean();
                String[] fields = records[i].split(",");
                if (fields!=null&&fields.length>3){
                    for (int j = 0; j <fields.length ; j++) {
                        bean.setGoodsId(fields[0]);
                        bean.setGoodsName(fields[1]);
                        bean.setGoodsPrece(fields[2]);
                        bean.setGoodsNum(fields[3]);
                    }
                    data.add(bean);
                }
            }
        }
        return data;
    }
    public static LatLng getLatLng(String msg){
        LatLng latLng=null;
        if (msg!=null){
            String[] lngLat = msg.split(",");
            if (lngLat!=null&&lngLat.length==2){
                // The input has longitude first, but LatLng takes latitude first, hence the
                // swapped indices. Anything other than exactly two parts returns null, and
                // non-numeric parts throw NumberFormatException.
                latLng=new LatLng(Double.parseDouble(lngLat[1]),Double.parseDouble(lngLat[0]));
            }
        }
        return latLng;

    }

}
