/*
 * Holds account data that Gson maps from JSON, each property bound to the key named in its
 * @SerializedName annotation.
 */
package com.tallanex.privatevpn.model

import com.google.gson.annotations.SerializedName

data class Account(
    @SerializedName("email") val email: String,
    @SerializedName("is_premium") val isPremium: Boolean,
    @SerializedName("premium_days_left") val premiumDaysLeft: Int,
    @SerializedName("expiration_date") val expirationDate: String,
    @SerializedName("ip") val ip: String
)
