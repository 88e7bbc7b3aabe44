// Stands in for the device's media provider (MediaStore, authority "media") and its media scanner.
package com.tencent.weiyungallery.host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Keeps one row per image or video file in SQLite. Queries go through SQLiteQueryBuilder, which wraps the
 * selection in parentheses as the device does, so a "GROUP BY" closed into the selection works.
 */
public class MediaProvider extends ContentProvider {
    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
            + " bucket_id INTEGER, bucket_display_name TEXT, latitude REAL, longitude REAL";

    private SQLiteDatabase db;
    private long lastId; // images and videos share one id space, as on a device

    /** Registers the provider for authority "media", fills it from the files under folder (may be null). */
    public static MediaProvider install(Context context, File folder) {
        final MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        if (folder != null) {
            provider.scan(folder);
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                provider.scan(new File(intent.getData().getPath()));
            }
        }, filter);
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        db.execSQL("CREATE TABLE video (" + COLUMNS + ", duration INTEGER)");
        return true;
    }

    /** Adds the file, or every file under the folder, that is an image or a video. */
    public void scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
            return;
        }
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        boolean image = ext.matches("jpe?g|png|gif|webp|bmp");
        if (!file.isFile() || !image && !ext.matches("mp4|3gp|mkv|webm|mov")) {
            return;
        }
        String table = image ? "images" : "video";
        String path = file.getAbsolutePath();
        db.delete(table, "_data = ?", new String[] {path});
        File dir = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", name.substring(0, Math.max(0, name.lastIndexOf('.'))));
        // Types follow the extension, so mov gives video/mov and mkv video/mkv, where a device
        // reports video/quicktime and video/x-matroska.
        row.put("mime_type", (image ? "image/" : "video/") + ext.replace("jpg", "jpeg"));
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
        row.put("bucket_display_name", dir.getName());
        if (image && ext.startsWith("jp")) {
            readExif(path, row);
        }
        if (!image) {
            readDuration(path, row);
        }
        row.put("_id", ++lastId);
        // No change is announced to content observers after a scan, as the device's provider would
        // do.
        db.insert(table, null, row);
    }

    private static void readExif(String path, ContentValues row) {
        try {
            ExifInterface exif = new ExifInterface(path);
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                row.put("latitude", latLong[0]);
                row.put("longitude", latLong[1]);
            }
            String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                row.put("datetaken", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ROOT).parse(taken).getTime());
            }
        } catch (IOException | ParseException e) {
            // a file without readable EXIF keeps the file's own dates
        }
    }

    private static void readDuration(String path, ContentValues row) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            row.put("duration", Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
        } catch (IOException | RuntimeException e) {
            // a video the media framework can't read has no duration
        }
    }

    private static String table(Uri uri) {
        // content://media/external/images/media and content://media/external/video/media
        return "images".equals(uri.getPathSegments().get(1)) ? "images" : "video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        // Only the table comes from the URI: an id at its end is not applied, so an item URI
        // returns every row, unlike on a device.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert stores nothing and gives null, and update changes no row, where the device's
        // provider adds or changes it.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
