/*
 * Holds one ranking entry that Gson fills from JSON and that can be sent through a Parcel.
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order, and the
 * nullable productId travels as a presence flag followed by its value.
 */
package com.galdaria.game.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RankingOrderBean(
    @SerializedName("account")
    val account: String?,
    @SerializedName("head")
    val head: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("product")
    val product: String?,
    @SerializedName("product_id")
    val productId: Int?,
    @SerializedName("total")
    val total: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account)
        parcel.writeString(head)
        parcel.writeString(nickname)
        parcel.writeString(product)
        // A present id writes 1 and then the value, while null writes a lone 0; for example,
        // productId 7 writes 1,7.
        productId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RankingOrderBean> {
        /**
         * The first readInt is the flag, and only a nonzero flag makes it read a second int as the
         * id.
         */
        override fun createFromParcel(parcel: Parcel): RankingOrderBean {
            return RankingOrderBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RankingOrderBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RankingOrderBean> = Creator()
    }
}
