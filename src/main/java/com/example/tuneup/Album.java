/*
 * Holds an album's name and media id; equality and hashing use only the name, so two Album objects
 * with the same name but different ids count as one in sets and contains checks.
 */
package com.example.tuneup;

public class Album {
    private String album;
    private long albumid;
    public Album(String songAlbum, long Id) {
        this.album = songAlbum;
        this.albumid = Id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album albums = (Album) o;

        return album.equals(albums.album);
    }

    @Override
    public int hashCode() {
        return album.hashCode();
    }

    public String getAlbum() {
        return this.album;
    }
    public long getAlbumid(){return this.albumid;}
}
