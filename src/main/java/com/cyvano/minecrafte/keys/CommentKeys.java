/*
 * String constants naming comment fields, including post id and childs.
 */
package com.cyvano.minecrafte.keys;

public class CommentKeys {
    public static String commentKey = "comment";
    public static String commentDateKey = "comment_date";
    public static String postIdKey = "post_id";
    public static String childsKey = "childs";
}
