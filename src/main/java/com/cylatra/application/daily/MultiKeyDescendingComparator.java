/*
 * Orders Background items by date, newest first: year decides, then month, then day when earlier
 * fields tie.
 */
package com.cylatra.application.daily;

import com.cylatra.services.store.Background;

public class MultiKeyDescendingComparator extends BackgroundComparator
{
    @Override
    public int compare(Background o1, Background o2) {
        if(o1.year != o2.year) return o2.year - o1.year;
        if(o1.month != o2.month) return o2.month - o1.month;
        return o2.day - o1.day;
    }
}
