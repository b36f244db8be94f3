/*
 * Plain holder for one purchase record; created_at in the JSON maps to createdAt, and every field
 * defaults to empty or zero.
 */
package ru.ixdalor.client.model

import com.google.gson.annotations.SerializedName

class Transaction(
    var selector: String = "",
    var name: String = "",
    var logo: String = "",
    var category: String = "",
    var currency: String = "",
    var exchange: String = "",
    var purchaseLikes: Int = 0,
    var purchaseMoney: Int = 0,
    var quantity: Int = 0,
    @SerializedName("created_at")
    var createdAt: String = ""){

    /**
     * Not a constructor parameter, so it starts empty.
     */
    var parsedTime: String = ""
}
