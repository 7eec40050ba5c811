/*
 * Wraps an artist name; equals and hashCode use only that name, so two artists with the same name
 * collapse into one in hash sets and equality checks.
 */
package com.example.tuneup;

public class Artist {
    private String artistName;
    public Artist(String name) {
        artistName=name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Artist artist = (Artist) o;

        return artistName.equals(artist.artistName);
    }

    @Override
    public int hashCode() {
        return artistName.hashCode();
    }

    public String getArtist() { return artistName; }
}
