/*
 * Builds the list row that shows an underlined "Privacy Policy" link: create inflates the row
 * layout, the constructor styles the text with the primary typeface and primary colour, and the
 * caller supplies the tap action through setClickListener.
 */
package com.cylatra.application.options.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.application.Fonts;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

public class PolicyViewHolder extends RecyclerView.ViewHolder{

    public TextView policyText;


    public PolicyViewHolder(View itemView){
        super(itemView);
        policyText = (TextView)itemView.findViewById(IdRes.text_policy);
        policyText.setTypeface(Fonts.primaryTypeface());
        Fonts.setHtml(policyText, "<html><u>Privacy Policy</u><html>");
        policyText.setTextColor(App.getInstance().getResources().getColor(ColorRes.colorPrimary));

    }

    public static PolicyViewHolder create(ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is passed only so the layout's params are resolved.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutRes.item_actor_policy, parent, false);
        return new PolicyViewHolder(view);
    }



    /**
     * Only the text view gets this listener, not the whole row.
     */
    public void setClickListener(View.OnClickListener listener){
        policyText.setOnClickListener(listener);
    }
}
