/*
 * Abstract Comparator base that groups the Background sort orders under one type.
 */
package com.cylatra.application.daily;

import com.cylatra.services.store.Background;

import java.util.Comparator;

public abstract class BackgroundComparator implements Comparator<Background>
{
}
