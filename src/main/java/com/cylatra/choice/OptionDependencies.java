/*
 * Stores the keys passed to the constructor in a fixed-size list and hands them out only for
 * iteration.
 */
package com.cylatra.choice;

import java.util.Arrays;
import java.util.List;

/**
 * The keys whose thumbnails depend on the value of another key.
 */
public class OptionDependencies {
    private final List<String> keys;

    public OptionDependencies(String... keys) {
        this.keys = Arrays.asList(keys);
    }

    public Iterable<String> getKeys() {
        return keys;
    }
}
