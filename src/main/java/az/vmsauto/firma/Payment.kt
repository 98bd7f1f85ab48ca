/*
 * One payment record; each field defaults to an empty string or zero when not supplied.
 */
package az.vmsauto.firma

import androidx.annotation.Keep

@Keep data class Payment(
    val id:         String = "",
    val store_name: String = "",
    val amount:     Double = 0.0,
    val method:     String = "",
    val created_at: String = "",
    val note:       String = ""
)
