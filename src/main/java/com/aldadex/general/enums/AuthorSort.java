/*
 * Enumerates four orderings for author lists: first name, last name, city, scan time.
 */
package com.aldadex.general.enums;

public enum AuthorSort {
    FIRST,
    LAST,
    CITY,
    SCAN_TIME
}
