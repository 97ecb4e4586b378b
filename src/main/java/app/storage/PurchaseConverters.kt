/*
 * Supplies Room type converters for purchase rows. The two state enums are stored as their
 * ordinals and read back by index, and verification data is stored as JSON text via a lazily
 * obtained JsonParser. Changing the order of either enum's constants changes the meaning of rows
 * already stored.
 */
package app.storage

import androidx.room.TypeConverter
import app.billing3.BillingComponent
import app.billing3.BillingComponentImpl
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.VerificationState
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.ixtenix.felis.core.networking.util.JsonParser
import dagger.Lazy as a_2

class PurchaseConverters {

    /**
     * The parser is resolved on the first get() and that same instance is reused for later
     * conversions.
     */
    lateinit var jsonParser: a_2<JsonParser>

    init {
        // Constructing a converter needs BillingComponent.instance to be a BillingComponentImpl;
        // otherwise the cast throws.
        jsonParser = dagger.internal.DoubleCheck.lazy<JsonParser>((BillingComponent.instance as BillingComponentImpl).jsonParserProvider)
    }

    @TypeConverter
    fun processorStateToInt(processorState: ProcessorState): Int = processorState.ordinal

    @TypeConverter
    fun intToProcessorState(value: Int): ProcessorState =
        checkNotNull(ProcessorState.values().getOrNull(value)) {
            "Invalid ordinal value: '$value'"
        }

    @TypeConverter
    fun purchaseDataToJson(purchaseVerificationData: PurchaseVerificationDataImpl?): String? {
        // A null object is stored as null rather than as JSON text.
        purchaseVerificationData ?: return null
        return jsonParser.get().toJson(
            PurchaseVerificationDataImpl::class.java,
            purchaseVerificationData
        )
    }

    @TypeConverter
    fun jsonToPurchaseData(json: String?): PurchaseVerificationDataImpl? {
        // A null column reads back as null without calling the parser.
        json ?: return null
        return jsonParser.get().fromJson(
            PurchaseVerificationDataImpl::class.java,
            json
        )
    }

    @TypeConverter
    fun verificationStateToInt(value: VerificationState): Int = value.ordinal

    @TypeConverter
    fun intToVerificationState(value: Int): VerificationState =
        checkNotNull(VerificationState.values().getOrNull(value)) {
            "Unknown ordinal value: '$value'"
        }
}
