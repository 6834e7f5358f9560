/*
 * Collects form fields and files in two lists. clicent then builds a URL-encoded form, or a
 * multipart form when any file was added, and posts it to url through one OkHttpClient shared by
 * every instance. The call runs on OkHttp's worker thread, and its result is posted to the main
 * thread, where subclasses handle it in onResponse or onError. Both callbacks receive id 0.
 */
package com.lansavik.riderside.kuaihaosheng_riderside.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 表单 POST 请求。addParam / addFile 添加参数和文件（同名可重复），clicent 在后台发出请求，
 * 有文件时为 multipart；onResponse / onError 在主线程回调。
 */
public abstract class HttpsUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public HttpsUtils(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        // A null value is sent as an empty string, so the field still appears in the body.
        params.add(new String[]{name, value == null ? "" : value});
    }

    public void addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
    }

    /**
     * 发出请求
     */
    public void clicent() {
        RequestBody body;
        // Without files, the params go out URL-encoded. Any file switches the whole body to
        // multipart, with the params sent as plain parts.
        if (files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String[] p : params) {
                builder.add(p[0], p[1]);
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) {
                builder.addFormDataPart(p[0], p[1]);
            }
            for (Object[] f : files) {
                // Each file is sent as application/octet-stream under its field name and file
                // name.
                builder.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(FILE_TYPE, (File) f[2]));
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(url).post(body).build();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException, so it follows the same path as a
                    // network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here on the worker thread, before finally closes the
                    // response.
                    final String text = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // HttpsUtils.this is needed because the anonymous Callback has its own
                            // onResponse method.
                            HttpsUtils.this.onResponse(text, 0);
                        }
                    });
                } catch (IOException e) {
                    // This calls the Callback's own onFailure, which posts onError to the main
                    // thread.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 请求成功，response 为响应文本，在主线程调用
     */
    public abstract void onResponse(String response, int id);

    /**
     * 网络错误或 HTTP 错误码，在主线程调用
     */
    public abstract void onError(Call call, Exception e, int id);
}
