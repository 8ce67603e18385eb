/*
 * String constants naming category fields: id, name, image, thumbnail, count, menus and disable.
 */
package com.cyvano.minecrafte.keys;

public class CategoryKeys {
    public static String idKey = "id";
    public static String nameKey = "name";
    public static String imageKey = "image";
    public static String thumbnailKey = "thumbnail";
    public static String countKey = "count";
    public static String menusKey = "menus";
    public static String disableKey = "disable";
}
