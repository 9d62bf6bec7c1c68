package com.galreria.ultimatechallenge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.i_2;

import i2.m_2;

import java.io.File;
import java.net.URL;

import l2.h_2;

/**
 * Request manager whose factory and load methods hand back GlideRequest builders in place of the
 * library's base type.
 */
public class GlideRequests extends i_2 {

  public GlideRequests(com.bumptech.glide.c_2 glide, i2.h_2 lifecycle,
      m_2 treeNode, Context context) {
      super(glide, lifecycle, treeNode, context);
  }

  // Options that are not GlideOptions are wrapped so the stored options keep the generated type.
  @Override
  public void setRequestOptions(l2.i_2 toSet) {
    if (toSet instanceof GlideOptions) {
      super.setRequestOptions(toSet);
    } else {
      // A GlideOptions instance is stored unchanged. Anything else is copied into a fresh
      // GlideOptions, so later reads of the stored options can treat them as GlideOptions.
      super.setRequestOptions(new GlideOptions().apply(toSet));
    }
  }

  @Override
  public GlideRequests addDefaultRequestListener(h_2<Object> listener) {
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }

  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(l2.i_2 options) {
    return (GlideRequests) super.applyDefaultRequestOptions(options);
  }

  @Override
  public <T> GlideRequest<T> as(Class<T> resourceClass) {
    // Every request builder made by this manager should pass through here. The casts in
    // asDrawable, asBitmap, asFile, asGif, download and the load_N methods hold only when the
    // superclass builds them through as().
    return new GlideRequest<T>(glide, this, resourceClass, context);
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequest<File> asFile() {
    return (GlideRequest<File>) super.asFile();
  }

  @Override
  public GlideRequest<g2.c_2> asGif() {
    return (GlideRequest<g2.c_2>) super.asGif();
  }

  @Override
  public GlideRequest<File> download(Object model) {
    return (GlideRequest<File>) super.download(model);
  }

  @Override
  public GlideRequest<File> downloadOnly() {
    return (GlideRequest<File>) super.downloadOnly();
  }

  @Override
  public Object load(Bitmap bitmap) {
    // Suffixes here differ from GlideRequest's: Bitmap is load_2 and Object is load_10. Match by
    // parameter type, not by number.
    return load_2(bitmap);
  }

  @Override
  public Object load(Drawable drawable) {
    return load_3(drawable);
  }

  @Override
  public Object load(String string) {
    return load_4(string);
  }

  @Override
  public Object load(Uri uri) {
    return load_5(uri);
  }

  @Override
  public Object load(File file) {
    return load_6(file);
  }

  @Override
  public Object load(Integer resourceId) {
    return load_7(resourceId);
  }

  @Override
  @Deprecated
  public Object load(URL url) {
    return load_8(url);
  }

  @Override
  public Object load(byte[] model) {
    return load_9(model);
  }

  @Override
  public Object load(Object model) {
    return load_10(model);
  }

  @Override
  public GlideRequest<Drawable> load_2(Bitmap bitmap) {
    return (GlideRequest<Drawable>) super.load_2(bitmap);
  }

  @Override
  public GlideRequest<Drawable> load_3(Drawable drawable) {
    return (GlideRequest<Drawable>) super.load_3(drawable);
  }

  @Override
  public GlideRequest<Drawable> load_4(String string) {
    return (GlideRequest<Drawable>) super.load_4(string);
  }

  @Override
  public GlideRequest<Drawable> load_5(Uri uri) {
    return (GlideRequest<Drawable>) super.load_5(uri);
  }

  @Override
  public GlideRequest<Drawable> load_6(File file) {
    return (GlideRequest<Drawable>) super.load_6(file);
  }

  @Override
  public GlideRequest<Drawable> load_7(Integer resourceId) {
    return (GlideRequest<Drawable>) super.load_7(resourceId);
  }

  @Override
  @Deprecated
  public GlideRequest<Drawable> load_8(URL url) {
    return (GlideRequest<Drawable>) super.load_8(url);
  }

  @Override
  public GlideRequest<Drawable> load_9(byte[] model) {
    return (GlideRequest<Drawable>) super.load_9(model);
  }

  @Override
  public GlideRequest<Drawable> load_10(Object model) {
    return (GlideRequest<Drawable>) super.load_10(model);
  }

  @Override
  public synchronized GlideRequests setDefaultRequestOptions(l2.i_2 requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }
}
