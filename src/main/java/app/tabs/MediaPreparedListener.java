/*
 * Starts playback once a MediaPlayer is prepared. Kinds 0 and 1 start the player held in target,
 * while any other kind loops and starts the prepared player and sends its info events to an
 * InfoListener built on target.
 */
package app.tabs;

import android.media.MediaPlayer;

import app.actions.InfoListener;
import app.actions.IntroViewHolder;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final Object target;

    public MediaPreparedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Object mediaPlayer = this.target;
        switch (kind) {
            case 0:

                ((MediaPlayer) mediaPlayer).start();
                return;

            case 1:
                // Not yet joined: MainActivity is not in the build yet (build/not-yet-built.txt).
                // int exportedActivityCount = MainActivity.launchCount;
                ((MediaPlayer) mediaPlayer).start();
                return;

            default:
                // Here target is an IntroViewHolder, not a player. Looping is set before start, so
                // the clip repeats from its first play.
                mp.setLooping(true);
                IntroViewHolder state = (IntroViewHolder) mediaPlayer;
                mp.setOnInfoListener(new InfoListener(state));
                mp.start();
        }
    }
}
