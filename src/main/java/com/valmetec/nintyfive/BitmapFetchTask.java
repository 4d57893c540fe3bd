/*
 * Fetches one image URL on whatever thread runs it, decodes it downsampled in RGB_565, stores it
 * in the loader's shared cache and posts the result to the target view's queue. Success posts a
 * BitmapPostTask; a non-200 status, a decode returning null or any exception posts a
 * FailureNotifyTask. Both read imageView and callback from this task.
 */
package com.valmetec.nintyfive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

class BitmapFetchTask implements Runnable {
    private final ImageLoaderUtil imageLoader;
    private final String url;
    final ImageView imageView;
    final VoidCallback callback;

    BitmapFetchTask(ImageLoaderUtil loader, String url, ImageView imageView, VoidCallback callback) {
        this.imageLoader = loader; this.url = url; this.imageView = imageView; this.callback = callback; }

    @Override public void run() {
        final ImageView iv = imageView; final ImageLoaderUtil loader = imageLoader; final String src = url;
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) FirebasePerfUrlConnection.instrument(new java.net.URL(src).openConnection());
            connection.setDoInput(true); connection.setConnectTimeout(1500); connection.setReadTimeout(3000);
            connection.setRequestProperty("User-Agent","Mozilla/5.0 (Android)");
            connection.setUseCaches(true); connection.connect();
            // Any non-200 status is thrown so the catch posts the failure task.
            int code = connection.getResponseCode(); if (code != java.net.HttpURLConnection.HTTP_OK) throw new Exception("HTTP error: "+code);
            java.io.InputStream in = connection.getInputStream(); java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096]; int n; while ((n=in.read(buf))!=-1){ baos.write(buf,0,n);} in.close(); connection.disconnect();
            byte[] data = baos.toByteArray(); baos.close();
            // This pass sets inJustDecodeBounds, so only outWidth and outHeight are filled and no
            // pixels are allocated.
            BitmapFactory.Options opts = new BitmapFactory.Options(); opts.inJustDecodeBounds=true;
            BitmapFactory.decodeByteArray(data,0,data.length,opts);
            // For a 1600x1200 image the sample size doubles from 1 to 4, giving a 400x300 bitmap;
            // bounds must be cleared before the real decode.
            opts.inSampleSize = loader.calculateInSampleSize(opts,400,300); opts.inJustDecodeBounds=false;
            opts.inPreferredConfig=Bitmap.Config.RGB_565; opts.inDither=false;
            Bitmap bmp = BitmapFactory.decodeByteArray(data,0,data.length,opts);
            if (bmp!=null){ loader.putInCache(src,bmp); iv.post(new BitmapPostTask(BitmapFetchTask.this,bmp)); }
            else throw new Exception("Bitmap decode failed");
        } catch(Exception e){ iv.post(new FailureNotifyTask(BitmapFetchTask.this)); }
    }
}
