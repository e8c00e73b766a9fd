/*
 * Binds a free-text option row. A stored string is shown as the title next to an edit button; an
 * empty one shows only an add button. Every part of the row opens an input dialog prefilled with
 * the stored text. The dialog's text callback stores the new value, and its save button redraws
 * this row so the new text appears on the next bind.
 */
package com.cylatra.application.options.list;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.application.Fonts;
import com.cylatra.lib.dialog.InputDialog;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class FieldViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public Button editButton;
    public Button addButton;

    public FieldViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(IdRes.text);
        editButton = itemView.findViewById(IdRes.button_field_edit);
        addButton = itemView.findViewById(IdRes.button_field_add);

        Typeface mainTypeface = Fonts.getMainTypeface();
        title.setTypeface(mainTypeface);
        editButton.setTypeface(mainTypeface);
        addButton.setTypeface(mainTypeface);
        // Hidden here because bind decides, for each option, whether the add button or the edit
        // button is shown.
        addButton.setVisibility(View.GONE);

    }

    public static FieldViewHolder create(ViewGroup parent) {
        return new FieldViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_actor_field, parent, false));
    }

    /**
     * The whole row and its three children share one listener, so a tap anywhere on the row opens
     * the dialog.
     */
    private void setAllClickListeners(View.OnClickListener l){
        this.itemView.setOnClickListener(l);
        addButton.setOnClickListener(l);
        editButton.setOnClickListener(l);
        title.setOnClickListener(l);
    }

    public void bind(OptionsAdapter adapter){
        OptionItem option = adapter.getOptionAt(getAdapterPosition());
        Object obj = adapter.settings.get(option.getKey());
        // A missing or non-String setting shows as empty, which selects the add-button layout
        // below.
        String text = obj == null || !(obj instanceof String) ? "": (String) obj;
        setAllClickListeners(view -> {
            AdAnalytics.logOptionClick(option.getKey());
            String title="";
            String description ="";
            // Only these two keys get dialog texts. Any other key opens the dialog with an empty
            // title and description.
            if(option.getKey().equals("yourname_text_v3")){
                title ="Add your name";
                description = "Type your text here";
            }else if(option.getKey().equals("emoji_items_v3")){
                title ="Add emoji";
                description = "Type your text here";
            }
            // The dialog is prefilled with the text read at bind time, not at click time. Discard
            // has no action, so only the text callback changes the setting.
            InputDialog.show(adapter.getContext(), title, description,
                    "SAVE", v -> adapter.notifyItemChanged(getAdapterPosition()),
                    "DISCARD", null,
                    t-> adapter.settings.set(option.getKey(), t), text);
        });
        title.setText(text);
        if(text!= null && !"".equals(text)){
            addButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }

        // Any other key keeps the add button text from the layout.
        if(option.getKey().equals("yourname_text_v3")){
            addButton.setText("ADD YOUR NAME");
        }
        else if(option.getKey().equals("emoji_items_v3")){
            addButton.setText("ADD EMOJI");
        }

    }
}
