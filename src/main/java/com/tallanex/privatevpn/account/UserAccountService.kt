/*
 * Keeps the current `Account` in memory and persists it as Gson JSON under the "account"
 * preference key. Readers can take the raw field, reload it from preferences, or use the accessor
 * that reloads only while it is null.
 */
package com.tallanex.privatevpn.account

import android.content.SharedPreferences
import com.google.gson.Gson
import com.tallanex.privatevpn.model.Account

class UserAccountService(val sharedPreferences: SharedPreferences) {

    companion object {
        const val PREF_ACCOUNT = "account"
    }

    var account: Account? = null

    fun updateAccount() {
        // With no stored value, `getString` gives null, and Gson returns null for null input, so
        // `account` becomes null.
        account = Gson().fromJson(sharedPreferences.getString(PREF_ACCOUNT, null), Account::class.java)
    }

    fun saveAndUpdateAccount(account: Account?) {
        this.account = account
        // Saving null writes the JSON text "null", which later parses back to null.
        sharedPreferences.edit().putString(PREF_ACCOUNT, Gson().toJson(account)).apply()
    }

    fun getAccountFromSharedPrefs(): Account? {
        return Gson().fromJson(sharedPreferences.getString(PREF_ACCOUNT, null), Account::class.java)
    }

    /**
     * While nothing is stored, every access reads preferences again, because `account` stays null.
     */
    val inMemoryCachedAccountOrFetchFromSharedPrefs: Account? get() {
        if (account == null) {
            updateAccount()
        }
        return account
    }
}
