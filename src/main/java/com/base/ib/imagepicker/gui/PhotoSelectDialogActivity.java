/*
 * Runs a small pick-and-upload flow as its own activity. onCreate starts the camera or the album
 * at once, or waits for the album and cancel buttons. onActivityResult turns what came back into
 * picture bytes, and a background thread uploads each picture through NetEngine.doUpload. Results
 * go back only through the event bus, never through setResult. The activity finishes itself on
 * every path: cancel, no app for the intent, nothing read, or after the final event is posted on
 * the UI thread.
 */
package com.base.ib.imagepicker.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.network.NetEngine;

import net.dravoza.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks pictures and uploads them to the address of the "img_upload_url" extra (a multipart "file" each; the
 * answer's data is {"pic": url, "filename": name}). "img_select_type" "1" takes a photo with the camera, "2" opens
 * the album at once, anything else first offers the album or cancel; "selectCount" caps the pictures taken.
 * The screen that opened it hears through the event bus: "pickImage" once pictures are picked and the upload
 * starts, then "pickAndUpLoadImage" with content_default {"state": "1" (all uploaded) or "0", "images": [...]}.
 */
public class PhotoSelectDialogActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PhotoSelectDialog";
    /**
     * The request codes let onActivityResult tell the album's answer from the camera's.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select_dialog);
        findViewById(R.id.photo_select_album).setOnClickListener(this);
        findViewById(R.id.photo_select_cancel).setOnClickListener(this);
        // With any other type, or none, the layout's buttons wait for the user's choice.
        String type = getIntent().getStringExtra("img_select_type");
        if ("1".equals(type)) {
            // Without EXTRA_OUTPUT the camera returns a small thumbnail Bitmap under "data", which
            // is what onActivityResult reads.
            open(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } else if ("2".equals(type)) {
            openAlbum();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other click, cancel included, just closes the screen.
        if (v.getId() == R.id.photo_select_album) {
            openAlbum();
        } else {
            finish();
        }
    }

    /**
     * Examples: a missing or empty value gives 1, "0" or "-2" give 1, and "5" gives 5; a
     * non-numeric value throws NumberFormatException from here.
     */
    private int maxCount() {
        String count = getIntent().getStringExtra("selectCount");
        return TextUtils.isEmpty(count) ? 1 : Math.max(1, Integer.parseInt(count));
    }

    private void openAlbum() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Multiple selection is asked for only when more than one picture may be taken; the result
        // is capped again in onActivityResult.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() > 1);
        open(pick, REQUEST_PICK);
    }

    private void open(Intent intent, int requestCode) {
        // When no app handles the intent the screen closes and no event is posted.
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returned no intent, ends the flow without any event.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        final List<byte[]> pictures = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAMERA) {
                // The thumbnail is re-encoded as JPEG at quality 90; a null photo throws inside
                // the try and leads to the empty-list exit.
                Bitmap photo = data.getParcelableExtra("data");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                pictures.add(out.toByteArray());
            } else {
                List<Uri> uris = new ArrayList<>();
                // A multiple selection arrives as ClipData; a single pick arrives only through
                // getData(), which is used only when the clip gave nothing.
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
                // Worked example: with selectCount "3" and five URIs picked, the first three are
                // read. A URI that fails to read ends the loop but keeps the pictures read before
                // it.
                for (int i = 0; i < uris.size() && i < maxCount(); i++) pictures.add(read(uris.get(i)));
            }
        } catch (Exception e) {
            // A failure keeps whatever was already read; only an empty list cancels the flow.
            LogUtil.e(TAG, "cannot read the picture", e);
        }
        if (pictures.isEmpty()) {
            finish();
            return;
        }
        // "pickImage" carries an empty MapBean and is posted on the main thread before any upload
        // begins.
        EventBus.getDefault().post(new MapBean(), "pickImage");
        final String uploadUrl = getIntent().getStringExtra("img_upload_url");
        // The uploads run on a plain thread because doUpload blocks on the network; the main
        // thread no longer touches the list after this.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray images = new JSONArray();
                boolean all = true;
                for (int i = 0; i < pictures.size(); i++) {
                    // The files are named picture0.jpg, picture1.jpg and so on, including album
                    // pictures that were not JPEGs.
                    JSONObject image = upload(uploadUrl, "picture" + i + ".jpg", pictures.get(i));
                    // A failed upload is left out of images and sets state to "0", but the rest
                    // are still sent. For example, three pictures with the second one failing give
                    // state "0" and two images.
                    if (image == null) all = false;
                    else images.put(image);
                }
                final MapBean result = new MapBean();
                try {
                    result.putString("content_default", new JSONObject().put("state", all ? "1" : "0").put("images", images).toString());
                } catch (org.json.JSONException e) {
                    // Rethrown unchecked because JSONObject.put throws only for a null name or a
                    // non-finite number, and neither occurs here.
                    throw new IllegalStateException(e);
                }
                // The final event and finish run on the UI thread, and the post comes before the
                // screen closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(result, "pickAndUpLoadImage");
                        finish();
                    }
                });
            }
        }).start();
    }

    private byte[] read(Uri uri) throws Exception {
        // file: URIs are opened from their path directly; other URIs, such as content: ones, go
        // through the ContentResolver.
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
        return readAll(in);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
        return out.toByteArray();
    }

    /** One picture as a multipart "file" to the upload address (its host may be pointed elsewhere, see NetEngine); its data, or null. */
    private static JSONObject upload(String url, String fileName, byte[] bytes) {
        MapBean answer = NetEngine.doUpload(url, new HashMap<String, String>(), "file", fileName, bytes);
        // Only an answer whose code is "1000" counts as a success. Such an answer with no "data"
        // object still gives null and counts as a failed upload.
        return "1000".equals(answer.getCode()) ? answer.popJson().optJSONObject("data") : null;
    }
}
