/*
 * Stand-in for advanced Luban: launch() decodes each image, scales it down (longest side at most
 * 1280 px, by power-of-two sampling) and writes it as a JPEG into the app's cache folder. onStart runs
 * at once; onSuccess (the new files, in the given order) or onError is posted to the main thread.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;

    private final Context context;
    private final List<File> files;

    private Luban(Context context, List<File> files) {
        this.context = context;
        this.files = new ArrayList<>(files);
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, files);
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        Handler main = new Handler(Looper.getMainLooper());
        final List<File> out = new ArrayList<>();
        try {
            for (File file : files) {
                out.add(compressOne(file));
            }
        } catch (final IOException e) {
            main.post(() -> listener.onError(e));
            return;
        }
        main.post(() -> listener.onSuccess(out));
    }

    private File compressOne(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("no file " + file);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        File target = File.createTempFile("luban_", ".jpg", context.getCacheDir());
        try (OutputStream stream = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
