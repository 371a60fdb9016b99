package app.volume;

public interface VolumeListener {

    /**
     * Reports a volume change on streamType; fromKey marks key-caused changes.
     */
    void onVolumeChanged(int streamType, boolean fromKey);

    /**
     * Tab reselected on a page; the same callback as onVolumeChanged.
     */
    default void onTabVisibilityChanged(int position, boolean fromKey) {
        onVolumeChanged(position, fromKey);
    }

}
