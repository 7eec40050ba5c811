/*
 * Keeps the player's lists in SQLite through one open helper. Every song list lives in a table
 * with the same nine columns, written by insertSong and read by getSongs, which orders rows by
 * rowid to keep or reverse insertion order. The public methods come in groups per list and reach
 * the tables through the private helpers, which quote table names. Playlist names sit in their own
 * one-column table, and each playlist's songs go in the table that songTable names, which
 * createNewTable must make before songs are added.
 */
package com.example.tuneup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's own database: the current song, recently played (newest first), favourites, the
 * playlist names and one song table per playlist, the saved queue "CurrentPlaylist", "IsFirst",
 * and the background picture's path. Song tables hold every field of a song, so a song read back
 * equals the one stored. A playlist's table is its name as typed behind a prefix, apart from the
 * app's own tables.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * The file name and schema version that SQLiteOpenHelper opens; onCreate runs only when the
     * database does not exist yet.
     */
    private static final String DATABASE_NAME = "musicManager";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CURRENT = "CurrentSong";
    private static final String TABLE_RECENT = "Recent";
    private static final String TABLE_FAVOURITE = "Favourite";
    private static final String TABLE_PLAYLISTS = "Playlists";
    private static final String TABLE_IMAGE = "ImagePath";
    /**
     * Column order matches the Song constructor's parameters, and getSongs reads the cursor by
     * these indices, so a new column must go in the same position in both places.
     */
    private static final String[] SONG_COLUMNS =
            {"id", "title", "artist", "data", "duration", "album", "albumid", "size", "genres"};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CurrentPlaylist and IsFirst are built here with the same song columns, so songTable can
        // hand those names through unchanged.
        for (String table : new String[]{TABLE_CURRENT, TABLE_RECENT, TABLE_FAVOURITE, "CurrentPlaylist", "IsFirst"})
            createSongTable(db, table);
        db.execSQL("CREATE TABLE " + TABLE_PLAYLISTS + " (name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The song table behind a name that callers give: a playlist's, or CurrentPlaylist or IsFirst. */
    private static String songTable(String name) {
        // For example, "Road trip" becomes "playlist_Road trip", while "IsFirst" stays "IsFirst".
        return name.equals("CurrentPlaylist") || name.equals("IsFirst") ? name : "playlist_" + name;
    }

    private static String quote(String table) {
        // Wraps the name in double quotes and doubles any quote inside it, so a typed name with
        // spaces or quotes is still one SQL identifier: a"b becomes "a""b".
        return "\"" + table.replace("\"", "\"\"") + "\"";
    }

    private void createSongTable(SQLiteDatabase db, String table) {
        // IF NOT EXISTS makes creating an existing playlist's table again a no-op that keeps its
        // rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (id INTEGER, title TEXT, artist TEXT,"
                + " data TEXT, duration INTEGER, album TEXT, albumid INTEGER, size INTEGER, genres TEXT)");
    }

    private ArrayList<Song> getSongs(String table, String order) {
        ArrayList<Song> songs = new ArrayList<Song>();
        // rowid grows with each insert, so ASC gives insertion order and DESC gives newest first;
        // order is appended exactly as given.
        Cursor c = getReadableDatabase().query(quote(table), SONG_COLUMNS, null, null, null, null, "rowid " + order);
        while (c.moveToNext())
            songs.add(new Song(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4),
                    c.getString(5), c.getLong(6), c.getLong(7), c.getString(8)));
        c.close();
        return songs;
    }

    private void removeSong(String table, Song song) {
        // Matches on the media id, so every copy of that song in the table is removed, not just
        // one row.
        getWritableDatabase().delete(quote(table), "id=?", new String[]{String.valueOf(song.getID())});
    }

    private int count(String table) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), quote(table));
    }

    private ArrayList<String> getStrings(String table, String column) {
        ArrayList<String> list = new ArrayList<String>();
        // Unlike the song helpers, this passes the table name unquoted, which works for the fixed
        // names TABLE_PLAYLISTS and TABLE_IMAGE it is given.
        Cursor c = getReadableDatabase().query(table, new String[]{column}, null, null, null, null, "rowid");
        while (c.moveToNext())
            list.add(c.getString(0));
        c.close();
        return list;
    }

    // current song
    public void addSong(Song song) {
        // Inserts without clearing; MusicService.playSong deletes the old rows first so that the
        // table holds one song.
        insertSong(song, TABLE_CURRENT);
    }

    public ArrayList<Song> getAllSongs() {
        return getSongs(TABLE_CURRENT, "ASC");
    }

    public void deleteSong(Song song) {
        removeSong(TABLE_CURRENT, song);
    }

    public int getSongsCount() {
        return count(TABLE_CURRENT);
    }

    // recently played
    public void addSongRecent(Song song) {
        insertSong(song, TABLE_RECENT);
    }

    public ArrayList<Song> getAllSongsRecent() {
        return getSongs(TABLE_RECENT, "DESC");
    }

    public void deleteSongRecent(Song song) {
        removeSong(TABLE_RECENT, song);
    }

    public int getSongsCountRecent() {
        return count(TABLE_RECENT);
    }

    // favourites
    public void addSongFavourite(Song song) {
        insertSong(song, TABLE_FAVOURITE);
    }

    public ArrayList<Song> getAllSongsFavourite() {
        return getSongs(TABLE_FAVOURITE, "ASC");
    }

    public void deleteSongFavourite(Song song) {
        removeSong(TABLE_FAVOURITE, song);
    }

    // playlists
    public ArrayList<String> getPlaylist() {
        return getStrings(TABLE_PLAYLISTS, "name");
    }

    /**
     * A name that is already saved stays once.
     */
    public void addPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // CONFLICT_IGNORE relies on the UNIQUE constraint from onCreate, so inserting a saved name
        // again skips the row.
        getWritableDatabase().insertWithOnConflict(TABLE_PLAYLISTS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public int getPlaylistCount() {
        return count(TABLE_PLAYLISTS);
    }

    public void createNewTable(String name) {
        createSongTable(getWritableDatabase(), songTable(name));
    }

    public void addSongToTable(Song song, String table) {
        // The table must already exist through createNewTable with the same name.
        insertSong(song, songTable(table));
    }

    private void insertSong(Song song, String table) {
        ContentValues values = new ContentValues();
        values.put("id", song.getID());
        values.put("title", song.getTitle());
        values.put("artist", song.getArtist());
        values.put("data", song.getData());
        values.put("duration", song.getDuration());
        values.put("album", song.getAlbum());
        values.put("albumid", song.getAlbumid());
        values.put("size", song.getSize());
        values.put("genres", song.getGenres());
        getWritableDatabase().insert(quote(table), null, values);
    }

    public ArrayList<Song> getAllSongsTable(String table) {
        return getSongs(songTable(table), "ASC");
    }

    /**
     * Empties the table; it stays for later writes.
     */
    public void deleteTable(String table) {
        // A null where clause removes every row.
        getWritableDatabase().delete(quote(songTable(table)), null, null);
    }

    // background picture
    public ArrayList<String> getImagePath() {
        return getStrings(TABLE_IMAGE, "path");
    }

    public void addImagePath(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        // Adds a row without removing earlier ones, so getImagePath can return several paths in
        // the order they were added.
        getWritableDatabase().insert(TABLE_IMAGE, null, values);
    }

    public void deleteImagePath(String path) {
        // Removes every row holding exactly this path.
        getWritableDatabase().delete(TABLE_IMAGE, "path=?", new String[]{path});
    }
}
