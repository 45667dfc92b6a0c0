/*
 * Lays out comment, material-circle, detail and daily-burst media as a wrapping flex grid of
 * square cells. init turns on wrapping and middle dividers and sizes cells for three per row;
 * setMargin and setDividerResource can change these before binding. Each bind method clears old
 * children, adds one cell per list entry in order, loads the image through the shared ImageLoader
 * and wires a click that passes the entry's index to the caller's presenter or callback.
 * Daily-burst entries of type 2 become video cells instead, and their thumbnail is extracted off
 * the main thread.
 */
package net.dravoza.app.comment.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.activity.presenter.DailyBurstListPresenter;
import net.dravoza.app.activity.presenter.VideoThumbnails;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.comment.presenter.MaterialCircleCallback;
import net.dravoza.app.comment.presenter.CommentDetailPresenter;
import net.dravoza.app.comment.presenter.CommentActions;
import net.dravoza.app.comment.presenter.CommentListPresenter2;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.comment.model.bean.MaterialCircleBean;
import net.dravoza.app.comment.model.bean.MediaInfoBean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentImageLayout extends FlexboxLayout {

    /**
     * Cell side in pixels, read by each bind method when it builds its LayoutParams. A change
     * affects only later binds.
     */
    private int imageSize;

    public CommentImageLayout(Context context) {
        super(context);
        init();
    }

    public CommentImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setFlexWrap(FlexWrap.WRAP);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.hot_goods_space_shape);
        setDividerDrawableVertical(drawable);
        setDividerDrawableHorizontal(drawable);
        setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        // Screen width, less insets of 28dp and 16dp, split into three columns. Example: a 1080px
        // width at density 3 gives (1080 - 84 - 48) / 3 = 316px per cell.
        imageSize = (DisplayUtils.getWidth() - DisplayUtils.dip2px(28.0F) - DisplayUtils.dip2px(16.0F)) / 3;
    }

    /**
     * 设置分割线
     */
    public void setDividerResource(int res) {
        // The same drawable serves as the gap between items and between rows.
        Drawable drawable = ContextCompat.getDrawable(getContext(), res);
        setDividerDrawableVertical(drawable);
        setDividerDrawableHorizontal(drawable);
    }

    /**
     * 设置图片间距
     */
    public void setMargin(int padding) {
        // padding is in dp and is added to the 28dp inset before the three-way split. For example,
        // padding 4 at density 3 on a 1080px screen gives (1080 - 96 - 48) / 3 = 312px. Call it
        // before binding, since cells already added keep their old size.
        imageSize = (DisplayUtils.getWidth() - DisplayUtils.dip2px(28 + padding) - DisplayUtils.dip2px(16.0F)) / 3;
    }

    public void bindImages(final CommentActions actions, final List<String> list, final CommentBean.ListBean item) {
        removeAllViews();
        // One LayoutParams instance is shared by every cell, so all cells come out imageSize
        // square.
        android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
        for (int index = 0; index < list.size(); index++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            // An empty-string entry still takes a cell, so cell positions match list indices, but
            // it gets no click handler and no image.
            if (!list.get(index).equals("")) {
                final int tem = index;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index goes to openGallery together with the whole list and
                        // the item, so the gallery can start at the tapped image.
                        actions.openGallery(tem, list, item);
                    }
                });
                // The context cast requires this layout to live inside an Activity.
                ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), list.get(index), 0, imageView);
            }
        }
    }

    /**
     * 绑定图片数据
     *
     * @param callback      点击回调
     * @param images        列表
     * @param item          数据
     * @param curClickIndex 记录当前被点击的item
     */
    public void bindMaterialImages(final MaterialCircleCallback callback, final List<MediaInfoBean> images, final MaterialCircleBean.MaterialCircleItemBean item, final int curClickIndex) {
        removeAllViews();
        android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
        for (int index = 0; index < images.size(); index++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            if (!images.get(index).equals("")) {
                final int tem = index;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Besides handing the index to the callback, each click records an
                        // analytics event built from item and curClickIndex. It also records a
                        // page stat whose value is item.gid when item.type is 1 and item.name
                        // otherwise.
                        callback.onMediaClick(tem, images, item);
                        ZhugeTracker.trackEventWithProps("素材圈-图片点击", callback.buildShareJson(item, curClickIndex));
                        PageDurationStats.onEvent("click_view_image", item.type == 1 ? item.gid : item.name);
                    }
                });
                // The path field of the MediaInfoBean is what gets loaded, not the bean itself.
                ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), images.get(index).path, 0, imageView);
            }
        }
    }

    /**
     * Same cell flow as bindImages, with clicks routed to CommentListPresenter2.openImageGallery.
     */
    public void bindCommentImages(final CommentListPresenter2 presenter, final List<String> list, final CommentBean.ListBean item) {
        removeAllViews();
        android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
        for (int index = 0; index < list.size(); index++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            if (!list.get(index).equals("")) {
                final int tem = index;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openImageGallery(tem, list, item);
                    }
                });
                ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), list.get(index), 0, imageView);
            }
        }
    }

    /**
     * Same cell flow, with clicks routed to CommentDetailPresenter and carrying a
     * CommentDetailBean item.
     */
    public void bindDetailImages(final CommentDetailPresenter presenter, final List<String> list, final CommentDetailBean item) {
        removeAllViews();
        android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
        for (int index = 0; index < list.size(); index++) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(layoutParams);
            addView(imageView);
            if (!list.get(index).equals("")) {
                final int tem = index;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.openImageGallery(tem, list, item);
                    }
                });
                ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), list.get(index), 0, imageView);
            }
        }
    }

    public void bindDailyBurstImages(final DailyBurstListPresenter presenter, final List<DailyBurstBean.ImagesBean> images, final DailyBurstBean.MaterialListBean item) {
        removeAllViews();
        android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageSize, imageSize);
        for (int index = 0; index < images.size(); index++) {
            // For a type 2 entry, the url feeds thumbnail extraction instead of the image loader,
            // and a click plays the video rather than opening the gallery.
            if (images.get(index).type == 2) { // 视频特殊处理
                RelativeLayout view = createVideoItem(layoutParams, images.get(index).url);
                // Added with the same shared LayoutParams, so video cells match image cells in
                // size.
                addView(view, layoutParams);
                if (images.get(index) != null && !images.get(index).url.equals("")) {
                    final int tem = index;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.playVideo(images.get(tem));
                        }
                    });
                }
            } else {
                final ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(layoutParams);
                addView(imageView);
                if (images.get(index) != null && !images.get(index).url.equals("")) {
                    final int tem = index;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the other bind methods, the gallery call gets only the index
                            // and the item, not the images list.
                            presenter.openGallery(tem, item);
                        }
                    });
                    ImageLoader.getInstance().loadImage((Activity) imageView.getContext(), images.get(index).url, 0, imageView);
                }
            }
        }
    }

    /**
     * 创建视频item
     */
    private RelativeLayout createVideoItem(android.view.ViewGroup.LayoutParams layoutParams, final String videoUrl) {
        RelativeLayout rootLayout = new RelativeLayout(getContext());
        final ImageView thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbnail.setLayoutParams(layoutParams);
        rootLayout.addView(thumbnail);
        // The default_juanpi placeholder shows until background extraction delivers a bitmap.
        thumbnail.setImageResource(R.drawable.default_juanpi);

        // 预加载视频缩略图
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                // Requests the MICRO_KIND thumbnail size for the video url.
                subscriber.onNext(VideoThumbnails.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MICRO_KIND));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(final Bitmap bitmap) {
                        thumbnail.setImageBitmap(bitmap);
                    }
                });

        ImageView playBtn = new ImageView(getContext());
        // A 38dp square play icon centred over the thumbnail. -1 is RelativeLayout.TRUE.
        android.widget.RelativeLayout.LayoutParams playBtnLayoutParams = new android.widget.RelativeLayout.LayoutParams(DisplayUtils.dip2px(38.0F), DisplayUtils.dip2px(38.0F));
        playBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        playBtn.setImageResource(R.mipmap.comment_video_icon);
        rootLayout.addView(playBtn, playBtnLayoutParams);
        return rootLayout;
    }
}
