/*
 * Holds an option's choice key and its title-row texts, all fixed when it is constructed, plus two
 * callbacks that can be replaced. A list reads the callbacks back through getOnClick and
 * getOnLongClick and calls them with the index of the choice that was tapped or long-pressed.
 */
package com.cylatra.application.options.list;

/**
 * One option of a category: the choice key it edits, its title row texts, and the actions run
 * when one of its choices is tapped or long-pressed.
 */
public class OptionItem {

    /**
     * Action run with the index of the tapped choice.
     */
    public interface ActionListener {
        void onAction(int index);
    }

    private final String name;
    private final String key;
    private final String title;
    private final String subtitle;
    /**
     * Both listeners stay null until their setter runs, so code that reads them must allow for
     * null. Each setter replaces any listener set before it.
     */
    private ActionListener onClick;
    private ActionListener onLongClick;

    public OptionItem(String name, String key, String title, String subtitle) {
        this.name = name;
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Analytics label of the image source; no option carries one.
     */
    public String getPath() {
        return null;
    }

    public void setActionListener(ActionListener listener) {
        onClick = listener;
    }

    public ActionListener getOnClick() {
        return onClick;
    }

    public void setDeleteListener(ActionListener listener) {
        onLongClick = listener;
    }

    public ActionListener getOnLongClick() {
        return onLongClick;
    }
}
