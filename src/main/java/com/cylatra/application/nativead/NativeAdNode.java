/*
 * One link in a fallback chain of ad sources. show marks the node as loading. If the node's id
 * string is empty, show hands off to next; otherwise it posts display to the activity's UI thread.
 * Subclasses override display to render an ad and call showNext when it fails. start fires onStart
 * once, to record that the ad appeared. Both flags stay set until reset.
 */
package com.cylatra.application.nativead;

import android.app.Activity;
import android.util.Log;

import com.cylatra.application.App;
import com.cylatra.application.CrashLogger;

import java.lang.ref.WeakReference;

public class NativeAdNode {
    /**
     * While true, later show calls only log, so each node tries at most once between resets.
     */
    protected boolean loading;
    /**
     * Set by start, so onStart runs at most once between resets.
     */
    protected boolean finished;

    protected String tag;

    /**
     * String resource id; its value, read in show, decides whether this node runs or is skipped.
     */
    protected int id;

    public NativeAdNode next;

    public NativeAdNode(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public void prepare() {}
    public void reset() {
        loading = false;
        finished = false;
    }

    public void show(WeakReference<Activity> reference, Callback callback) {
        Log.d("TAG", "native ad debugging " + tag + "  --  run");
        if (!loading) {
            Log.d("TAG", "native ad debugging " + tag + "  --  run false");
            loading = true;
            try {
                // An empty id string means this node is disabled, so fall through to the next one.
                if ("".equals(App.getContext().getResources().getString(id))) {
                    Log.d("TAG", "native ad debugging " + tag + "  --  run next");
                    showNext(reference, callback);
                } else {
                    Log.d("TAG", "native ad debugging " + tag + "  --  run display");
                    // If the activity is gone, reference.get() returns null and the resulting
                    // exception is caught below, moving on to the next node.
                    reference.get().runOnUiThread(() -> NativeAdNode.this.display(reference, callback));
                }
            } catch (Exception e) {
                CrashLogger.log(e);
                // Any failure here, such as a missing resource, passes control to the next node.
                showNext(reference, callback);
            }
        } else {
            Log.d("TAG", "native ad debugging " + tag + "  --  run true");
        }
    }
    protected void display(WeakReference<Activity> reference, Callback callback) {}
    protected void showNext(WeakReference<Activity> reference, Callback callback) {
        // On the last node next is null, so the chain ends here without calling the callback.
        if (next != null) {
            try {
                next.show(reference, callback);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                CrashLogger.log(e);
            }
        }
    }

    public NativeAdNode setTag(String tag) {
        this.tag = tag;
        return this;
    }
    public NativeAdNode setNext(NativeAdNode next) {
        this.next = next;
        return this;
    }
    public void start() {
        if (!finished) {
            finished = true;
            onStart();
        }
    }
    protected void onStart() {}

    public interface Callback {
        void onDone();
    }
}
