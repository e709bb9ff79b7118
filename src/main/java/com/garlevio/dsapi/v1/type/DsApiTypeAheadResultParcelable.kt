/*
 * Writes a type-ahead result into an Android Parcel and rebuilds it from one, so the result can
 * travel between components. write and read must agree value for value: an identity int, then id,
 * name, type, and the images map. An IdentityCollection records the instances already written or
 * read. An object that appears twice is written once, and every later occurrence resolves to that
 * same instance. writeToParcel and CREATOR each start with a fresh collection, so identities count
 * only within one parcel.
 */
package com.garlevio.dsapi.v1.type

import android.os.Parcel
import android.os.Parcelable

import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

/**
 * Parceler's wrapper for a type-ahead result (Parcels.wrap finds it by name). The images map is
 * written as its size, then key and image (url, width, height) pairs; -1 stands for null.
 */
open class `DsApiTypeAheadResult$$Parcelable`(private val result: DsApiTypeAheadResult) : Parcelable,
    ParcelWrapper<DsApiTypeAheadResult> {
    /**
     * Returns 0 because the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Each top-level write starts its own identity collection, which the matching read in CREATOR
     * mirrors.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =
        write(result, dest, flags, IdentityCollection())

    override fun getParcel(): DsApiTypeAheadResult = result

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`DsApiTypeAheadResult$$Parcelable`> =
            object : Parcelable.Creator<`DsApiTypeAheadResult$$Parcelable`> {
                // Reads with a fresh collection, matching the fresh one used in writeToParcel.
                override fun createFromParcel(input: Parcel): `DsApiTypeAheadResult$$Parcelable` {
                    return `DsApiTypeAheadResult$$Parcelable`(read(input, IdentityCollection()))
                }

                override fun newArray(size: Int): Array<`DsApiTypeAheadResult$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun read(input: Parcel, bound: IdentityCollection): DsApiTypeAheadResult {
            // The first int is the identity key that write() emitted for this instance.
            val identity = input.readInt()
            // A known key means this instance was already read earlier in the same parcel, so the
            // existing object is returned. A key that is reserved but not yet filled means the
            // instance is still being built, and reading stops.
            if (bound.containsKey(identity)) {
                if (bound.isReserved(identity)) throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                return bound.get(identity) as DsApiTypeAheadResult
            }
            // Reserves a slot before any field is read, so a nested reference met during the read
            // sees this instance as under construction.
            val reservation = bound.reserve()
            val result = DsApiTypeAheadResult()
            // Binds the reservation to the new object before its fields are filled.
            bound.put(reservation, result)
            // Fields are read in the order write() emits them: id, name, type, images.
            result.id = input.readLong()
            result.name = input.readString()
            result.type = input.readString()
            // A negative size means the map was null, since write() emits -1 for that case. For
            // example, a size of 2 reads two groups of key, url, width and height.
            val size = input.readInt()
            if (size >= 0) {
                // LinkedHashMap keeps the entries in the order they were written.
                val images = LinkedHashMap<String, DsApiImageInfo>(size)
                repeat(size) {
                    val key = input.readString() ?: ""
                    // The url, width and height are read in write()'s order; Kotlin evaluates the
                    // two readInt arguments left to right.
                    images[key] = DsApiImageInfo(input.readString(), input.readInt(), input.readInt())
                }
                result.images = images
            }
            // Records the finished object under the identity taken from the parcel, so later
            // references to it resolve here.
            bound.put(identity, result)
            return result
        }

        @JvmStatic
        fun write(result: DsApiTypeAheadResult, output: Parcel, flags: Int, bound: IdentityCollection) {
            // -1 means this instance has not yet been written to this parcel. Otherwise only its
            // key is written, and read() resolves it from its collection.
            val identity = bound.getKey(result)
            if (identity != -1) {
                output.writeInt(identity)
                return
            }
            // Registers the instance and writes its new key ahead of the fields.
            output.writeInt(bound.put(result))
            output.writeLong(result.id)
            output.writeString(result.name)
            output.writeString(result.type)
            val images = result.images
            // -1 marks a null map, which read() leaves null.
            if (images == null) {
                output.writeInt(-1)
            } else {
                output.writeInt(images.size)
                // Each entry takes four values in a fixed order: key, url, width, height.
                for ((key, image) in images) {
                    output.writeString(key)
                    output.writeString(image.url)
                    output.writeInt(image.width)
                    output.writeInt(image.height)
                }
            }
        }
    }
}
