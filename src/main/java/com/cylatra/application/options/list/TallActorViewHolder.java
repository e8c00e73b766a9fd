/*
 * Uses the same tile binding, selection and click handling as ActorViewHolder, but inflates a
 * taller layout. The adapter uses it for the tall, layer and frame tile types.
 */
package com.cylatra.application.options.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylatra.wallpaper.LayoutRes;

public class TallActorViewHolder extends ActorViewHolder {

    public TallActorViewHolder(View itemView) {
        super(itemView);
    }
    public static TallActorViewHolder create(ViewGroup parent) {
        return new TallActorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_actor_height, parent, false));
    }
}
