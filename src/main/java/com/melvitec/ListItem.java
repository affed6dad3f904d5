package com.melvitec;

/**
 * One song of the downloaded list. The index is the song's id in ItemDatabase and the count is
 * the number of songs in the list.
 */
public class ListItem {
    private final int songIndex;
    private final String title;
    private final String imageUrl;
    private final String songUrl;
    /**
     * The length of the whole list, not a position in it; with the index it lets next and previous
     * wrap between the last song and 0.
     */
    private final int songCount;

    public ListItem(int songIndex, String title, String imageUrl, String songUrl, int songCount) {
        this.songIndex = songIndex;
        this.title = title;
        this.imageUrl = imageUrl;
        this.songUrl = songUrl;
        this.songCount = songCount;
    }

    /**
     * Counted from 0, as the ids in ItemDatabase are.
     */
    public int getSongIndex() {
        return songIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSongCount() {
        return songCount;
    }
}
