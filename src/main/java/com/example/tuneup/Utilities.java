package com.example.tuneup;

/**
 * Time and progress arithmetic for the player screen's seek bar, whose progress runs from 0 to 100.
 */
public class Utilities {

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public String milliSecondsToTimer(long milliseconds) {
        // Example: 3723000 ms is 1 h, 2 min, 3 s, shown as 1:02:03. 185999 ms drops the
        // part-second and shows 3:05.
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        String secondsString = seconds < 10 ? "0" + seconds : "" + seconds;
        if (hours > 0)
            return hours + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + secondsString;
        return minutes + ":" + secondsString;
    }

    /**
     * The played share of the song as a whole percentage; 0 while the total is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0)
            return 0;
        // Multiplying before dividing keeps the whole percentage: 50000 of 200000 gives 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * The position in milliseconds that a progress of 0..100 stands for.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Widened to long first so that progress times a long duration cannot overflow int.
        // Example: 50 of 200000 gives 100000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
