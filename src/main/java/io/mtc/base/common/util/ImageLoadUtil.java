package io.mtc.base.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * All public overloads end in the private loadImage. Only the no-options call gets the AUTOMATIC
 * disk cache strategy. Circle, radius and error-placeholder calls use Glide's default strategy.
 */
public class ImageLoadUtil {

  /**
   * 加载圆形的图片
   *
   * @param context
   * @param imageView
   * @param url
   */
  public static void loadCircleImage(Context context, ImageView imageView, String url) {
    loadImage(context, imageView, url, RequestOptions.circleCropTransform());
  }

  /**
   * 加载圆形的图片
   *
   * @param context
   * @param imageView
   * @param source
   */
  public static void loadCircleImage(Context context, ImageView imageView, int source) {
    loadImage(context, imageView, source, RequestOptions.circleCropTransform());
  }

  /**
   * 加载圆形的图片
   *
   * @param imageView
   * @param url
   * @param errId
   */
  public static void loadCircleImage(
      Context context, ImageView imageView, String url, int errId) {
    loadImage(context, imageView, url, RequestOptions.circleCropTransform().error(errId));
  }

  /**
   * 加载圆形的图片
   *
   * @param imageView
   * @param source
   * @param errId
   */
  public static void loadCircleImage(Context context, ImageView imageView, int source, int errId) {
    RequestOptions options = RequestOptions.circleCropTransform().error(errId);
    loadImage(context, imageView, source, options);
  }

  /**
   * 加载圆角的图片
   *
   * @param context
   * @param imageView
   * @param url
   */
  public static void loadRadiusImage(Context context, ImageView imageView, String url, int radius) {
    // The radius is passed to RoundedCorners as is, so it is in pixels, not dp.
    loadImage(context, imageView, url, RequestOptions.bitmapTransform(new RoundedCorners(radius)));
  }

  /**
   * 加载普通的图片
   *
   * @param imageView
   * @param source
   */
  public static void loadImage(Context context, ImageView imageView, Object source) {
    loadImage(context, imageView, source, null);
  }

  /**
   * 加载普通的图片
   *
   * @param imageView
   * @param source
   * @param errId
   */
  public static void loadImage(Context context, ImageView imageView, Object source, int errId) {

    loadImage(context, imageView, source, new RequestOptions().error(errId));
  }

  /**
   * 加载图片
   *
   * @param context
   * @param imageView
   * @param source
   * @param options
   */
  private static void loadImage(
      Context context, ImageView imageView, Object source, RequestOptions options) {
    // Only the three-argument loadImage passes null. Any non-null options are applied unchanged.
    if (options == null) {
      options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }
    // Glide.with(context) ties the request to that context's lifecycle. The source may be any
    // model Glide accepts, such as a URL string or a resource id.
    Glide.with(context).load(source).apply(options).into(imageView);
  }
}
