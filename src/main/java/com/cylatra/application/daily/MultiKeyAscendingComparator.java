/*
 * Orders Background items by date, oldest first: year decides, then month, then day when earlier
 * fields tie.
 */
package com.cylatra.application.daily;

import com.cylatra.services.store.Background;

public class MultiKeyAscendingComparator extends BackgroundComparator
{
    @Override
    public int compare(Background o1, Background o2) {
        if(o1.year != o2.year) return o1.year - o2.year;
        if(o1.month != o2.month) return o1.month - o2.month;
        return o1.day - o2.day;
    }
}
