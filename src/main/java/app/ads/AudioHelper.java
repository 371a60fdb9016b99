/*
 * Raises or lowers the music stream by one step. The system AudioManager is fetched from the
 * context once and then cached in a static field that all callers share.
 */
package app.ads;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {

    public final static Object lock = new Object();
    public static AudioManager audioManager;

    public static void adjustVolume(Context context, boolean raise, boolean showUi) {

        int direction = raise ? AudioManager.ADJUST_RAISE
                : AudioManager.ADJUST_LOWER;

        // FLAG_SHOW_UI is added only when showUi is true, so a false value changes the volume
        // without showing the volume panel.
        int flags = AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
        if (showUi) {
            flags |= AudioManager.FLAG_SHOW_UI;
        }
        AudioManager audioManager;
        // The lock makes the check-and-store of the cached manager atomic, so concurrent first
        // calls fetch it only once.
        synchronized (lock) {
            if (AudioHelper.audioManager != null) {
                audioManager = AudioHelper.audioManager;
            } else {
                AudioHelper.audioManager = audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
                flags);
    }

}
