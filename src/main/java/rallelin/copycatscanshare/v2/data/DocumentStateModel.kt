/*
 * Carries a document's image URIs, black-and-white flag and name through an Android Parcel.
 * writeToParcel writes a count, each Uri, the flag and then the name, and createFromParcel must
 * read them back in that same order.
 */
package rallelin.copycatscanshare.v2.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DocumentStateModel(var originalImages: ArrayList<Uri>, var isBnwEnabledOnDoc:Boolean, var nameOfDocument: String): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells createFromParcel how many Uri entries follow; an empty list writes 0.
        parcel.writeInt(originalImages.size)
        originalImages.forEach {
            parcel.writeParcelable(it, flags)
        }
        // The boolean is stored as an int, and any nonzero value reads back as true.
        parcel.writeInt(if(isBnwEnabledOnDoc) 1 else 0)
        parcel.writeString(nameOfDocument)
    }

    override fun describeContents(): Int {
        return 0
    }


    class ParcelCreator: Parcelable.Creator<DocumentStateModel> {
        override fun createFromParcel(parcel: Parcel): DocumentStateModel {
            val size = parcel.readInt()
            val imagesList = ArrayList<Uri>(size)
            for (i in 0 until size) {
                // A null entry fails here with an exception.
                imagesList.add(parcel.readParcelable(DocumentStateModel::class.java.classLoader)!!)
            }
            val isBnwEnabled = parcel.readInt() != 0
            val name = parcel.readString()!!
            return DocumentStateModel(
                originalImages = imagesList,
                isBnwEnabledOnDoc = isBnwEnabled,
                nameOfDocument = name
            )
        }

        override fun newArray(size: Int): Array<DocumentStateModel?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
