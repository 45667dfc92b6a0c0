/*
 * Shows a two-button dialog page. The album button opens the system image picker. When the picker
 * returns a usable picture, the activity turns the content URI into a file path, publishes that
 * path on the shared PhotoSelectHelper subject and finishes. Subscribers to that subject get the
 * path; the activity never sets a result for its caller. Every exit ends in finish(): no picker
 * app, cancel, an empty answer or a failed lookup.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.base.ib.rxHelper.SingleRxActivity;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.PhotoSelectHelper;

/**
 * Picks a picture from the gallery (the system picker) and hands its file path to
 * PhotoSelectHelper's subject; cancel closes without a picture.
 */
public class PhotoSelectDialogActivity extends SingleRxActivity {
    /**
     * Request code checked in onActivityResult, so only the picker's answer is handled.
     */
    private static final int REQUEST_PICK = 1;

    public static void start(Context context, boolean needClip) {
        Intent intent = new Intent(context, PhotoSelectDialogActivity.class);
        intent.putExtra("needClip", needClip);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select_dialog);
        findViewById(R.id.photo_select_album).setOnClickListener(this);
        findViewById(R.id.photo_select_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.photo_select_album) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // With no app that answers ACTION_PICK for images, startActivityForResult would throw,
            // so the page just closes.
            if (pick.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(pick, REQUEST_PICK);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a null intent or an intent without a URI publishes nothing, but the
        // page still finishes below.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = pathOf(data.getData());
            // A path that could not be resolved is dropped, so subscribers only ever receive a
            // non-null string.
            if (path != null) {
                PhotoSelectHelper.getInstance().getPhotoSubject().onNext(path);
            }
        }
        finish();
    }

    /**
     * A file URI carries the path directly; any other URI is queried for the MediaStore DATA
     * column. Returns null when the provider gives no cursor or an empty one.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
