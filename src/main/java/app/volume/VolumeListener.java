package app.volume;

public interface VolumeListener {

    /**
     * Asks the host to take the visible list back to its top; isYoutube marks the YouTube page.
     */
    void onScrollToTop(int position, boolean isYoutube);

}
