package com.example.devicemedia;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the device's media database (MediaStore, authority "media"), which Robolectric
 * does not have. It is start and test code, not part of the app. SQLite tables hold audio files,
 * albums with their art, genres with their members, and images; each query is answered from them
 * with the projection, selection, arguments and sort order it is given. Audio and image rows take
 * their columns from MediaStore's names (_id, _data, title, artist, album, album_id, duration,
 * _size, mime_type, is_ringtone, ...).
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int AUDIO = 1, AUDIO_ID = 2, AUDIO_GENRES = 3, GENRES = 4, GENRE_MEMBERS = 5,
            ALBUMS = 6, IMAGES = 7, IMAGES_ID = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/audio/media/#/genres", AUDIO_GENRES);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGES_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory and starts empty on each run, unlike the device's,
        // which persists.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER, mime_type TEXT,"
                + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE genre_members (audio_id INTEGER, genre_id INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT)");
        return true;
    }

    /**
     * The table behind a URI, with the row or owner id that the URI names as a condition.
     */
    private SQLiteQueryBuilder table(Uri uri) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int match = MATCHER.match(uri);
        String[] tables = {null, "audio", "audio", "genres JOIN genre_members ON genres._id = genre_id",
                "genres", "genre_members", "albums", "images", "images"};
        if (match == UriMatcher.NO_MATCH)
            throw new IllegalArgumentException("Unknown URI " + uri);
        qb.setTables(tables[match]);
        if (match == AUDIO_ID || match == IMAGES_ID)
            qb.appendWhere("_id = " + ContentUris.parseId(uri));
        else if (match == AUDIO_GENRES)
            qb.appendWhere("audio_id = " + uri.getPathSegments().get(3));
        else if (match == GENRE_MEMBERS)
            qb.appendWhere("genre_id = " + uri.getPathSegments().get(3));
        return qb;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return table(uri).query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        if (MATCHER.match(uri) != AUDIO_ID && MATCHER.match(uri) != IMAGES_ID)
            return null;
        Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
        String type = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) == GENRE_MEMBERS)
            values.put("genre_id", uri.getPathSegments().get(3));
        // As on a device, an audio file without an album is listed under its folder's name.
        if (MATCHER.match(uri) == AUDIO && values.getAsString("album") == null)
            values.put("album", new File(values.getAsString("_data")).getParentFile().getName());
        long id = db.insertOrThrow(table(uri).getTables(), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always throws here, unlike the device's MediaStore, which deletes matching rows.
        throw new UnsupportedOperationException("The app deletes no media rows");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws here, unlike the device's MediaStore, which updates matching rows.
        throw new UnsupportedOperationException("The app updates no media rows");
    }
}
