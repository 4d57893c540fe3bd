package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Turns a picked image (payment screenshot, QR code) into the Base64 text the deposit and payment
 * details requests carry in their image field.
 */
public class ImageEncoder {
    private static final String TAG = "ImageEncoder";

    /**
     * Reads the image at the Uri, re-encodes it as JPEG and returns it as Base64 without line
     * breaks; null when the Uri cannot be read or is not an image.
     */
    public static String toBase64(Uri uri, Context context) {
        // The stream is closed on every path, including the early null return.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode, such as non-image content.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Re-encoded as JPEG at quality 80 of 100; JPEG has no alpha, so transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Could not encode image " + uri, e);
            return null;
        }
    }
}
