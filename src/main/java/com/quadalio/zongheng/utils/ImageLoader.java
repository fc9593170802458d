/*
 * Loads images into SimpleDraweeView through Fresco. A null view is ignored, and a null or empty
 * URL is turned into an empty Uri by parse. The resize and animated variants build a controller
 * that reuses the view's old one, and the sizing variant falls back to a plain load when no
 * positive size is known.
 */
package com.quadalio.zongheng.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 图片加载封装
 * load          直接加载
 * loadResize    按控件尺寸(或指定宽高)解码，列表、大图缩略时节省内存
 * loadGif       自动播放动图
 * loadExamImageWithGif  考题图片：自动播放动图，并按图片实际宽高比显示
 */
public class ImageLoader {

    public static void load(SimpleDraweeView view, String url) {
        if (view == null) return;
        // Plain load with no resizing and no controller listener.
        view.setImageURI(parse(url));
    }

    /**
     * 按控件布局尺寸缩放解码，布局尺寸未知时直接加载
     */
    public static void loadResize(SimpleDraweeView view, String url) {
        if (view == null) return;
        // The measured size is zero before layout, so the layout params are tried next.
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fail the positive check below and
        // lead to a plain load.
        if ((width <= 0 || height <= 0) && lp != null) {
            width = lp.width;
            height = lp.height;
        }
        if (width > 0 && height > 0) {
            loadResize(view, url, width, height);
        } else {
            load(view, url);
        }
    }

    /**
     * 按指定宽高(px)缩放解码
     */
    public static void loadResize(SimpleDraweeView view, String url, int width, int height) {
        if (view == null) return;
        if (width <= 0 || height <= 0) {
            load(view, url);
            return;
        }
        // ResizeOptions lets Fresco decode near this size instead of at full size, which saves
        // memory for large sources.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(parse(url))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * 加载并自动播放动图(gif/webp)，静态图同样可以显示
     */
    public static void loadGif(SimpleDraweeView view, String url) {
        if (view == null) return;
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * 考题图片：自动播放动图，图片加载完成后按其宽高比设置控件比例，保证图片完整显示
     */
    public static void loadExamImageWithGif(final SimpleDraweeView view, String url) {
        if (view == null) return;
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Only a positive size is used, so the ratio never divides by zero; for an
                        // 800x400 image the view's aspect ratio becomes 2.0.
                        if (imageInfo != null && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                            view.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        }
                    }
                })
                .build();
        view.setController(controller);
    }

    private static Uri parse(String url) {
        // Null and empty URLs both become an empty string, so Uri.parse never gets null.
        return Uri.parse(TextUtils.isEmpty(url) ? "" : url);
    }
}
