/*
 * Sorts Background items from fewest to most downloads by subtracting their getDownloads() values.
 */
package com.cylatra.application.daily;

import com.cylatra.services.store.Background;

public class CostAscendingComparator extends BackgroundComparator
{
    @Override
    public int compare(Background o1, Background o2) {
        return o1.getDownloads() - o2.getDownloads();
    }
}
