/*
 * Holds the live choice values in insertion order behind the object's own lock and sends change
 * notices to registered listeners. Listeners are called outside the lock, so a listener can read
 * or set values without a deadlock. The copy-on-write list lets listeners be added or removed
 * during a notice. ChoicePreferences builds one map from the stored values and writes it back with
 * save. Choice counts are delegated to ChoicePreferences.
 */
package com.cylatra.choice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current value of every choice key. Each set notifies the listeners synchronously, on the
 * calling thread. background_layerset_v3 follows background_style_v3.
 */
public class ChoiceMap {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<ChoiceListener> listeners = new CopyOnWriteArrayList<>();

    public interface ChoiceListener {
        void onChoiceChanged(String key);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    /**
     * Stores the value and tells every listener. A new background style also sets the layer set
     * it brings, so the layers shown stay those of the chosen background.
     */
    public void set(String key, Object value) {
        synchronized (this) {
            values.put(key, value);
        }
        // The loop walks a snapshot of the copy-on-write list, so a listener that removes itself
        // does not disturb it.
        for (ChoiceListener listener : listeners) {
            listener.onChoiceChanged(key);
        }
        // This follow-up set runs after listeners have heard about the style, so they get a second
        // notice for background_layerset_v3. Example: style 2 with at least three built-ins sets
        // layer set 2, and a style past the built-ins sets 0.
        if ("background_style_v3".equals(key) && value instanceof Integer) {
            set("background_layerset_v3", ChoicePreferences.getLayerSet((Integer) value));
        }
    }

    /**
     * A copy, so a caller on another thread can iterate while values change.
     */
    public synchronized Iterable<String> getKeys() {
        return new ArrayList<>(values.keySet());
    }

    public int getChoiceCount(String key) {
        return ChoicePreferences.getInstance().getChoiceCount(key);
    }

    /**
     * The allowed values of a key: 0 up to its choice count.
     */
    public List<Integer> getOptions(String key) {
        // Example: background_parallax_v3 has 3 choices and gives [0, 1, 2]. A key whose count is
        // 0 gives an empty list.
        List<Integer> options = new ArrayList<>();
        int count = getChoiceCount(key);
        for (int i = 0; i < count; i++) {
            options.add(i);
        }
        return options;
    }

    /**
     * The keys whose thumbnails change with this key's value, or null when there are none.
     */
    public OptionDependencies getDependencies(String key) {
        // Only background_style_v3 has a dependent key here. Each call builds a new
        // OptionDependencies.
        switch (key) {
            case "background_style_v3":
                return new OptionDependencies("background_layers_v3");
            default:
                return null;
        }
    }

    public void addListener(ChoiceListener listener) {
        // addIfAbsent stops a listener from being registered twice, so it gets one notice per set,
        // and one remove detaches it.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ChoiceListener listener) {
        listeners.remove(listener);
    }
}
