/*
 * Shows one choice of a multiple-choice option as a tappable text row, and SelectionState decides
 * from the stored integer setting whether the row is selected. bind gets the option and this row's
 * choice value from the adapter, styles the row, sets its label from PreviewCache, and installs a
 * click handler. The handler stores the new value, refreshes the old and new rows and runs the
 * option's action. Selected rows get a darker background, the selected elevation on API 21 and
 * above, and a short scale-up that stays applied.
 */
package com.cylatra.application.options.list;

import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.application.Fonts;
import com.cylatra.application.wallpaper.preview.PreviewCache;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.util.BitmapUtils;
import com.cylatra.util.SelectionState;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DimenRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class TextViewHolder extends RecyclerView.ViewHolder{

    public TextView text;


    public TextViewHolder(View itemView){
        super(itemView);
        text = (TextView) itemView.findViewById(IdRes.text);
        // This is the default typeface; bind replaces it on every row.
        text.setTypeface(Fonts.primaryTypeface());

    }
    

    public static TextViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutRes.item_actor_textonly, parent, false);
            return new TextViewHolder(view);
    }

    protected void bind(OptionsAdapter adapter){
        final int pos = getAdapterPosition();

        final OptionItem item = adapter.getOptionAt(pos);

        // promoPosition is the value stored in the setting when this row is chosen, and the same
        // value is used for the label lookup and the action.
        final int promoPosition = adapter.getPromoIndex(pos);


        Object prefObj = adapter.settings.get(item.getKey());
        // A missing or non-Integer value counts as 0.
        final int currentValue = prefObj != null && prefObj instanceof Integer ? (int) prefObj : 0;

        final boolean isSelected = SelectionState.isSelected(currentValue, promoPosition);

        setSelectedStyle(isSelected);
        setClickListener(v -> {
            AdAnalytics.logOptionSelected(item.getKey());
            Object storedValue = adapter.settings.get(item.getKey());
            // When nothing is stored yet this is 0, as in bind. The old row is found
            // by shifting this row's position by the index difference, which assumes an option's
            // choices sit in consecutive rows in index order. For example, this row at 10 with
            // index 3 and old index 1 refreshes row 8.
            int oldPosition = storedValue != null && storedValue instanceof Integer ? (int) storedValue : 0;


            //set the new selected position
            adapter.settings.set(item.getKey(), promoPosition);

            //refresh the previously selected item and this one
            adapter.notifyItemChanged(getAdapterPosition() + (oldPosition - promoPosition));
            // Uses the position at click time rather than pos from bind, so it follows the row if
            // it has moved since binding.
            adapter.notifyItemChanged(getAdapterPosition());

            //trigger the click event
            if (item.getOnClick() != null) {
                // The action receives this row's choice value, not its adapter position.
                item.getOnClick().onAction(promoPosition);
            }


        });
        String label = PreviewCache.getOptionLabel(item.getKey(), promoPosition);
        text.setText(label);

        // For this one key each row is drawn in the typeface at its own index, so the label
        // previews that font. Other options switch between the primary and secondary typefaces by
        // selection.
        if(item.getKey().equals("yourname_typeface_v3")){
            Typeface typeface = BitmapUtils.typefaceAt(promoPosition);
            text.setTypeface(typeface);
        }else{
            if (isSelected) {
                text.setTypeface(Fonts.primaryTypeface());
            } else {
                text.setTypeface(Fonts.secondaryTypeface());
            }
        }




    }

    public void setClickListener(View.OnClickListener listener){
        text.setOnClickListener(listener);
    }

    /**
     * Runs on every bind, so even an unchanged row replays the 50 ms scale animation.
     */
    public void setSelectedStyle(boolean isSelected){
        if(isSelected){
            text.setBackgroundColor(App.getInstance().getResources().getColor(ColorRes.colorPrimaryDarker));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setElevation(App.getInstance().getResources().getDimension(DimenRes.elevation_selected));
            }
            // Grows the row from full size to 2% larger.
            animateScale(itemView,50, 1f,1.02f);
        }else{
            text.setBackgroundColor(App.getInstance().getResources().getColor(ColorRes.colorPrimary));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.setElevation(App.getInstance().getResources().getDimension(DimenRes.elevation_normal));
            }
            animateScale(itemView,50, 1.02f,1f);

        }
    }

    private void animateScale(View v,int duration, float from, float to){
        // Pivots at 0.5 of the view's own width and height, so the row scales about its centre.
        Animation scale = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the final scale after the animation ends; without it the row would snap
        // back to its normal size.
        scale.setFillAfter(true);
        scale.setDuration(duration);
        v.startAnimation(scale);
    }
}
