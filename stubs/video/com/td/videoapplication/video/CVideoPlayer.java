// Stand-in for the outside video player library (not served by any registry): a small working
// replacement over android.media.MediaPlayer, with only the members this SDK calls.
package com.td.videoapplication.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

public class CVideoPlayer extends SurfaceView {

    private static final int PROGRESS_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private VideoPlayerListener listener;
    private boolean prepared;
    private boolean startRequested;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (listener != null) {
                    listener.reportProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public CVideoPlayer(Context context) {
        this(context, null);
    }

    public CVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setMpVideoListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url, Map<String, String> headers) {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setVolume(leftVolume, rightVolume);
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            if (headers != null) {
                mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            } else {
                mediaPlayer.setDataSource(url);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            if (listener != null) {
                listener.onVideoLoadError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onVideoLoadSuccess();
                }
                if (startRequested) {
                    startPlayer();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                startRequested = false;
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                if (listener != null) {
                    listener.onVideoLoadError(what, extra);
                }
                return true;
            }
        });
        mediaPlayer.prepareAsync();
    }

    public void start() {
        startRequested = true;
        if (mediaPlayer != null && prepared) {
            startPlayer();
        }
    }

    private void startPlayer() {
        mediaPlayer.start();
        if (listener != null) {
            listener.onVideoPlayStart();
        }
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        startRequested = false;
        handler.removeCallbacks(progressTask);
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        release();
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        startRequested = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
}
