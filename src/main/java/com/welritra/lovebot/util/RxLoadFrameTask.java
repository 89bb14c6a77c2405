/*
 * Extracts evenly spaced thumbnail frames from a video file on an RxJava IO thread and hands each
 * one, on the main thread, to an OnRxLoadFrameTaskListener. The constructor fixes the video path,
 * duration and frame count. disposeBitmap then computes the frame times, reads each frame with
 * MediaMetadataRetriever, scales it and emits it. Frames are delivered only while the weakly held
 * activity is still alive. mFrameLoaded and retriever are reset at the end of each run, so
 * disposeBitmap can be called again on the same object.
 */
package com.welritra.lovebot.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RxLoadFrameTask {
    /**
     * Held weakly so that a long extraction does not keep a closed activity in memory.
     */
    private final WeakReference<Activity> weakActivity;
    private String videoPath;
    private MediaMetadataRetriever retriever;//视频处理
    private int mFrameCount;//要抽取的帧图片总数
    private Long duration;//视频长度
    private int mFrameWidth;//要抽取的帧图片的width
    private int mFrameHeight;//要抽取的帧图片的Height
    private int mFrameLoaded;//已经抽取的帧图片的数量
    private OnRxLoadFrameTaskListener rxLoadFrameTaskListener;

    public interface OnRxLoadFrameTaskListener {
        void onFrameReady(Bitmap backgroundBitmap);
    }


    public RxLoadFrameTask(String videoPath,Activity activity, long videoDuration, int frameCount, int frameWidth, int frameHeight, OnRxLoadFrameTaskListener listener) {
        weakActivity = new WeakReference<>(activity);
        duration = videoDuration;
        mFrameCount = frameCount;
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        this.videoPath = videoPath;
        retriever = new MediaMetadataRetriever();
        rxLoadFrameTaskListener = listener;

    }

    public void disposeBitmap() {

        Observable<Bitmap> create = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                List<Long> list = new ArrayList<>();
                while (mFrameLoaded < mFrameCount) {
                    // Frame i sits at i/count of the duration, starting at 0 and never at the very
                    // end: with 4 frames and a duration of 1,000,000, the times are 0, 250000,
                    // 500000 and 750000.
                    float fraction = mFrameLoaded++ * 1.0f / mFrameCount;
                    long frameTime = (long) (fraction * duration);
                    list.add(frameTime);
                }
                try {
                    retriever.setDataSource(videoPath);


                    for (long time : list) {
                        // getFrameAtTime takes microseconds, so the duration must be given in
                        // microseconds; OPTION_CLOSEST_SYNC returns the nearest key frame, so
                        // neighbouring times can yield the same image.
                        Bitmap bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        int desiredWidth = 108; // 自定义宽度
                        float scaleFactor = (float) desiredWidth / bitmap.getWidth();
                        // Width is fixed at 108 and height follows the aspect ratio: a 1080x1920
                        // frame scales by 0.1 to 108x192.
                        int desiredHeight = (int) (bitmap.getHeight() * scaleFactor);

                        bitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, false);
                        emitter.onNext(bitmap);
                    }
                } catch (Exception e) {
                    // A failure stops the remaining frames but is only printed, so the observer's
                    // onError is not reached by it.
                    e.printStackTrace();
                } finally {
                    // Released whether or not extraction failed; a fresh one serves a later run.
                    retriever.release();
                    retriever = new MediaMetadataRetriever();
                }
                // Resetting the counter lets the next call rebuild the full list of times.
                mFrameLoaded = 0;
            }
        });

        Observer<Bitmap> observer = new Observer<Bitmap>() {
            // 观察者
            @Override
            public void onSubscribe(Disposable d) {
            }

            // 每次调用onNext都会回调
            @Override
            public void onNext(Bitmap value) {
                // 判断 activity是否为空或者关闭了
                Activity activity = weakActivity.get();
                // Frames that arrive after the activity has finished or been destroyed are dropped
                // instead of being passed to the listener.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (rxLoadFrameTaskListener != null) {
                    rxLoadFrameTaskListener.onFrameReady(value == null ? null : value);
                }
            }

            // 错误回调
            @Override
            public void onError(Throwable e) {

            }

            // 全部执行完成后回调
            @Override
            public void onComplete() {
            }

        };
        // Extraction runs on the IO scheduler and results are observed on the main thread, so
        // onFrameReady may touch views.
        create
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
