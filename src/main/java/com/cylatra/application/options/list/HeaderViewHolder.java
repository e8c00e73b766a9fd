/*
 * Title-only holder that reuses OptionViewHolder.bind with a null subtitle.
 */
package com.cylatra.application.options.list;

import android.view.View;

/**
 * Title row of the footer's promo apps ("More Apps"); it has no subtitle.
 */
public class HeaderViewHolder extends OptionViewHolder {

    public HeaderViewHolder(View itemView) {
        super(itemView);
    }

    public void setTitle(String text) {
        bind(text, null);
    }
}
