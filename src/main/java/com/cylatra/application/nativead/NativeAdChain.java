/*
 * Holds an ordered list of ad nodes and applies bulk steps to it: prepareAll lets each node
 * release earlier state, and resetAll clears each node's flags so it can run again.
 */
package com.cylatra.application.nativead;

import android.app.Activity;

import com.cylatra.application.CrashLogger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class NativeAdChain {
    protected List<NativeAdNode> nodes = new LinkedList<>();

    public void prepareAll() {
        for (NativeAdNode node : getNodes()) {
            try {
                node.prepare();
            } catch (Exception e) {
                CrashLogger.log(e);
            }
        }
    }
    public void resetAll() {
        for (NativeAdNode node : getNodes()) {
            node.reset();
        }
    }

    public List<NativeAdNode> getNodes() {
        return nodes;
    }

    // Subclasses decide how the chain is started.
    public void show(WeakReference<Activity> reference, NativeAdNode.Callback callback) {
        throw null;
    }
}
