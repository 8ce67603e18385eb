/*
 * String constants naming post fields, from name, image and file to version, likes, views, seed
 * and mcversion.
 */
package com.cyvano.minecrafte.keys;

public class PostKeys {
    public static String postIdKey = "post_id"; // post_id
    public static String nameKey = "name";
    public static String imageKey = "image";
    public static String descriptionKey = "description";
    public static String thumbnailKey = "thumbnail";
    public static String fileKey = "file";
    public static String versionKey = "version";
    public static String downloadKey = "download";
    /**
     * Holds the same "post_id" value as postIdKey, so both name one field.
     */
    public static String postIdKeyAlt = "post_id";
    public static String seedKey = "seed";
    public static String postLikeKey = "post_like";
    public static String viewsKey = "views";
    public static String mcVersionKey = "mcversion";
}
