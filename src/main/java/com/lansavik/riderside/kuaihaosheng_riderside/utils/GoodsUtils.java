package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import com.baidu.mapapi.model.LatLng;
import com.lansavik.riderside.kuaihaosheng_riderside.bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsUtils {
    public static List<GoodsBean> getGoodsList(String msg){
        List<GoodsBean>data=new ArrayList<>();
        String[] temp1=msg.split("\\|");
        if (temp1!=null&&temp1.length>0){
            for (int i = 0; i <temp1.length ; i++) {
                GoodsBean bean=new GoodsBean();
                String[] temp2 = temp1[i].split(",");
                if (temp2!=null&&temp2.length>3){
                    for (int j = 0; j <temp2.length ; j++) {
                        bean.setGoodsId(temp2[0]);
                        bean.setGoodsName(temp2[1]);
                        bean.setGoodsPrece(temp2[2]);
                        bean.setGoodsNum(temp2[3]);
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
            String[] temp1 = msg.split(",");
            if (temp1!=null&&temp1.length==2){
                latLng=new LatLng(Double.parseDouble(temp1[1]),Double.parseDouble(temp1[0]));
            }
        }
        return latLng;

    }

}
