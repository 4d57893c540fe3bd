/*
 * Shows a horizontal list of banner slides from a JSONArray whose objects carry an "image" URL and
 * a "data" action string. updateImageData and clearImages swap in a new array and ask RecyclerView
 * to rebind. For each position, onBindViewHolder resolves relative image paths against the API
 * host root through normalizeUrl and hands the image view and spinner to ImageLoaderUtil. It also
 * attaches a click listener that passes data with a recognised scheme to openUrl, which launches
 * it through an Intent. The array field is the one piece of state read by binding, getItemCount
 * and both accessors.
 */
package com.valmetec.nintyfive;

import androidx.annotation.NonNull;
import app.common.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.SliderViewHolder> {
    
    private static final String TAG = "ImageSliderAdapter";
    /**
     * Used to inflate rows, obtain Glide and ImageLoaderUtil, show toasts and start activities, so
     * it must outlive the adapter's use.
     */
    private Context context;
    /**
     * Never null: the constructor and both mutators substitute an empty array. It is replaced as a
     * whole rather than edited in place.
     */
    private JSONArray imageData;
    
    public ImageSliderAdapter(Context context) {
        this.context = context;
        // Starting empty makes getItemCount return 0 until the first update arrives.
        this.imageData = new JSONArray();
    }
    
    /**
     * Normalize URL by converting relative paths to absolute URLs
     * @param url The image URL (can be relative or absolute)
     * @return Normalized URL
     */
    private String normalizeUrl(String url) {
        Log.d(TAG, "[Banner] normalizeUrl() called with: " + (url != null ? url : "null"));
        
        // A null or blank input yields "", which onBindViewHolder treats as "skip loading and hide
        // the spinner".
        if (url == null) {
            Log.w(TAG, "[Banner] normalizeUrl: url is null, returning empty");
            return "";
        }
        
        String trimmedUrl = url.trim();
        if (trimmedUrl.isEmpty()) {
            Log.w(TAG, "[Banner] normalizeUrl: url is empty after trim");
            return "";
        }
        
        // If URL is already absolute (starts with http), return as is
        if (trimmedUrl.startsWith("http")) {
            Log.d(TAG, "[Banner] normalizeUrl: Already absolute URL: " + trimmedUrl);
            // The prefix test is plain "http", so both http and https URLs pass through unchanged.
            return trimmedUrl;
        }
        
        // If URL is relative, convert to absolute using base URL
        String baseUrl = ApiService.getHostRoot() + "/";
        Log.d(TAG, "[Banner] normalizeUrl: Base URL: " + baseUrl);
        
        // Remove leading slash if present in relative URL
        if (trimmedUrl.startsWith("/")) {
            String normalized = ViewUtils.builderOf(baseUrl).append(trimmedUrl.substring(1)).toString();
            Log.d(TAG, "[Banner] normalizeUrl: Normalized (had /): " + url + " -> " + normalized);
            return normalized;
        } else {
            // A path without a leading slash, such as "img/a.png", is handed to ViewUtils.concat
            // with the base unchanged.
            String normalized = ViewUtils.concat(baseUrl, trimmedUrl);
            Log.d(TAG, "[Banner] normalizeUrl: Normalized (no /): " + url + " -> " + normalized);
            return normalized;
        }
    }
    
    /**
     * Open URL in browser or appropriate app
     * @param url The URL to open
     */
    private void openUrl(String url) {
        try {
            // A blank target produces a toast and returns before any parsing, so no Intent is
            // built.
            if (url == null || url.trim().isEmpty()) {
                Toast.makeText(context, "Invalid URL", Toast.LENGTH_SHORT).show();
                return;
            }
            
            // Handle special intent:// URLs
            String trimmedUrl = url.toLowerCase().trim();
            if (trimmedUrl.startsWith("intent://")) {
                try {
                    // Parsing can throw on a malformed URI. The inner catch logs it and lets
                    // control fall through to the ACTION_VIEW path below.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Limit the parsed intent to what a browser link may launch
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // Clearing these bits means the launched activity receives no URI read or
                    // write grants through this intent.
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // Check if there's an app that can handle this intent
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        Toast.makeText(context, "Opening app...", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // If no app found, try browser_fallback_url
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null && !fallbackUrl.isEmpty()) {
                            openUrl(fallbackUrl); // Recursively open fallback URL
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error handling intent URL", e);
                    // Continue to try standard URL handling
                }
            }
            
            // Standard URL handling
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK allows starting the activity when context is not an Activity. setFlags
            // replaces any flags rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            // Check if there's an app that can handle this URL
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                Toast.makeText(context, "Opening URL...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "No app found to open this URL", Toast.LENGTH_SHORT).show();
                Log.w(TAG, "No app found to handle URL: " + url);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error opening URL: " + url, e);
            Toast.makeText(context, "Failed to open URL", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Caches the two child views once per inflated row. findViewById yields null if the layout
     * lacks an id, which is why binding null-checks the progress bar.
     */
    public static class SliderViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final ProgressBar progressBar;
        
        public SliderViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.slider_image);
            progressBar = itemView.findViewById(R.id.slider_progress);
        }
    }
    
    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_slide, parent, false);
        return new SliderViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {
        try {
            Log.d(TAG, "=== [Banner] Binding image at position " + position + " ===");
            
            // This guards against a bind request for an index past the current array. Only the
            // spinner is hidden, and the old image and click listener stay in place.
            if (position >= imageData.length()) {
                Log.w(TAG, "[Banner] Position " + position + " is out of bounds (data length: " + imageData.length() + ")");
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                Log.d(TAG, "=== [Banner] Binding completed for position " + position + " ===");
                return;
            }
            
            // This throws JSONException if the element is not an object; the first catch below
            // handles it.
            JSONObject item = imageData.getJSONObject(position);
            // optString with a "" default means a missing key behaves exactly like an empty value.
            String imageUrl = item.optString("image", "");
            String data = item.optString("data", "");
            
            Log.d(TAG, "[Banner] Position " + position + " - Raw image URL: " + (imageUrl.isEmpty() ? "empty" : imageUrl));
            Log.d(TAG, "[Banner] Position " + position + " - Data: " + (data.isEmpty() ? "empty" : data));
            
            // Clear any previous Glide loads for this view
            try {
                // Recycled holders may still have an earlier request in flight. Clearing it keeps
                // a stale image from landing on the new slide.
                Glide.with(context).clear(holder.imageView);
                Log.d(TAG, "[Banner] Position " + position + " - Cleared previous Glide load");
            } catch (Exception e) {
                Log.w(TAG, "[Banner] Position " + position + " - Error clearing Glide: " + e.getMessage());
            }
            
            // Show progress bar before loading
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                Log.d(TAG, "[Banner] Position " + position + " - Progress bar shown");
            } else {
                Log.w(TAG, "[Banner] Position " + position + " - Progress bar is null");
            }
            
            // Ensure imageView is visible
            if (holder.imageView != null) {
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageView.setVisibility(View.VISIBLE);
                Log.d(TAG, "[Banner] Position " + position + " - ImageView shown with centerCrop scaleType");
            } else {
                Log.e(TAG, "[Banner] Position " + position + " - ImageView is null!");
            }
            
            // Normalize URL (convert relative to absolute if needed)
            String normalizedUrl = normalizeUrl(imageUrl);
            Log.d(TAG, "[Banner] Position " + position + " - Normalized URL: " + (normalizedUrl.isEmpty() ? "empty" : normalizedUrl));
            
            // Load image using ImageLoaderHelper
            if (!normalizedUrl.isEmpty()) {
                Log.d(TAG, "[Banner] Position " + position + " - Calling ImageLoaderHelper.loadImage()");
                // The spinner shown above is passed along together with the image view.
                ImageLoaderUtil.getInstance(context).loadImage(normalizedUrl, holder.imageView, holder.progressBar);
                Log.d(TAG, "[Banner] Position " + position + " - ImageLoaderHelper.loadImage() called");
            } else {
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.GONE);
                }
                Log.w(TAG, "[Banner] Position " + position + " - Empty image URL, skipping load");
            }
            
            // Handle click event - check if data is a URL and open it
            final String trimmedData = data.trim();
            // A fresh listener is set on every bind, replacing the one from the row's previous
            // position.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position logged here is the value captured at bind time.
                    Log.d(TAG, "Image clicked at position " + position + ", Data: " + trimmedData);

                    // If data is empty, do nothing
                    if (trimmedData.isEmpty()) {
                        Log.d(TAG, "Data is empty, doing nothing");
                        return;
                    }

                    if (trimmedData.startsWith("http://") ||
                            trimmedData.startsWith("https://") ||
                            trimmedData.startsWith("intent://") ||
                            trimmedData.startsWith("upi://") ||
                            trimmedData.startsWith("tel:") ||
                            trimmedData.startsWith("mailto:") ||
                            trimmedData.startsWith("sms:") ||
                            trimmedData.startsWith("whatsapp://")) {
                        Log.d(TAG, "Data is a valid URL, opening: " + trimmedData);
                        openUrl(trimmedData);
                    } else {
                        // Not a URL, do nothing
                        Log.d(TAG, "Data is not a valid URL, doing nothing");
                    }
                }
            });

            Log.d(TAG, "=== [Banner] Binding completed for position " + position + " ===");
        } catch (JSONException e) {
            Log.e(TAG, "[Banner] JSONException binding image at position " + position, e);
            Log.e(TAG, "[Banner] Error message: " + e.getMessage());
            e.printStackTrace();
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "[Banner] Unexpected error binding image at position " + position, e);
            Log.e(TAG, "[Banner] Error message: " + e.getMessage());
            e.printStackTrace();
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public int getItemCount() {
        // Matches the array length, so an empty or cleared array shows no slides.
        return imageData.length();
    }
    
    /**
     * Update images with new data
     * @param newImageData JSONArray of image data objects
     */
    public void updateImageData(JSONArray newImageData) {
        // A null argument becomes an empty array. The caller's array is kept by reference, so its
        // later changes are seen on the next bind. notifyDataSetChanged rebinds every visible row.
        this.imageData = newImageData != null ? newImageData : new JSONArray();
        notifyDataSetChanged();
        Log.d(TAG, "Image data updated with " + this.imageData.length() + " items");
    }
    
    /**
     * Clear all images from the adapter
     */
    public void clearImages() {
        // Equivalent to updateImageData(null).
        this.imageData = new JSONArray();
        notifyDataSetChanged();
        Log.d(TAG, "Images cleared");
    }
    
    /**
     * Get all image URLs as a String array
     * @return Array of image URLs
     */
    public String[] getAllImageUrls() {
        // The array is sized before reading. If a non-object element throws midway, the remaining
        // slots stay null. Values are raw "image" strings, not passed through normalizeUrl.
        String[] urls = new String[imageData.length()];
        try {
            for (int i = 0; i < imageData.length(); i++) {
                JSONObject item = imageData.getJSONObject(i);
                urls[i] = item.optString("image", "");
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error getting all image URLs", e);
        }
        return urls;
    }
    
    /**
     * Get image data object at position
     * @param position Position in the list
     * @return JSONObject with image and data fields, or null if invalid
     */
    public JSONObject getImageData(int position) {
        try {
            // Negative or too-large positions return null without logging; a non-object element
            // returns null after logging.
            if (position >= 0 && position < imageData.length()) {
                return imageData.getJSONObject(position);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error getting image data at position " + position, e);
        }
        return null;
    }
}
