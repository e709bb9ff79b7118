/*
 * Wraps a DsApiDirectShare as an Android Parcelable, using an IdentityCollection to track
 * instances already written or read. writeToParcel delegates to write and CREATOR.createFromParcel
 * delegates to read, each with a fresh IdentityCollection. Both sides use the same layout: an int
 * identity, then provider, then postId.
 */
package com.garlevio.dsapi.v1.type

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

open class `DsApiDirectShare$$Parcelable`(private val share: DsApiDirectShare) : Parcelable,
    ParcelWrapper<DsApiDirectShare> {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        write(share, dest, flags, IdentityCollection())

    override fun getParcel(): DsApiDirectShare = share

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`DsApiDirectShare$$Parcelable`> = object : Parcelable.Creator<`DsApiDirectShare$$Parcelable`> {
            override fun createFromParcel(input: Parcel): `DsApiDirectShare$$Parcelable` {
                return `DsApiDirectShare$$Parcelable`(read(input, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`DsApiDirectShare$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun read(input: Parcel, bound: IdentityCollection): DsApiDirectShare {
            val identity = input.readInt()
            // A known identity means this object was already read from the same parcel, so the
            // stored instance is returned without reading more data; a key that is only reserved
            // raises the loop error instead.
            if (bound.containsKey(identity)) {
                if (bound.isReserved(identity)) throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                return bound.get(identity) as DsApiDirectShare
            } else {
                // The reservation is filled with the new object before its strings are read, and
                // the object is then stored again under the identity taken from the parcel.
                val reservation = bound.reserve()
                val directShare = DsApiDirectShare()
                bound.put(reservation, directShare)
                directShare.provider = input.readString()
                directShare.postId = input.readString()
                bound.put(identity, directShare)
                return directShare
            }
        }

        @JvmStatic
        fun write(
            share: DsApiDirectShare,
            output: Parcel,
            flags: Int,
            bound: IdentityCollection
        ) {
            // A result of -1 marks an object not yet written; a repeat write emits only the
            // earlier identity, which read resolves through containsKey.
            val identity = bound.getKey(share)
            if (identity != -1) {
                output.writeInt(identity)
            } else {
                output.writeInt(bound.put(share))
                output.writeString(share.provider)
                output.writeString(share.postId)
            }
        }
    }
}
