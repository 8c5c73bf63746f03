/*
 * Enumerates the sort keys a list can be ordered by, such as author, title, time, room or grade.
 */
package com.aldadex.general.enums;

public enum Sort {
    AUTHOR,
    AUTHOR_FIRST,
    AUTHOR_LAST,
    TITLE,
    CATEGORY,
    ABS_NBR,
    INSTITUTION,
    TIME,
    DAY_TIME,
    ROOM,
    ROOM_MAP_EXHIBITOR,
    AUTHOR_TYPE,
    AUTHOR_SCHEME,
    TYPE,
    GRADE,
    GRADE_1,
    GRADE_2,
    YOUTUBE_VIEWS
}
