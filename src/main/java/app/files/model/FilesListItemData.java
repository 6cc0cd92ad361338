/*
 * An immutable value for one file-list row: an icon resource id plus the name, size and
 * modification date, each already a string. All four fields take part in equality, hashing and the
 * string form.
 */
package app.files.model;

import kotlin.jvm.internal.Intrinsics;

public final class FilesListItemData {
    public final int iconResource;
    public final String name;
    public final String size;
    public final String dateModified;

    public FilesListItemData(int iconResource, String name, String size, String dateModified) {
        this.iconResource = iconResource;
        this.name = name;
        this.size = size;
        this.dateModified = dateModified;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof FilesListItemData)) {
            return false;
        }

        FilesListItemData otherItemData = (FilesListItemData) other;

        // Intrinsics.areEqual treats two nulls as equal, so rows with missing strings still
        // compare field by field.
        return iconResource == otherItemData.iconResource
            && Intrinsics.areEqual(name, otherItemData.name)
            && Intrinsics.areEqual(size, otherItemData.size)
            && Intrinsics.areEqual(dateModified, otherItemData.dateModified);
    }

    @Override
    public int hashCode() {
        // The usual multiply-by-31 scheme runs over the same four fields as equals, with a null
        // string counting as 0, so equal items hash alike. For example, icon 5 with all strings
        // null gives 155, then 4805, then 148955.
        int result = iconResource;

        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        result = 31 * result + (dateModified != null ? dateModified.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "FilesListItemData(iconResource=" + iconResource
            + ", name=" + name
            + ", size=" + size
            + ", dateModified=" + dateModified + ")";
    }
}
