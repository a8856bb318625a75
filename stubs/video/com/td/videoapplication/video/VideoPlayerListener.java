// Stand-in for the outside video player library (not served by any registry): a small working
// replacement over android.media.MediaPlayer, with only the members this SDK calls.
package com.td.videoapplication.video;

public interface VideoPlayerListener {

    void onVideoPlayStart();

    void onVideoPlayEnd();

    void onVideoLoadSuccess();

    void onVideoLoadError(int what, int extra);

    void reportProgress(int progress, int duration);
}
