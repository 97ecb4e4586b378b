/*
 * A Room entity for one stored purchase; the same class is also serialized with Moshi as the input
 * of ConfirmationBackgroundWorker. Columns use short names, and the three indexes all lead with
 * the product id.
 */
package com.ixtenix.felis.billing.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.squareup.moshi.JsonClass

/**
 * One row of the `purchases` table (see BillingDatabase_Impl for the schema). An id of 0 lets
 * SQLite assign a new row id on insert.
 */
@JsonClass(generateAdapter = true)
@Entity(
    tableName = "purchases",
    indices = [Index("pId"), Index("pId", "t"), Index("pId", "prS")],
)
/**
 * Moshi's JSON keys follow the Kotlin property names, while Room's columns follow the ColumnInfo
 * names. Renaming a property changes queued worker input, and renaming a column changes the
 * schema.
 */
data class Purchase(
    @JvmField @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long,
    @JvmField @ColumnInfo(name = "pId") val productId: String,
    @JvmField @ColumnInfo(name = "tId") val transactionId: String?,
    @JvmField @ColumnInfo(name = "t") val token: String,
    @JvmField @ColumnInfo(name = "p") val payload: String?,
    @JvmField @ColumnInfo(name = "prS") val processorState: ProcessorState,
    @JvmField @ColumnInfo(name = "vS") val verificationState: VerificationState,
    @JvmField @ColumnInfo(name = "vD") val verificationData: PurchaseVerificationDataImpl?,
    @JvmField @ColumnInfo(name = "iP") val isPromotional: Boolean,
    @JvmField @ColumnInfo(name = "c") val currency: String?,
    @JvmField @ColumnInfo(name = "pT") val purchaseType: String?,
)
