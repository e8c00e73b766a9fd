/*
 * Replacement for com.marchinram.rxgallery.RxGallery (the library is not served), written from
 * its callers in this project: each call starts RxGalleryActivity, which asks the system for a
 * picture and hands the result back through the returned Observable.
 */
package com.marchinram.rxgallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Picks a photo from the camera or images from the gallery.
 */
public final class RxGallery {

    public enum MimeType {
        IMAGE("image/*");

        final String type;

        MimeType(String type) {
            this.type = type;
        }
    }

    private static final SparseArray<ObservableEmitter<List<Uri>>> pending = new SparseArray<>();
    private static int nextId = 1;

    /**
     * Emits the captured photo's Uri once, or completes without one when cancelled.
     */
    public static Observable<Uri> photoCapture(Activity activity) {
        return request(activity, new Intent(activity, RxGalleryActivity.class)
                .putExtra(RxGalleryActivity.EXTRA_CAPTURE, true))
                .flatMap(Observable::fromIterable);
    }

    /**
     * Emits the picked images once (an empty list when cancelled).
     */
    public static Observable<List<Uri>> gallery(Activity activity, boolean multiple, MimeType mimeType) {
        return request(activity, new Intent(activity, RxGalleryActivity.class)
                .putExtra(RxGalleryActivity.EXTRA_MULTIPLE, multiple)
                .putExtra(RxGalleryActivity.EXTRA_TYPE, mimeType.type));
    }

    private static Observable<List<Uri>> request(Activity activity, Intent intent) {
        return Observable.create(emitter -> {
            final int id;
            synchronized (pending) {
                id = nextId++;
                pending.put(id, emitter);
            }
            emitter.setCancellable(() -> remove(id));
            activity.startActivity(intent.putExtra(RxGalleryActivity.EXTRA_ID, id));
        });
    }

    private static ObservableEmitter<List<Uri>> remove(int id) {
        synchronized (pending) {
            ObservableEmitter<List<Uri>> emitter = pending.get(id);
            pending.remove(id);
            return emitter;
        }
    }

    static void deliver(int id, List<Uri> uris) {
        ObservableEmitter<List<Uri>> emitter = remove(id);
        if (emitter != null) {
            emitter.onNext(uris);
            emitter.onComplete();
        }
    }

    static void fail(int id, Throwable error) {
        ObservableEmitter<List<Uri>> emitter = remove(id);
        if (emitter != null) {
            emitter.onError(error);
        }
    }
}
