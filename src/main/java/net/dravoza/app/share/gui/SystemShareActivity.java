/*
 * Builds a multi-image share from a bean holding share text and candidate images. The user picks
 * images in a four-column grid, with the counter capped at nine, edits the text, and can open the
 * preview screen to reorder or drop picks. A QR code arrives later as an event and is appended as
 * a preselected candidate. On submit, each selected picture is loaded as a bitmap and written to a
 * new PNG on external storage. The saved files plus the QR code become URIs for an
 * ACTION_SEND_MULTIPLE chooser. shareContent holds the current text for copy and preview.
 */
package net.dravoza.app.share.gui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.share.bean.ShareCodeBean;
import net.dravoza.app.share.gui.picker.ImageSelectAdapter;
import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.share.util.WeChatShare;
import net.dravoza.app.start.AppManager;

import org.reactivestreams.Publisher;
import org.simple.eventbus.Subscriber;

/**
 * 系统分享
 */
public class SystemShareActivity extends RxActivity {
    private ImageSelectAdapter imageAdapter;
    private ContentLayout contentLayout;
    private List<ShareCodeBean.ImgsBean> imageBeans;
    private int maxImageCount;
    private String shareContent;
    private TextView submitButton;
    private ShareCodeBean.SmartInfoBean smartInfoBean;
    private Uri qrcodeUri;

    /**
     * The bean is parceled under "smartInfoBean", the key initParams reads.
     */
    public static void start(ShareCodeBean.SmartInfoBean smartInfoBean) {
        Intent intent = DravozaController.createIntent(SystemShareActivity.class.getName());
        intent.putExtra("smartInfoBean", smartInfoBean);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_system_activity);
        // Paired with the unregister call in onDestroy.
        ShareImageHelper.getInstance().register(this);
        initParams();
        initView();
    }

    /**
     * When the intent or the extra is missing, an empty bean is substituted, and shareContent and
     * imageBeans stay null in that case.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            smartInfoBean = intent.getParcelableExtra("smartInfoBean");
            if (smartInfoBean != null) {
                shareContent = smartInfoBean.getContent();
                imageBeans = smartInfoBean.getImgs();
            } else {
                smartInfoBean = new ShareCodeBean.SmartInfoBean();
            }
        } else {
            smartInfoBean = new ShareCodeBean.SmartInfoBean();
        }
    }

    private void initView() {
        JPBaseTitle baseTitle = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        baseTitle.setTitleText("一键发圈");
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // The loading overlay stays up until showQrcodeImageItem hides it on the QR-code result
        // event, or until a share run finishes.
        contentLayout.showLoading(0);
        ((TextView) findViewById(R.id.preview_label)).setOnClickListener(this);
        ((TextView) findViewById(R.id.copy_label)).setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.share_submit);
        submitButton.setOnClickListener(this);
        RecyclerView selectImageView = (RecyclerView) findViewById(R.id.select_imgview);
        selectImageView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        selectImageView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DisplayUtils.dpToPx(6.0F), getResources().getColor(R.color.white)));
        imageAdapter = new ImageSelectAdapter(this, imageBeans);
        // The counter's denominator is the candidate count capped at nine: 5 images give 5 and 12
        // give 9. showQrcodeImageItem recomputes it after appending the QR code.
        maxImageCount = imageBeans.size() <= 9 ? imageBeans.size() : 9;
        imageAdapter.setOnSelectCountListener(new ImageSelectAdapter.SelectCountListener() {
            @Override
            public void onSelectCountChanged(boolean isChanged, int count) {
                // The label shows selected over max, so 3 picks out of 9 read (3/9).
                submitButton.setText("立即分享(" + count + "/" + maxImageCount + ")");
            }
        });
        selectImageView.setAdapter(imageAdapter);
        submitButton.setText("立即分享(" + imageAdapter.getSelectedPaths().size() + "/" + maxImageCount + ")");

        EditText editText = (EditText) findViewById(R.id.share_desc);
        if (!TextUtils.isEmpty(shareContent)) {
            editText.setText(shareContent);
            editText.setSelection(shareContent.length());
            // Non-empty text is put on the clipboard on entry, so it can be pasted in the target
            // app without pressing copy.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            assert clipboard != null;
            clipboard.setText(shareContent);
            ToastUtil.showSuccessToast("分享文案已复制，可直接粘贴");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps shareContent in step with every edit, so copy and preview use the current
                // text.
                shareContent = s.toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_label) {
            Intent intent = new Intent(SystemShareActivity.this, SystemSharePreviewActivity.class);
            intent.putExtra("shareDesc", shareContent);
            // Request code 111 is matched in onActivityResult, which replaces the selection with
            // the list the preview returns.
            intent.putStringArrayListExtra("images", (ArrayList<String>) imageAdapter.getSelectedPaths());
            startActivityForResult(intent, 111);
            ZhugeTracker.trackEventWithProps("智能分享", ZhugeTracker.pairsToJson(new String[]{"预览", ""}));
        } else if (v.getId() == R.id.copy_label) {
            if (!TextUtils.isEmpty(shareContent)) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareContent);
                ToastUtil.showSuccessToast("分享文案已复制，可直接粘贴");
            }
        } else if (v.getId() == R.id.share_submit) {
            shareImages();
            ZhugeTracker.trackEventWithProps("智能分享", ZhugeTracker.pairsToJson(new String[]{"立即分享", ""}));
        }
    }

    private void shareImages() {
        // Stops before any loading or saving if WeChatShare reports the client missing.
        boolean isInstalled = WeChatShare.getInstance().isWxAppInstalled(this);
        if (!isInstalled) {
            ToastUtil.showErrorToast("您尚未安装微信客户端");
            return;
        }

        final List<String> savedFileNames = new ArrayList<>();
        final List<String> previewImages = new ArrayList<>();
        // The selection is copied so that the QR-code removal below does not change the adapter's
        // own list.
        previewImages.addAll(imageAdapter.getSelectedPaths());
        // The QR-code path is dropped because showQrcodeImageItem appends the QR code to the
        // selection, and the QR code is added again from qrcodeUri in shareFiles.
        if (qrcodeUri != null) previewImages.remove(qrcodeUri.getPath());
        // If only the QR code was selected, the method returns here, before the loader is shown,
        // and nothing is shared.
        if (previewImages.size() == 0) return;
        contentLayout.showLoading(0);
        Flowable.fromIterable(previewImages)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, Publisher<Bitmap>>() {
                    @Override
                    public Publisher<Bitmap> apply(String data) throws Exception {
                        return loadImage(data);
                    }

                    public Publisher<Bitmap> loadImage(final String url) throws Exception {
                        // The inner flowable emits exactly one bitmap per path and never
                        // completes, so the buffer below closes on a count and not on completion.
                        return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                            @Override
                            public void subscribe(final FlowableEmitter<Bitmap> e) throws Exception {
                                ImageLoader.getInstance().loadBitmap(SystemShareActivity.this, url, new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                        e.onNext(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e2, Drawable errorDrawable) {
                                        super.onLoadFailed(e2, errorDrawable);
                                        // A failed load still emits a 1x1 placeholder so the count
                                        // reaches the buffer size: three picks with one failure
                                        // still yield three saved files.
                                        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
                                        e.onNext(bitmap);
                                    }
                                });
                            }
                        }, BackpressureStrategy.BUFFER);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, Publisher<Boolean>>() {
                    @Override
                    public Publisher<Boolean> apply(Object o) throws Exception {
                        return saveImage((Bitmap) o);
                    }

                    public Publisher<Boolean> saveImage(Bitmap bitmap) throws Exception {
                        // Names come from the current time in milliseconds and are recorded in the
                        // order saves run, which follows load completion because flatMap merges
                        // results as they arrive.
                        String fileName = "share" + System.currentTimeMillis() + ".png";
                        savedFileNames.add(fileName);
                        ImageUtil.saveBitmapToSD(SystemShareActivity.this, bitmap, fileName, false);
                        return Flowable.just(true);
                    }
                })
                .buffer(previewImages.size())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Boolean>>() {
                    @Override
                    public void accept(List<Boolean> resultList) throws Exception {
                        shareFiles(resultList);
                    }

                    public void shareFiles(List<Boolean> resultList) throws Exception {
                        contentLayout.hideLoading(0);
                        // Saved files are looked up under the external storage root plus
                        // AppManager.getAppDir(), joined to each recorded file name.
                        String filePath = Environment.getExternalStorageDirectory().getPath() +
                                File.separator + AppManager.getAppDir() + File.separator;
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        // From Android O on, both the saved files and the QR code are shared as
                        // MediaStore content URIs; on earlier versions they are shared as plain
                        // file URIs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            for (String fileName : savedFileNames) {
                                File file = new File(filePath + fileName);
                                Uri mUri = getMediaUri(SystemShareActivity.this, file);
                                imageUris.add(mUri);
                            }
                            if (qrcodeUri != null) {
                                final Uri mUri = getMediaUri(SystemShareActivity.this, new File(qrcodeUri.getPath()));
                                imageUris.add(mUri);
                            }
                        } else {
                            for (String fileName : savedFileNames) {
                                File file = new File(filePath + fileName);
                                imageUris.add(Uri.fromFile(file));
                            }
                            // In both branches the QR code goes last, after the selected pictures.
                            if (qrcodeUri != null) imageUris.add(qrcodeUri);
                        }
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        shareIntent.setType("image/*");
                        startActivity(Intent.createChooser(shareIntent, "分享"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from loading, saving or sharing ends the stream here, hiding
                        // the loader and showing a failure toast.
                        throwable.printStackTrace();
                        contentLayout.hideLoading(0);
                        ToastUtil.showErrorToast("保存图片失败");
                    }
                });
    }

    public static Uri getMediaUri(Context context, File path) {
        String filePath = path.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri mUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            mUri = Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (path.exists()) {//如果文件存在
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                mUri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return mUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted preview, RESULT_OK for request 111, replaces the selection; a cancelled
        // preview leaves it unchanged.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            ArrayList<String> selectList = data.getStringArrayListExtra("imageList");
            imageAdapter.setSelectedPaths(selectList);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 图片保存结果通知
     *
     * @param uri 二维码图片Uri
     */
    @Subscriber(tag = "image_save_result")
    private void showQrcodeImageItem(Uri uri) {
        // Hides the loader shown by initView whether or not a URI arrived.
        contentLayout.hideLoading(0);
        if (uri != null) {
            // qrcodeUri lets shareImages drop this path from the selection and add the QR code
            // back last.
            this.qrcodeUri = uri;
            ShareCodeBean.ImgsBean imgsBean = new ShareCodeBean.ImgsBean();
            imgsBean.setDesc("默认选择");
            imgsBean.setStatus(1);
            imgsBean.setPath(uri.getPath());
            imageBeans.add(imgsBean);

            // Adding the path to the selected paths makes the QR code start out selected.
            imageAdapter.getSelectedPaths().add(uri.getPath());
            imageAdapter.notifyDataSetChanged();
            // Recomputed because the candidates grew by one, so 8 candidates become 9 and the
            // label reads (n/9).
            maxImageCount = imageBeans.size() <= 9 ? imageBeans.size() : 9;
            submitButton.setText("立即分享(" + imageAdapter.getSelectedPaths().size() + "/" + maxImageCount + ")");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareImageHelper.getInstance().unregister(this);
    }
}
