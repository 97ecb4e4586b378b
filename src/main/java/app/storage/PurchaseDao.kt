/*
 * Declares the Room queries over the purchases table, all as suspend functions. Lookups go by id,
 * by product (pId) with processor state (prS) or token (t), and by verification state (vS). The
 * writes cover a full update, updates of single columns by id, and deletes.
 * getLatestByProductAndState orders by id descending, so it returns the matching row with the
 * highest id.
 */
package app.storage

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ixtenix.felis.billing.core.database.ProcessorState
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.database.VerificationState
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl

@Dao
abstract class PurchaseDao {

    @Query("SELECT * FROM purchases")
    abstract suspend fun getAll(): List<Purchase>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM purchases WHERE id = :id")
    abstract suspend fun getById(id: Long): Purchase?

    @Query("SELECT * FROM purchases WHERE pId = :productId AND prS = :processorState ORDER BY id DESC LIMIT 1")
    abstract suspend fun getLatestByProductAndState(productId: String, processorState: ProcessorState): Purchase?

    @Query("SELECT * FROM purchases WHERE pId = :productId LIMIT 1")
    abstract suspend fun getFirstByProductId(productId: String): Purchase?

    @Query("SELECT * FROM purchases WHERE pId = :productId AND t = :token LIMIT 1")
    abstract suspend fun getByProductAndToken(productId: String, token: String): Purchase?

    @Query("SELECT EXISTS(SELECT id FROM purchases WHERE vS = :state)")
    abstract suspend fun existsInVerificationState(state: VerificationState): Boolean

    /**
     * Room returns the row id of the inserted purchase.
     */
    @Insert
    abstract suspend fun insert(purchase: Purchase): Long

    /**
     * Room matches the row by the primary key of the passed entity and overwrites all of its
     * columns.
     */
    @Update
    abstract suspend fun update(purchase: Purchase)

    /**
     * Returns the number of rows changed, which is 0 when no purchase has this id.
     */
    @Query("UPDATE purchases SET prS = :newState WHERE id = :id")
    abstract suspend fun updateProcessorState(id: Long, newState: ProcessorState): Int

    @Query("UPDATE purchases SET vS = :newState WHERE id = :id")
    abstract suspend fun updateVerificationState(id: Long, newState: VerificationState): Int

    /**
     * Writes state and data together in one statement; passing null verificationData clears vD.
     */
    @Query("UPDATE purchases SET vS = :newState, vD = :verificationData WHERE id = :id")
    abstract suspend fun updateVerification(id: Long, newState: VerificationState, verificationData: PurchaseVerificationDataImpl?): Int

    /**
     * Deleting an id that does not exist changes nothing and raises no error.
     */
    @Query("DELETE FROM purchases WHERE id = :id")
    abstract suspend fun deleteById(id: Long)

    /**
     * Each purchase in the list is matched by its primary key, and an empty list deletes nothing.
     */
    @Delete
    abstract suspend fun delete(purchases: List<Purchase>)
}
