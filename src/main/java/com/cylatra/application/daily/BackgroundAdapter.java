/*
 * Shows a list of Background items in a RecyclerView and marks each as downloaded when its exact
 * name is a file in the app's daily_backgrounds folder. The name list is read at construction and
 * again whenever loadDownloadedNames is called. Each bind checks the list and hands the result to
 * BackgroundViewHolder and to both click listeners. When a preview finishes loading, the listener
 * posts notifyItemChanged on the weakly held RecyclerView, so those refreshes only happen after
 * attachRecyclerView has been called.
 */
package com.cylatra.application.daily;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.services.store.Background;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundViewHolder> {
    private List<Background> items;
    /**
     * Sorted file names; bind matches them case-sensitively, while findDownloadedIndex ignores
     * case.
     */
    private List<String> downloadedNames;
    private ItemClickListener clickListener, downloadListener;
    /**
     * Stays null until attachRecyclerView is called, and preview-load callbacks do nothing while
     * it is null or cleared.
     */
    private WeakReference<RecyclerView> recyclerRef;

    public BackgroundAdapter(Context context, List<Background> items) {
        new WeakReference<>(context);
        this.setItems(items);
        loadDownloadedNames();
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int i) {
        Background background = items.get(holder.getAdapterPosition());
        // Captured by both click lambdas, so a click reports the downloaded state as of the last
        // bind.
        final boolean downloaded = downloadedNames.contains(background.name);
        holder.bind(background, downloaded, new AdsHelper.LoadListener() {
            @Override
            public void onSourceLoaded(int pos) {
                RecyclerView recyclerView = null;
                if(recyclerRef != null) {
                    recyclerView = recyclerRef.get();
                }
                if(recyclerView == null) return;
                // RecyclerView throws when notified during layout computation, so such an update
                // is dropped; otherwise it is posted to run after the current pass.
                if(!recyclerView.isComputingLayout()) {
                    recyclerView.post(() -> {
                        notifyItemChanged(pos);
                    });
                }
            }
        });
        holder.setPrimaryClickListener(v -> {
            // The position is read at click time and can be RecyclerView.NO_POSITION (-1) if the
            // item was removed.
            if(clickListener != null) clickListener.onItemClick(background, holder.getAdapterPosition(), downloaded);
        });
        holder.setSecondaryClickListener(v -> {
            if(downloadListener != null) downloadListener.onItemClick(background, holder.getAdapterPosition(), downloaded);
        });
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return BackgroundViewHolder.create(viewGroup);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemDownloadListener(ItemClickListener listener) {
        this.downloadListener = listener;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerRef = new WeakReference<>(recyclerView);
    }

    public void setItems(List<Background> items) {
        if(items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface ItemClickListener {
        void onItemClick(Background background, int position, boolean alreadyDownloaded);
    }

    public void loadDownloadedNames() {
        File localDir = new File(App.getContext().getFilesDir(), "daily_backgrounds");
        // File.list returns null when the folder is missing or cannot be read, which leaves an
        // empty name list.
        if(localDir.list() != null) {
            // Arrays.asList is fixed-size, so the list can be sorted in place but rejects add or
            // remove.
            downloadedNames = Arrays.asList(localDir.list());
            // By name, the order in which ImageDecoder lists the daily backgrounds.
            Collections.sort(downloadedNames);
        } else {
            downloadedNames = new ArrayList<>();
        }
    }

    /**
     * Linear scan that returns the index in the sorted name list, or -1 when no file name matches.
     */
    public int findDownloadedIndex(Background background) {
        for(int i = 0; i < downloadedNames.size(); i++) {
            if(downloadedNames.get(i).equalsIgnoreCase(background.name)) return i;
        }
        return -1;
    }
}
