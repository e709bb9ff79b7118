/*
 * Lets a DsApiUserDefaults travel through an Android Parcel by wrapping it for Parceler's runtime.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to the
 * companion's write and read. Each distinct instance is written once as an identity number
 * followed by its fields, and a repeat becomes just its identity. read and write must keep the
 * same field order: approval state, internal discussions, creator comments, creator info, post
 * state.
 */
package com.garlevio.dsapi.v1.type

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `DsApiUserDefaults$$Parcelable`(
    private val dsApiUserDefaults: DsApiUserDefaults
) : Parcelable, ParcelWrapper<DsApiUserDefaults> {
    override fun describeContents(): Int {
        // Zero reports no special objects, such as file descriptors, in the flattened content.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        write(
            dsApiUserDefaults,
            dest,
            flags,
            IdentityCollection()
        )
    }

    override fun getParcel(): DsApiUserDefaults {
        return dsApiUserDefaults
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<`DsApiUserDefaults$$Parcelable`> =
            object : Parcelable.Creator<`DsApiUserDefaults$$Parcelable`> {
                override fun createFromParcel(parcel: Parcel): `DsApiUserDefaults$$Parcelable` {
                    return `DsApiUserDefaults$$Parcelable`(read(parcel, IdentityCollection()))
                }

                override fun newArray(size: Int): Array<`DsApiUserDefaults$$Parcelable`?> {
                    return arrayOfNulls(size)
                }
            }

        @JvmStatic
        fun read(parcel: Parcel, identityMap: IdentityCollection): DsApiUserDefaults {
            // Every record starts with an identity; a known one is a back-reference to an instance
            // already read.
            val identity = parcel.readInt()
            if (identityMap.containsKey(identity)) {
                // Reserved but not yet filled means that instance is still being built, so
                // returning it would expose a partial object.
                if (identityMap.isReserved(identity)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                }
                return identityMap.get<DsApiUserDefaults>(identity)
            }
            // Reserve the slot first so self references are detected as loops
            val reservation = identityMap.reserve()
            val defaults = DsApiUserDefaults()
            identityMap.put(reservation, defaults)
            defaults.defaultPostApprovalState = parcel.readString()
            // Booleans travel as ints, and any value other than 1 reads as false.
            defaults.defaultPostShowInternalDiscussions = parcel.readInt() == 1
            defaults.defaultPostShowCreatorComments = parcel.readInt() == 1
            defaults.defaultPostShowCreatorInfo = parcel.readInt() == 1
            defaults.defaultPostState = parcel.readString()
            // Registers under the parcel's identity so later back-references written with that
            // number resolve to this same object.
            identityMap.put(identity, defaults)
            return defaults
        }

        @JvmStatic
        fun write(defaults: DsApiUserDefaults, parcel: Parcel, flags: Int, identityMap: IdentityCollection) {
            // Returns -1 when this instance has not been written yet in the current pass.
            val identity = identityMap.getKey(defaults)
            if (identity != -1) {
                // For example, writing one defaults object twice gives identity plus five fields
                // the first time and only that identity the second.
                parcel.writeInt(identity)
            } else {
                // put assigns the new identity, which is written ahead of the fields so read can
                // register it.
                parcel.writeInt(identityMap.put(defaults))
                parcel.writeString(defaults.defaultPostApprovalState)
                parcel.writeInt(if (defaults.defaultPostShowInternalDiscussions) 1 else 0)
                parcel.writeInt(if (defaults.defaultPostShowCreatorComments) 1 else 0)
                parcel.writeInt(if (defaults.defaultPostShowCreatorInfo) 1 else 0)
                parcel.writeString(defaults.defaultPostState)
            }
        }
    }
}
