/*
 * Declares an empty public class with no fields or methods.
 */
package com.aldadex.general.config;

public class ConfigList{
}
