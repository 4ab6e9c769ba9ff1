/*
 * Serves as a base screen. A subclass calls openGallery, PictureSelector opens its own picker
 * screen, and the pick comes back through onActivityResult, which passes the media list to the
 * subclass's onResult. A cancel or any other request code only reaches super, so a subclass can
 * still launch and handle its own results by overriding onActivityResult.
 */
package io.mtc.base.common.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * A screen that picks one image from the gallery with PictureSelector, compressed (so compressPath
 * is set), and hands the pick to onResult.
 */
public abstract class TakePhotoActivity extends BaseActivity {

    /**
     * CHOOSE_REQUEST is the request code onActivityResult matches on, so a subclass must not use
     * it for another launch.
     */
    protected void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(new GlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Gets at most one item, since selection is single with a maximum of 1.
     */
    protected abstract void onResult(List<LocalMedia> result);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            onResult(PictureSelector.obtainMultipleResult(data));
        }
    }

    /**
     * The picker draws its thumbnails and previews through this engine, with Glide.
     */
    private static class GlideEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // The long-image view and the completion callback are not used; long images load into
            // imageView like any other.
            loadImage(context, url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }
    }
}
