/*
 * Holds update info that Gson parses from the JSON keys android_url, desc, versions and
 * is_constraint into private fields, read only through getters. equals and hashCode cover all four
 * fields. versions is compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
 */
package com.galdaria.game.update

import com.google.gson.annotations.SerializedName

class UpdateBean {

    @SerializedName("android_url")
    private var apkUrl: String? = null
    fun getApkUrl():String?{
        return apkUrl
    }
    @SerializedName("desc")
    private var desc: String? = null
    fun getDesc():String?{
        return desc
    }
    @SerializedName("versions")
    private var versions: Float = 0f
    fun getVersions():Float{
        return versions
    }
    @SerializedName("is_constraint")
    private var isConstraint: Int? = null
    fun getIsConstraint():Int?{
        return isConstraint
    }

    override fun toString(): String {
        return "UpdateBean(apkUrl=$apkUrl, desc=$desc, isConstraint=$isConstraint, versions=$versions)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateBean) return false

        if (apkUrl != other.apkUrl) return false
        if (desc != other.desc) return false
        if (isConstraint != other.isConstraint) return false
        if (java.lang.Float.compare(versions, other.versions) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = apkUrl?.hashCode() ?: 0
        result = 31 * result + (desc?.hashCode() ?: 0)
        // A null isConstraint counts as 0 in the hash.
        result = 31 * result + (isConstraint ?: 0)
        // Float.hashCode uses floatToIntBits, which agrees with the Float.compare test in equals,
        // so equal beans get equal hashes.
        result = 31 * result + versions.hashCode()
        return result
    }
}
