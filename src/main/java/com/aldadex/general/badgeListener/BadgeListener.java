package com.aldadex.general.badgeListener;

/**
 * Interface to inform listeners that the number of total badges has changed.
 */
public interface BadgeListener {

    /**
     * Called with no arguments, so a listener has to read the new badge total itself.
     */
    void badgeNumberChanged();
}
