/*
 * Builds and splits slash-separated paths as plain strings, without touching the file system.
 */
package com.bravimex.hotupdate.utils;

public class PathUtils
{
    public static String getLastPathSegment(String path)
    {
        // split drops trailing empty pieces, so "a/b/" gives "b". A path made only of slashes
        // yields no pieces and is returned unchanged.
        String[] segments = path.split("/");
        if (segments.length > 0)
        {
            return segments[segments.length - 1];
        }
        else
        {
            return path;
        }
    }

    /**
     * Each piece gets one leading slash and loses one trailing slash: ("a/", "b") gives "/a/b",
     * and "" adds nothing.
     */
    public static String joinPaths(String... paths)
    {
        StringBuilder sb = new StringBuilder();
        for (String path : paths)
        {
            sb.append(normalizeSegment(path));
        }
        return sb.toString();
    }

    private static String normalizeSegment(String segment)
    {
        if (!segment.startsWith("/"))
        {
            segment = "/" + segment;
        }
        if (segment.endsWith("/"))
        {
            segment = segment.substring(0, segment.length() - 1);
        }
        return segment;
    }

}
