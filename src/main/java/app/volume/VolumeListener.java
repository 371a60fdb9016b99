package app.volume;

public interface VolumeListener {

    /**
     * Reports a volume change on streamType; fromKey marks key-caused changes.
     */
    void onVolumeChanged(int streamType, boolean fromKey);

}
