package com.example.tuneup;

/**
 * One audio file from the media database. Two songs are equal by their media id, so a song read
 * back from any table, or looked up again by path, is found by contains() and indexOf().
 */
public class Song {
    private long id;
    private String title;
    private String artist;
    private String data;
    private long duration;
    private String album;
    private long albumid;
    private long size;
    private String genres;

    public Song(long songID, String songTitle, String songArtist, String songData, long songDuration,
                String songAlbum, long songAlbumid, long songSize, String songGenres) {
        id = songID;
        title = songTitle;
        artist = songArtist;
        data = songData;
        duration = songDuration;
        album = songAlbum;
        albumid = songAlbumid;
        size = songSize;
        genres = songGenres;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only the media id counts, so copies with a different title or path are still equal.
        return id == ((Song) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, as Long.hashCode does, so equal ids hash alike.
        return (int) (id ^ (id >>> 32));
    }

    public long getID() { return id; }
    public String getTitle() { return title; }
    public String getArtist() { return artist; }
    public String getData() { return data; }
    public long getDuration() { return duration; }
    public String getAlbum() { return album; }
    public long getAlbumid() { return albumid; }
    public long getSize() { return size; }
    public String getGenres() { return genres; }
}
