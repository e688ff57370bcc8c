/*
 * Parcelable snapshot of BackdropState used by BackdropStateSaver. Fields are written as int, int,
 * float, and the Parcel constructor reads them back in that same order, so both must change
 * together.
 */
package com.synelor.ducduc.ui.components.atoms

import android.os.Parcel
import android.os.Parcelable

data class BackdropStateData(
    val value: Int,
    val maxValue: Int,
    val accumulator: Float
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readFloat()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(value)
        parcel.writeInt(maxValue)
        parcel.writeFloat(accumulator)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BackdropStateData> {
        override fun createFromParcel(parcel: Parcel): BackdropStateData {
            return BackdropStateData(parcel)
        }

        override fun newArray(size: Int): Array<BackdropStateData?> {
            return arrayOfNulls(size)
        }
    }
}
