package com.ds.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ds.gamesdk.log.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews on a small thread pool, from the network or a local file. Queued
 * loads are taken first-in or last-in first by Type. A picture is set only if the view still asks
 * for the same path (views are tagged with it).
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;
    private final ExecutorService mPool;
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    private final Type mType;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mPool = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * The first call fixes the thread count and queue type.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new ImageLoader(threadCount, type);
        }
        return mInstance;
    }

    /**
     * @param isFromNet true: path is a URL; false: a local file
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        imageView.setTag(path);
        synchronized (mTasks) {
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bm = isFromNet ? download(path) : BitmapFactory.decodeFile(path);
                    if (bm == null) {
                        return;
                    }
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bm);
                            }
                        }
                    });
                }
            });
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (mTasks) {
                    task = mType == Type.FIFO ? mTasks.pollFirst() : mTasks.pollLast();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    private Bitmap download(String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            InputStream in = conn.getInputStream();
            Bitmap bm = BitmapFactory.decodeStream(in);
            in.close();
            return bm;
        } catch (Exception e) {
            Log.e("ImageLoader load fail:" + path + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
