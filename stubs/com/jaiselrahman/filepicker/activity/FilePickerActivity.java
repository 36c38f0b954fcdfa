/*
 * Stand-in for FilePicker 1.x (com.jaiselrahman:filepicker), which the registry does not serve.
 * Only the members the app calls. The picker screen hands the choice to the system document
 * picker and returns the chosen files as copies in the app's cache. FilePickerActivity must be in
 * the app manifest, as the real library declares it.
 */
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Offers the kinds of file the "CONFIGS" extra allows, and returns the chosen ones, at most its
 * maximum, in the "MEDIA_FILES" extra. Each is copied into the app's cache under its own name, so
 * its path is a readable file that keeps its extension. Nothing chosen returns RESULT_CANCELED.
 */
public class FilePickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private Configurations configs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra("CONFIGS");
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes().toArray(new String[0]));
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, configs.getMaxSelection() != 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    private Set<String> mimeTypes() {
        Set<String> types = new LinkedHashSet<>();
        if (configs.isShowImages()) {
            types.add("image/*");
        }
        if (configs.isShowVideos()) {
            types.add("video/*");
        }
        if (configs.isShowFiles()) {
            MimeTypeMap map = MimeTypeMap.getSingleton();
            for (String suffix : configs.getSuffixes()) {
                String type = map.getMimeTypeFromExtension(suffix);
                if (type != null) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<MediaFile> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (Uri uri : chosenUris(data)) {
                if (configs.getMaxSelection() > 0 && files.size() == configs.getMaxSelection()) {
                    break;
                }
                String path = copyToCache(uri, files.size());
                if (path != null) {
                    files.add(new MediaFile(path));
                }
            }
        }
        if (files.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra("MEDIA_FILES", files);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private static List<Uri> chosenUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** The path of the copy, or null when the file cannot be read. */
    private String copyToCache(Uri uri, int index) {
        String name = displayName(uri);
        if (name == null) {
            name = "file_" + index;
        }
        File dir = new File(getCacheDir(), "picked_files/" + System.currentTimeMillis() + "_" + index);
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
