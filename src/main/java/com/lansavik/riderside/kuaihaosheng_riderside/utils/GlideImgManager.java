package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 加载网络图片
 */
public class GlideImgManager {
    /**
     * @param errorImg 加载失败时显示的图片
     * @param emptyImg 加载中显示的图片
     * @param tag      调用处都传 0，只做普通加载
     */
    public static void glideLoader(Context context, String url, int errorImg, int emptyImg, ImageView iv, int tag) {
        Glide.with(context).load(url).placeholder(emptyImg).error(errorImg).into(iv);
    }
}
