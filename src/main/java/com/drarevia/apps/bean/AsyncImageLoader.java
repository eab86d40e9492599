/*
 * Fetches drawables by URL off the UI thread and keeps them in a map of soft references.
 * loadDrawable answers from the map at once when it can. Otherwise it starts a thread that runs
 * loadImage, which reads the SD card copy or downloads over HTTP, decodes the bytes and, if asked,
 * stores them. The result comes back through a main-looper Handler, which caches it and calls the
 * ImageCallback.
 */
package com.drarevia.apps.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarevia.apps.util.MarketConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads the market's icons from their URLs on a thread of their own. A loaded icon is kept in
 * memory for later rows; with saveToFile it is also written to the SD card's icon/ folder and read
 * from there the next time.
 */
public class AsyncImageLoader
{
    /**
     * Keyed by URL. The garbage collector may clear entries under memory pressure, and the image
     * is then loaded again. Entries are only added inside the main-looper handler.
     */
    private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    private final String folder;

    public AsyncImageLoader()
    {
        this("icon");
    }

    /**
     * folder: the SD card folder that saved images go to.
     */
    protected AsyncImageLoader(String folder)
    {
        this.folder = folder;
    }

    /**
     * Returns the icon at once when it is in memory. Otherwise it returns null and loads it on a
     * thread, then calls imageCallback on the UI thread with the icon, or with null when it could
     * not be loaded.
     */
    public Drawable loadDrawable(final String imageUrl, final Context context, final boolean saveToFile, final ImageCallback imageCallback)
    {
        SoftReference<Drawable> softReference = this.imageCache.get(imageUrl);
        if (softReference != null && softReference.get() != null)
        {
            return softReference.get();
        }
        // Bound to the main looper, so the cache update and the callback run on the UI thread
        // whatever thread called loadDrawable.
        final Handler handler = new Handler(Looper.getMainLooper())
        {
            public void handleMessage(Message message)
            {
                Drawable drawable = (Drawable) message.obj;
                if (drawable != null)
                {
                    // Failed loads are not cached, so the next call for that URL tries again.
                    AsyncImageLoader.this.imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                }
                imageCallback.imageLoaded(drawable, imageUrl);
            }
        };
        // One thread is started per miss, so two calls for the same URL before the first finishes
        // both load it.
        new Thread()
        {
            public void run()
            {
                Drawable drawable = loadImage(context, imageUrl, saveToFile);
                handler.sendMessage(handler.obtainMessage(0, drawable));
            }
        }.start();
        return null;
    }

    private Drawable loadImage(Context context, String imageUrl, boolean saveToFile)
    {
        try
        {
            // The file name is the URL's hashCode in hex, so a hashCode of -1 gives ffffffff. URLs
            // with equal hash codes share one file.
            File file = new File(MarketConstants.SDCARD + folder, Integer.toHexString(imageUrl.hashCode()));
            byte[] data;
            if (saveToFile && file.exists())
            {
                data = readAll(new FileInputStream(file));
            }
            else
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                // Timeouts are in milliseconds: 20 s to connect and 30 s per read.
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(30000);
                try
                {
                    data = readAll(connection.getInputStream());
                }
                finally
                {
                    connection.disconnect();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null)
            {
                return null;
            }
            // Bytes are written only after they decoded to a bitmap, so a download that fails to
            // decode never becomes a saved file.
            if (saveToFile && !file.exists())
            {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        catch (Exception e)
        {
            // Any failure, such as a bad URL or a network or file error, ends in null for the
            // callback.
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        // Reads the stream to its end in 4 KB chunks, then closes it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    public static interface ImageCallback
    {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
