/*
 * Reads both files' lastModified times and compares them in swapped order, so a sort puts later
 * times first.
 */
package app.utils;

import java.io.File;
import java.util.Comparator;

// Orders files by last-modified time, newest first
public final class LastModifiedComparator<T> implements Comparator<T> {

    public static final LastModifiedComparator INSTANCE = new LastModifiedComparator();

    @Override
    public int compare(Object obj, Object obj2) {
        // Any argument that is not a File throws ClassCastException here.
        File file = (File) obj;
        long lastModified = ((File) obj2).lastModified();


        long lastModified2 = file.lastModified();
        return lastModified < lastModified2 ? -1 : lastModified == lastModified2 ? 0 : 1;
    }


}
