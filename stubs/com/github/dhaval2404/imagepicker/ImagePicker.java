// Stand-in for the dhaval2404 ImagePicker library (not served): the builder hands its callback
// a plain ACTION_GET_CONTENT intent for one image.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The picked image comes back as the result's data Uri, as chosen: the crop and size settings
 * are kept but not applied.
 */
public class ImagePicker {

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;
        private boolean galleryOnly;
        private boolean crop;
        private float cropX;
        private float cropY;
        private int maxWidth;
        private int maxHeight;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder galleryOnly() {
            galleryOnly = true;
            return this;
        }

        public Builder crop(float x, float y) {
            cropX = x;
            cropY = y;
            crop = true;
            return this;
        }

        public Builder cropSquare() {
            return crop(1f, 1f);
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void createIntent(Function1<? super Intent, Unit> onResult) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            onResult.invoke(intent);
        }
    }
}
