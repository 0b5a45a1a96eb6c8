package com.welnolix.perfectme.bean;

/**
 * The run of list positions (from inclusive, to exclusive) one category's stickers take, and how
 * far into it the first visible item is (100: the category is not on screen).
 */
public class ScrollBean {
    private final int from;
    private final int to;
    private int showingIndex;

    public ScrollBean(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getShowingIndex() {
        return showingIndex;
    }

    public void setShowingIndex(int showingIndex) {
        this.showingIndex = showingIndex;
    }
}
