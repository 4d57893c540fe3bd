package app.common;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type (Glide's generated GlideOptions): RequestOptions with no extensions
 * of its own.
 */
public final class GlideOptions extends RequestOptions {
}
