/*
 * Sorts Background items from most to fewest downloads by subtracting their getDownloads() values.
 */
package com.cylatra.application.daily;

import com.cylatra.services.store.Background;

public class CostDescendingComparator extends BackgroundComparator
{
    @Override
    public int compare(Background o1, Background o2) {
        return o2.getDownloads() - o1.getDownloads();
    }
}
