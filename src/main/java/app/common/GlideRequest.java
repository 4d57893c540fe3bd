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

/**
 * Request builder whose chained options all return this type instead of the base builder.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    public GlideRequest(@NeverNull Glide glide, @NeverNull RequestManager requestManager, @NeverNull Class<TranscodeType> transcodeClass, @NeverNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequest(@NeverNull Class<TranscodeType> transcodeClass, @NeverNull RequestBuilder<?> requestBuilder) {
        super(transcodeClass, requestBuilder);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> listener(@MaybeNull RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.listener(requestListener);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@MaybeNull Bitmap bitmap) {
        return (GlideRequest) super.load(bitmap);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@MaybeNull Drawable drawable) {
        return (GlideRequest) super.load(drawable);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@MaybeNull Uri uri) {
        return (GlideRequest) super.load(uri);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@MaybeNull File file) {
        return (GlideRequest) super.load(file);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@RawResource @DrawableResource @MaybeNull Integer resourceId) {
        return (GlideRequest) super.load(resourceId);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@MaybeNull Object model) {
        return (GlideRequest) super.load(model);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@MaybeNull String string) {
        return (GlideRequest) super.load(string);
    }

    @Override
    @Deprecated
    @UseResult
    public GlideRequest<TranscodeType> load(@MaybeNull URL url) {
        return (GlideRequest) super.load(url);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> load(@MaybeNull byte[] bytes) {
        return (GlideRequest) super.load(bytes);
    }

    @Override
    @NeverNull
    public GlideRequest<TranscodeType> lock() {
        return (GlideRequest) super.lock();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyFromCache) {
        return (GlideRequest) super.onlyRetrieveFromCache(onlyFromCache);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest) super.optionalCenterCrop();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest) super.optionalCenterInside();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest) super.optionalCircleCrop();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest) super.optionalFitCenter();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> optionalTransform(@NeverNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.optionalTransform(transformation);
    }

    @Override
    @UseResult
    @NeverNull
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NeverNull Class<Y> resourceClass, @NeverNull Transformation<Y> transformation) {
        return (GlideRequest) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest) super.override(size);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest) super.override(width, height);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> placeholder(@DrawableResource int resourceId) {
        return (GlideRequest) super.placeholder(resourceId);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> placeholder(@MaybeNull Drawable drawable) {
        return (GlideRequest) super.placeholder(drawable);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> priority(@NeverNull Priority priority) {
        return (GlideRequest) super.priority(priority);
    }

    @Override
    @UseResult
    @NeverNull
    public <Y> GlideRequest<TranscodeType> set(@NeverNull Option<Y> option, @NeverNull Y value) {
        return (GlideRequest) super.set(option, value);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> signature(@NeverNull Key key) {
        return (GlideRequest) super.signature(key);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> sizeMultiplier(@FloatBounds float multiplier) {
        return (GlideRequest) super.sizeMultiplier(multiplier);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> addListener(@MaybeNull RequestListener<TranscodeType> requestListener) {
        return (GlideRequest) super.addListener(requestListener);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest) super.skipMemoryCache(skip);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> theme(@MaybeNull Resources.Theme theme) {
        return (GlideRequest) super.theme(theme);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> apply(@NeverNull BaseRequestOptions<?> baseRequestOptions) {
        return (GlideRequest) super.apply(baseRequestOptions);
    }

    @Override
    @Deprecated
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> thumbnail(float multiplier) {
        return (GlideRequest) super.thumbnail(multiplier);
    }

    @Override
    @NeverNull
    public GlideRequest<TranscodeType> autoClone() {
        return (GlideRequest) super.autoClone();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> thumbnail(@MaybeNull RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest) super.thumbnail(requestBuilder);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.centerCrop();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> thumbnail(@MaybeNull List<RequestBuilder<TranscodeType>> list) {
        return (GlideRequest) super.thumbnail(list);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest) super.centerInside();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest) super.circleCrop();
    }

    @Override
    @SafeVarargs
    @UseResult
    @NeverNull
    public final GlideRequest<TranscodeType> thumbnail(@MaybeNull RequestBuilder<TranscodeType>... requestBuilders) {
        return (GlideRequest) super.thumbnail(requestBuilders);
    }

    @Override
    @UseResult
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest) super.clone();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> timeout(@IntBounds int timeout) {
        return (GlideRequest) super.timeout(timeout);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> decode(@NeverNull Class<?> resourceClass) {
        return (GlideRequest) super.decode(resourceClass);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> transform(@NeverNull Transformation<Bitmap> transformation) {
        return (GlideRequest) super.transform(transformation);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest) super.disallowHardwareConfig();
    }

    @Override
    @UseResult
    @NeverNull
    public <Y> GlideRequest<TranscodeType> transform(@NeverNull Class<Y> resourceClass, @NeverNull Transformation<Y> transformation) {
        return (GlideRequest) super.transform(resourceClass, transformation);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NeverNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> transform(@NeverNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.transform(transformations);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest) super.dontAnimate();
    }

    @Override
    @Deprecated
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> transforms(@NeverNull Transformation<Bitmap>... transformations) {
        return (GlideRequest) super.transforms(transformations);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest) super.dontTransform();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> transition(@NeverNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest) super.transition(transitionOptions);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> downsample(@NeverNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequest) super.downsample(downsampleStrategy);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest) super.useAnimationPool(useAnimationPool);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> encodeFormat(@NeverNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequest) super.encodeFormat(compressFormat);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimited) {
        return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(useUnlimited);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> encodeQuality(@IntBounds int quality) {
        return (GlideRequest) super.encodeQuality(quality);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> error(@DrawableResource int resourceId) {
        return (GlideRequest) super.error(resourceId);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> error(@MaybeNull Drawable drawable) {
        return (GlideRequest) super.error(drawable);
    }

    @Override
    @NeverNull
    public GlideRequest<TranscodeType> error(@MaybeNull RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequest) super.error(requestBuilder);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> error(Object model) {
        return (GlideRequest) super.error(model);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> fallback(@DrawableResource int resourceId) {
        return (GlideRequest) super.fallback(resourceId);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> fallback(@MaybeNull Drawable drawable) {
        return (GlideRequest) super.fallback(drawable);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest) super.fitCenter();
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> format(@NeverNull DecodeFormat decodeFormat) {
        return (GlideRequest) super.format(decodeFormat);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<TranscodeType> frame(@IntBounds long frameTime) {
        return (GlideRequest) super.frame(frameTime);
    }

    @Override
    @UseResult
    @NeverNull
    public GlideRequest<File> getDownloadOnlyRequest() {
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }
}
