// Stand-in for the unserved com.seek.biscuit image compression library: only the members this app calls.
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Writes a compressed copy of a picture into the app's cache (cache/biscuit/), never the original:
 * a file under ignoreLessThan KB is copied as it is, a bigger one is scaled down so its long side is
 * at most about 1600 px and stored as JPEG quality 80.
 */
public class Biscuit {
    private static final int MAX_SIDE = 1600;

    private final Context context;
    private final String path;
    private final boolean originalName;
    private final CompressListener listener;
    private final long ignoreLessThanKb;

    private Biscuit(Builder b) {
        context = b.context;
        path = b.path;
        originalName = b.originalName;
        listener = b.listener;
        ignoreLessThanKb = b.ignoreLessThan;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Compresses on a background thread; onSuccess is called there, onError on the main thread. */
    public void asyncCompress() {
        new Thread(() -> {
            try {
                String out = compress();
                if (listener != null) {
                    listener.onSuccess(out);
                }
            } catch (Throwable e) {
                CompressException ce = e instanceof CompressException ? (CompressException) e
                        : new CompressException("图片压缩失败：" + e.getMessage(), e);
                if (listener != null) {
                    // the listener may show a Toast, which needs a Looper
                    new Handler(Looper.getMainLooper()).post(() -> listener.onError(ce));
                }
            }
        }).start();
    }

    private String compress() throws IOException, CompressException {
        if (path == null || !new File(path).isFile()) {
            throw new CompressException("图片不存在：" + path, null);
        }
        File src = new File(path);
        File dir = new File(context.getCacheDir(), "biscuit");
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("无法创建目录 " + dir);
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        boolean copy = src.length() < ignoreLessThanKb * 1024;
        String outExt = copy ? ext : ".jpg";
        File out = new File(dir, (originalName ? base : UUID.randomUUID().toString()) + outExt);
        if (out.getCanonicalPath().equals(src.getCanonicalPath())) {
            out = new File(dir, UUID.randomUUID() + outExt);
        }
        if (copy) {
            try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            }
            return out.getAbsolutePath();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            throw new CompressException("无法读取图片：" + path, null);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)) {
                throw new CompressException("图片压缩失败：" + path, null);
            }
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    public static class Builder {
        private final Context context;
        private String path;
        private boolean originalName;
        private CompressListener listener;
        private long ignoreLessThan;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder originalName(boolean originalName) {
            this.originalName = originalName;
            return this;
        }

        public Builder listener(CompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Files smaller than this many KB are copied without re-encoding. */
        public Builder ignoreLessThan(long sizeInKB) {
            this.ignoreLessThan = sizeInKB;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
