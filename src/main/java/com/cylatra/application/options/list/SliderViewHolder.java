/*
 * Binds a seek-bar row to one option's float setting, which is stored as a fraction and shown as
 * progress. bind looks up the option at this holder's adapter position and sets progress to the
 * stored value times 100. When the user releases the slider, it saves progress times 0.01 and
 * passes the raw progress to the option's action. It then asks PreviewCache to fill the images for
 * the 0 and 1 ends.
 */
package com.cylatra.application.options.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.wallpaper.preview.PreviewCache;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class SliderViewHolder extends RecyclerView.ViewHolder{

    public ImageView minImage;
    public ImageView maxImage;
    public SeekBar slider;


    public SliderViewHolder(View itemView){
        super(itemView);
        minImage = (ImageView) itemView.findViewById(IdRes.image_min);
        maxImage = (ImageView) itemView.findViewById(IdRes.image_max);
        slider = (SeekBar) itemView.findViewById(IdRes.slider);

    }

    public static SliderViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_actor_slider, parent, false);
        return new SliderViewHolder(view);
    }

    /***
     * Bind to data
     * @param adapter adapter holding the options and their settings
     */
    protected void bind(OptionsAdapter adapter){
        // getAdapterPosition returns -1 (NO_POSITION) if the holder has no settled position, so
        // bind must run after the holder is bound to a row.
        final int imagePosition = getAdapterPosition();

        final OptionItem item = adapter.getOptionAt(imagePosition);

        //get stored value or 0
        Object prefObj = adapter.settings.get(item.getKey());
        // A missing or non-Float value reads as 0. For example, a stored 0.375f becomes progress
        // 37 because the int cast truncates.
        final float currentValue = prefObj != null && prefObj instanceof Float ? (float) prefObj : 0f;

        //set the slider
        slider.setProgress((int) (currentValue * 100));
        // A fresh listener on every bind replaces the old one, so a recycled holder writes to its
        // current option's key.
        slider.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {


                    }

                    // Saves only when the touch ends, because onProgressChanged does nothing.
                    // Progress 37 is saved as 0.37f, while the action gets the raw 37.
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The user has released the slider, save the progress in
                        // the settings
                        adapter.settings.set(item.getKey(), seekBar.getProgress() * 0.01f);
                        if (item.getOnClick() != null) {
                            item.getOnClick().onAction(seekBar.getProgress());
                        }

                    }
                });

        //set the bitmaps for the minimum (0) and maximum (1) ends
        PreviewCache.displayBitmap(item.getKey(), minImage, 0, adapter.settings);

        PreviewCache.displayBitmap(item.getKey(), maxImage, 1, adapter.settings);
    }

}
