/*
 * Holds two fixed arrays of click identifiers, one for main screen items and one for "my event"
 * items.
 */
package com.aldadex.general.constants;

public class Constants {
    public static final String[] mainClicks = new String[]{"about", "posters", "author", "exhibitor",
            "myEvent", "schedule", "SponsorHome", "map"};
    public static final String[] myEventClicks = new String[]{"myschedule", "favorized_abstracts", "favorized_authors",
            "favorized_exhibitors", "mynotes", "myscanned"};
}
