package com.galreria.ultimatechallenge.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j_2;

import java.io.File;
import java.net.URL;
import java.util.List;

import l2.a_2;

import t1.b_2;
import t1.e;

import v1.l_2;

/**
 * Request builder whose overrides narrow the return type to {@link GlideRequest}.
 */
@SuppressWarnings("deprecation")
public class GlideRequest<TranscodeType> extends h_2<TranscodeType> {
  /**
   * Builds a request of a new transcode type from an existing builder. getDownloadOnlyRequest uses
   * this to turn any request into a File request.
   */
  public GlideRequest(Class<TranscodeType> transcodeClass, h_2<?> other) {
    super(transcodeClass, other);
  }

  /**
   * GlideRequests.as calls this constructor. It is where GlideRequest instances first come from.
   */
  public GlideRequest(c_2 glide, i_2 requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequest<File> getDownloadOnlyRequest() {
    // DOWNLOAD_ONLY_OPTIONS is applied after the copy, so these options are laid on top of
    // whatever the source builder carried.
    return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
  }

  @Override
  public GlideRequest<TranscodeType> addListener(l2.h_2<TranscodeType> listener) {
    // Every override here only narrows the return type through a cast. The cast succeeds only
    // while the superclass returns this object or another GlideRequest; any other builder throws
    // ClassCastException here.
    return (GlideRequest<TranscodeType>) super.addListener(listener);
  }

  @Override
  public GlideRequest<TranscodeType> apply(a_2<?> requestOptions) {
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  @Override
  public GlideRequest<TranscodeType> autoClone() {
    return (GlideRequest<TranscodeType>) super.autoClone();
  }

  @Override
  public GlideRequest<TranscodeType> centerCrop() {
    return (GlideRequest<TranscodeType>) super.centerCrop();
  }

  @Override
  public GlideRequest<TranscodeType> centerInside() {
    return (GlideRequest<TranscodeType>) super.centerInside();
  }

  @Override
  public GlideRequest<TranscodeType> circleCrop() {
    return (GlideRequest<TranscodeType>) super.circleCrop();
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // The cast holds only if the superclass clone keeps the runtime class. A clone built as a
    // plain h_2 fails here.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> decode(Class<?> clazz) {
    return (GlideRequest<TranscodeType>) super.decode(clazz);
  }

  @Override
  public GlideRequest<TranscodeType> disallowHardwareConfig() {
    return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
  }

  @Override
  public GlideRequest<TranscodeType> diskCacheStrategy(l_2 strategy) {
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideRequest<TranscodeType> dontAnimate() {
    return (GlideRequest<TranscodeType>) super.dontAnimate();
  }

  @Override
  public GlideRequest<TranscodeType> dontTransform() {
    return (GlideRequest<TranscodeType>) super.dontTransform();
  }

  @Override
  public GlideRequest<TranscodeType> downsample(c2.l_2 strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @Override
  public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
    return (GlideRequest<TranscodeType>) super.encodeFormat(format);
  }

  @Override
  public GlideRequest<TranscodeType> encodeQuality(int quality) {
    return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
  }

  @Override
  public GlideRequest<TranscodeType> error(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.error(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> error(h_2<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.error(builder);
  }

  @Override
  public GlideRequest<TranscodeType> error(int resourceId) {
    return (GlideRequest<TranscodeType>) super.error(resourceId);
  }

  @Override
  public GlideRequest<TranscodeType> error(Object o) {
    return (GlideRequest<TranscodeType>) super.error(o);
  }

  @Override
  public GlideRequest<TranscodeType> fallback(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.fallback(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> fallback(int resourceId) {
    return (GlideRequest<TranscodeType>) super.fallback(resourceId);
  }

  @Override
  public GlideRequest<TranscodeType> fitCenter() {
    return (GlideRequest<TranscodeType>) super.fitCenter();
  }

  @Override
  public GlideRequest<TranscodeType> format(b_2 format) {
    return (GlideRequest<TranscodeType>) super.format(format);
  }

  @Override
  public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
    return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
  }

  @Override
  public GlideRequest<TranscodeType> listener(l2.h_2<TranscodeType> listener) {
    return (GlideRequest<TranscodeType>) super.listener(listener);
  }

  @Override
  public Object load(Bitmap bitmap) {
    // Each typed load returns Object and forwards to a numbered load_N that returns GlideRequest.
    // The suffix matches neither the parameter order nor GlideRequests: Bitmap is load_3 here but
    // load_2 there.
    return load_3(bitmap);
  }

  @Override
  public Object load(Drawable drawable) {
    return load_4(drawable);
  }

  @Override
  public Object load(String string) {
    return load_5(string);
  }

  @Override
  public Object load(Uri uri) {
    return load_6(uri);
  }

  @Override
  public Object load(File file) {
    return load_7(file);
  }

  @Override
  public Object load(Integer resourceId) {
    return load_8(resourceId);
  }

  @Override
  @Deprecated
  public Object load(URL url) {
    // Deprecated overloads keep @Deprecated so the annotation matches the superclass method they
    // override.
    return load_9(url);
  }

  @Override
  public Object load(byte[] model) {
    return load_10(model);
  }

  @Override
  public Object load(Object model) {
    // The Object overload goes to load_2, not load_10. Keep this mapping in step with the
    // superclass numbering, or a call lands on the wrong overload.
    return load_2(model);
  }

  @Override
  public GlideRequest<TranscodeType> load_2(Object model) {
    return (GlideRequest<TranscodeType>) super.load_2(model);
  }

  @Override
  public GlideRequest<TranscodeType> load_3(Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load_3(bitmap);
  }

  @Override
  public GlideRequest<TranscodeType> load_4(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load_4(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> load_5(String string) {
    return (GlideRequest<TranscodeType>) super.load_5(string);
  }

  @Override
  public GlideRequest<TranscodeType> load_6(Uri uri) {
    return (GlideRequest<TranscodeType>) super.load_6(uri);
  }

  @Override
  public GlideRequest<TranscodeType> load_7(File file) {
    return (GlideRequest<TranscodeType>) super.load_7(file);
  }

  @Override
  public GlideRequest<TranscodeType> load_8(Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load_8(resourceId);
  }

  @Override
  @Deprecated
  public GlideRequest<TranscodeType> load_9(URL url) {
    return (GlideRequest<TranscodeType>) super.load_9(url);
  }

  @Override
  public GlideRequest<TranscodeType> load_10(byte[] model) {
    return (GlideRequest<TranscodeType>) super.load_10(model);
  }

  @Override
  public GlideRequest<TranscodeType> lock() {
    return (GlideRequest<TranscodeType>) super.lock();
  }

  @Override
  public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  @Override
  public GlideRequest<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  public GlideRequest<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  public GlideRequest<TranscodeType> optionalCircleCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @Override
  public GlideRequest<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @Override
  public GlideRequest<TranscodeType> optionalTransform(t1.l_2<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
  }

  @Override
  public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> type,
      t1.l_2<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.optionalTransform(type, transformation);
  }

  @Override
  public GlideRequest<TranscodeType> override(int width, int height) {
    return (GlideRequest<TranscodeType>) super.override(width, height);
  }

  @Override
  public GlideRequest<TranscodeType> override(int size) {
    return (GlideRequest<TranscodeType>) super.override(size);
  }

  @Override
  public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.placeholder(drawable);
  }

  @Override
  public GlideRequest<TranscodeType> placeholder(int resourceId) {
    return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
  }

  @Override
  public GlideRequest<TranscodeType> priority(g_2 priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @Override
  public <Y> GlideRequest<TranscodeType> set(t1.g_2<Y> option, Y value) {
    return (GlideRequest<TranscodeType>) super.set(option, value);
  }

  @Override
  public GlideRequest<TranscodeType> signature(e signature) {
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }

  @Override
  public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
  }

  @Override
  public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
    return (GlideRequest<TranscodeType>) super.theme(theme);
  }

  @Override
  public GlideRequest<TranscodeType> thumbnail(h_2<TranscodeType> builder) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builder);
  }

  @SafeVarargs
  @SuppressWarnings({"unchecked", "varargs"})
  @Override
  public final GlideRequest<TranscodeType> thumbnail(h_2<TranscodeType>... builders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @Override
  public GlideRequest<TranscodeType> thumbnail(
      List<h_2<TranscodeType>> builders) {
    return (GlideRequest<TranscodeType>) super.thumbnail(builders);
  }

  @Override
  @Deprecated
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  @Override
  public GlideRequest<TranscodeType> timeout(int timeout) {
    return (GlideRequest<TranscodeType>) super.timeout(timeout);
  }

  @Override
  public GlideRequest<TranscodeType> transform(t1.l_2<Bitmap> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @Override
  public <Y> GlideRequest<TranscodeType> transform(Class<Y> type,
      t1.l_2<Y> transformation) {
    return (GlideRequest<TranscodeType>) super.transform(type, transformation);
  }

  @Override
  @SuppressWarnings({"unchecked", "varargs"})
  public GlideRequest<TranscodeType> transform(
      t1.l_2<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transform(transformations);
  }

  @Override
  @Deprecated
  @SuppressWarnings({"unchecked", "varargs"})
  public GlideRequest<TranscodeType> transforms(
      t1.l_2<Bitmap>... transformations) {
    return (GlideRequest<TranscodeType>) super.transforms(transformations);
  }

  @Override
  public GlideRequest<TranscodeType> transition(
      j_2<?, ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  @Override
  public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
  }

  @Override
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }
}
