package com.example.tuneup;

/**
 * A genre row of the media database: its id and its name.
 */
public class Genre {
    /**
     * Both fields are set only by the constructor.
     */
    private long id;
    private String genre;

    public Genre(long genreId, String genreName) {
        id = genreId;
        genre = genreName;
    }

    public long getId() { return id; }
    public String getGenre() { return genre; }
}
