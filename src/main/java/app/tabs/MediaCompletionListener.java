package app.tabs;

import android.media.MediaPlayer;


/**
 * kind 0 restarts HomeFragment playback; other kinds advance MainActivity to the next video and
 * wrap around.
 */
public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object owner;


    public MediaCompletionListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        switch (kind) {
            case 0: {
                HomeFragment newRecord = (HomeFragment) this.owner;

                newRecord.playVideo();

                return;
            }

            // Not yet joined: MainActivity is not in the build yet (build/not-yet-built.txt).
            /* default: {
                MainActivity currentContext = (MainActivity) this.owner;

                int nextIndex = currentContext.videoIndex + 1;

                currentContext.videoIndex = nextIndex;

                int shapeCount = currentContext.shapeNames.size();

                // With 3 shape names, index 2 becomes 3 and resets to 0. An empty list also ends
                // at 0.
                if (nextIndex >= shapeCount) {
                    currentContext.videoIndex = 0;
                }

                currentContext.playCurrentVideo();
            } */
        }
    }

}
