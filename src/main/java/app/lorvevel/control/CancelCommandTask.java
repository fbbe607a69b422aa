/*
 * Runnable that acts only for kind 1: run stops the target control's MediaPlayer if it is playing,
 * releases it and clears the field. Any other kind does nothing.
 */
package app.lorvevel.control;

import android.media.MediaPlayer;

/**
 * Follow-up job of a control, run on its own thread. kind 1: a sealing check with music has been
 * answered, so the test music of the DeviceControlImpl target is stopped and released.
 */
public final class CancelCommandTask implements Runnable {
    public final int kind;
    public final Object target;

    public CancelCommandTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            DeviceControlImpl control = (DeviceControlImpl) target;
            try {
                MediaPlayer player = control.mediaPlayer;
                // After a successful run the field is null, so running the task again does
                // nothing.
                if (player != null) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.release();
                    // The field is cleared only after release returns. If stop or release throws,
                    // the exception is logged and the field keeps the player.
                    control.mediaPlayer = null;
                }
            } catch (Exception e) {
                control.logger.e(e);
            }
        }
    }
}
