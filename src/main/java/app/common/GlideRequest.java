/*
 * Wraps Glide's RequestBuilder so that every chained option or load call returns GlideRequest
 * instead of the base builder, and a chain keeps this type to its end. Each override forwards to
 * the same method on RequestBuilder and casts the result. The class adds no fields, so the model,
 * options and listeners all live in the base builder. A builder is made by one of the two
 * constructors and then configured through option and load calls in any order.
 * getDownloadOnlyRequest derives a File request from the current builder's state.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Request builder whose chained options all return this type instead of the base builder.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Creates a fresh builder bound to the given Glide instance and request manager. The transcode
     * class fixes the type the finished request delivers, for example Drawable or File.
     */
    public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies the state of an existing builder into a new one with a possibly different transcode
     * class; getDownloadOnlyRequest uses this to turn the current builder into a File request.
     */
    public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> requestBuilder) {
        super(transcodeClass, requestBuilder);
    }

    /**
     * Replaces every listener registered so far with the given one, whereas addListener appends,
     * so passing null clears them. The cast here, as in every override, holds only while the base
     * call returns this builder or a clone of it, since Object.clone keeps the runtime class.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.listener(requestListener);
    }

    /**
     * Each load overload sets the model to fetch and replaces any model set earlier, so only the
     * last load call in a chain counts. Glide skips the disk cache for a Bitmap model because it
     * is already in memory.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest) super.load(file);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@RawResource @DrawableResource @Nullable Integer resourceId) {
        return (GlideRequest) super.load(resourceId);
    }

    /**
     * Accepts any model type that has a registered loader. A null model makes the request fail,
     * showing the fallback drawable if one is set and otherwise the error drawable.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest) super.load(model);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest) super.load(string);
    }

    @Override
    @Deprecated
    @UseResult
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest) super.load(url);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
        return (GlideRequest) super.load(bytes);
    }

    /**
     * Marks the options as locked; after this, option calls on the builder throw unless autoClone
     * is enabled.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> lock() {
        return (GlideRequest) super.lock();
    }

    /**
     * When true, the request fails instead of fetching from the source if the resource is in
     * neither the memory cache nor the disk cache.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyFromCache) {
        return (GlideRequest) super.onlyRetrieveFromCache(onlyFromCache);
    }

    /**
     * The optional variants apply only to resource types that have a matching transformation and
     * leave other types untouched. transform and the non-optional crops throw when the decoded
     * type has none.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest) super.optionalCircleCrop();
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.optionalTransform(transformation);
    }

    @Override
    @UseResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Sets width and height to the same value, so override(300) behaves like override(300, 300).
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest) super.override(size);
    }

    /**
     * Forces the decode size in pixels, whatever the size of the target view.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    /**
     * Shown while the load runs. The resource-id overload and the drawable overload each clear
     * whatever the other set.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableResource int resourceId) {
        return (GlideRequest) super.placeholder(resourceId);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest) super.placeholder(drawable);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    /**
     * Stores a value for a decoder or encoder option. Options take part in the cache key, so
     * requests that differ only in an option value are cached apart.
     */
    @Override
    @UseResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest) super.set(option, value);
    }

    /**
     * The key is mixed into the cache key. Changing it, for example to a file's modification time,
     * makes results cached under the old key miss.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest) super.signature(key);
    }

    /**
     * Scales the target size before loading: with 0.5, a 400 by 200 target loads at 200 by 100.
     * Glide rejects values below 0 or above 1.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatBounds float multiplier) {
        return (GlideRequest) super.sizeMultiplier(multiplier);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.addListener(requestListener);
    }

    /**
     * When true, this request neither reads nor writes the memory cache; the disk cache is still
     * used.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest) super.skipMemoryCache(skip);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest) super.theme(theme);
    }

    /**
     * Merges the given options into this builder; options set in the argument override matching
     * ones already present.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> baseRequestOptions) {
        return (GlideRequest) super.apply(baseRequestOptions);
    }

    /**
     * Loads the same model again at the scaled size and shows it until the full request finishes,
     * so 0.25 on a 400 pixel target gives a 100 pixel thumbnail.
     */
    @Override
    @Deprecated
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(float multiplier) {
        return (GlideRequest) super.thumbnail(multiplier);
    }

    /**
     * After this call, each option call changes a copy of the builder and returns it, so callers
     * must keep using the returned builder.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> autoClone() {
        return (GlideRequest) super.autoClone();
    }

    /**
     * Runs the given request alongside this one and shows its result only until this request
     * completes.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest) super.thumbnail(requestBuilder);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    /**
     * A null or empty list removes any thumbnail request.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> list) {
        return (GlideRequest) super.thumbnail(list);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest) super.centerInside();
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    @Override
    @SafeVarargs
    @UseResult
    @NonNull
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... requestBuilders) {
        return (GlideRequest) super.thumbnail(requestBuilders);
    }

    /**
     * Returns an independent builder that can be changed without affecting this one.
     */
    @Override
    @UseResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }

    /**
     * Sets the network timeout in milliseconds used by Glide's default HTTP loader.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> timeout(@IntBounds int timeout) {
        return (GlideRequest) super.timeout(timeout);
    }

    /**
     * Sets the class to decode into, for example Bitmap; it must be transcodable to TranscodeType.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (GlideRequest) super.decode(resourceClass);
    }

    /**
     * A later transform call replaces an earlier one for the same resource class rather than
     * stacking on it.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest) super.disallowHardwareConfig();
    }

    @Override
    @UseResult
    @NonNull
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest) super.transform(resourceClass, transformation);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Combines the transformations and applies them in argument order, for example a crop followed
     * by rounded corners.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.transform(transformations);
    }

    /**
     * Removes any transition, so the result appears at once.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest) super.dontAnimate();
    }

    @Override
    @Deprecated
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.transforms(transformations);
    }

    /**
     * Clears every transformation set so far and also keeps the view's scale type from adding one
     * when the request is loaded into an ImageView.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest) super.dontTransform();
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest) super.transition(transitionOptions);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequest) super.downsample(downsampleStrategy);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest) super.useAnimationPool(useAnimationPool);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequest) super.encodeFormat(compressFormat);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimited) {
        return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(useUnlimited);
    }

    /**
     * The value goes to Bitmap.compress, which accepts 0 to 100, whenever bitmaps are written to
     * the disk cache in a lossy format.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> encodeQuality(@IntBounds int quality) {
        return (GlideRequest) super.encodeQuality(quality);
    }

    /**
     * Shown when the load fails, and for a null model when no fallback is set.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> error(@DrawableResource int resourceId) {
        return (GlideRequest) super.error(resourceId);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest) super.error(drawable);
    }

    /**
     * Starts the given request only if this one fails, so it can load another model with its own
     * options.
     */
    @Override
    @NonNull
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest) super.error(requestBuilder);
    }

    /**
     * Builds the error request from this builder's options with only the model swapped.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> error(Object model) {
        return (GlideRequest) super.error(model);
    }

    /**
     * Shown instead of starting a load when the model is null.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> fallback(@DrawableResource int resourceId) {
        return (GlideRequest) super.fallback(resourceId);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest) super.fallback(drawable);
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequest) super.format(decodeFormat);
    }

    /**
     * Selects the frame at this time, in microseconds, when the model is a video.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<TranscodeType> frame(@IntBounds long frameTime) {
        return (GlideRequest) super.frame(frameTime);
    }

    /**
     * Copies this builder into a File request and applies the download-only options, which keep
     * the source data in the disk cache and skip the memory cache. The apply override above
     * already returns GlideRequest, so this line needs no cast.
     */
    @Override
    @UseResult
    @NonNull
    public GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }
}
