/*
 * Collects unrelated helpers in one class that acts as a Data Matrix encoder, as a C40 mode step
 * for that encoder, as an OkHttp cookie jar that keeps nothing, as a clear condition and as a
 * device-ID provider, with further static helpers in the companion. encode drives the barcode
 * path: it runs mode steps over a shared MatrixContext, pads the codewords, adds error correction,
 * places the modules and frames them into a BitGrid. This class is mode step 1, working through
 * encodeChunk, encodeChar, encodeRemaining and writeNextTriplet. reportLog and sendDataReport go
 * through the shared reportHandler, which must hold an RpcClientImpl beforehand. sendDataReport
 * waits on a background ReportTask through the static RpcClientImpl.lastReportResult. The
 * companion also holds the playStoreMatch cache and helpers for DOM text, screen size, RTB context
 * selection, dex header bytes, coroutine continuations, yield and exception handling, path roots
 * and log markers.
 */
@file:Suppress(
    "INVISIBLE_REFERENCE",
    "INVISIBLE_MEMBER",
    "EXPOSED_FUNCTION_RETURN_TYPE",
    "EXPOSED_PARAMETER_TYPE",
    "EXPOSED_PROPERTY_TYPE"
)
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import barcode.BarcodeEncoder
import com.google.zxing.Dimension as SymbolDimension
import base.Checks
import base.ModeEncoder
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.datamatrix.encoder.SymbolShapeHint
import com.ixtenix.felis.core.util.PackageUtils
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.felis.ui.image.ClearCondition
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.renderer.legacy.plugins.om.OMVerificationParameters
import com.google.zxing.common.BitMatrix as BitGrid
import app.util.DeviceIdProvider as OaidProvider
import com.ixtenix.felis.core.util.DisplaySize as Size
import com.google.zxing.qrcode.encoder.ByteMatrix as ModuleGrid
import java.io.File
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CancellableContinuation
import matrix.DataModeEncoder as a0_2
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.DiagnosticCoroutineContextException
import kotlinx.coroutines.internal.ExceptionSuccessfullyProcessed
import kotlinx.coroutines.internal.DispatchedContinuation as g_2
import kotlinx.coroutines.internal.platformExceptionHandlers
import kotlinx.coroutines.internal.ScopeCoroutine as u
import kotlinx.coroutines.internal.Symbol as y_2
import kotlinx.coroutines.CancelHandler as j_2
import kotlinx.coroutines.DisposableHandle as k0_2
import kotlinx.coroutines.CancellableContinuationImpl as k_2
import kotlinx.coroutines.ThreadLocalEventLoop as p1_2
import kotlinx.coroutines.YieldContext as w1
import app.logging.LoggerProvider
import matrix.ErrorCorrector
import matrix.MatrixContext
import matrix.MatrixStep
import matrix.MatrixSymbolInfo
import matrix.Matrix as ModulePlacement
import matrix.TextModeEncoder
import navigation2.NavigationProvider
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import org.json.JSONException
import org.json.JSONObject
import org.slf4j.Marker
import org.slf4j.MarkerFactory
import org.w3c.dom.CharacterData
import org.w3c.dom.Node
import report.DeviceReportRequest
import report.DeviceReportResult
import security.ReportTask
import security.RpcClient
import security.RpcClientImpl
import app.util.AppHelper
import tools.StringChecks
import com.iab.omid.library.outfit7.adsession.VerificationScriptResource as VerificationResource

/**
 * Instances have no fields of their own, and all mutable state lives in the companion. Every
 * instance, including the fresh one that encode builds for its C40 step, therefore shares the same
 * cache and RPC client.
 */
class HelperUtils : BarcodeEncoder, MatrixStep, CookieJar, ClearCondition,
    OaidProvider {

    /**
     * Always true, so any ClearCondition check that consults this instance clears.
     */
    override fun shouldClear(): Boolean = true

    /**
     * Cookies from responses are dropped. Together with loadForRequest returning an empty list,
     * this jar never sends a cookie.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = listOf()

    /**
     * Builds the symbol in stages: validate, encode the text into codewords through the mode
     * steps, pad to the chosen symbol's capacity, append error-correction codewords from
     * ErrorCorrector, place the bits diagonally in the data region, then frame each region. width
     * and height only seed the minimum symbol size. The returned grid has the symbol's own module
     * count, with no scaling and no quiet zone.
     */
    override fun encode(
        contents: String, format: BarcodeFormat, width: Int, height: Int, hints: Map<EncodeHintType, *>?
    ): BitGrid {
        require(contents.isNotEmpty()) { "Found empty contents" }
        require(format == BarcodeFormat.DATA_MATRIX) { "Can only encode DATA_MATRIX, but got $format" }
        // Zero sizes pass and negative ones fail. The message joins the two numbers with no
        // separator, so 10 and 20 print as 1020.
        require(!(width < 0 || height < 0)) { "Requested dimensions are too small: $width$height" }

        // Defaults are no shape preference, a minimum size taken from width and height, and no
        // maximum. Each hint overrides its default only when it is present and non-null.
        var shape = SymbolShapeHint.FORCE_NONE
        var minSize = SymbolDimension(width, height)
        var maxSize: SymbolDimension? = null
        if (hints != null) {
            // These are unchecked casts: a hint value of the wrong type throws ClassCastException
            // instead of being ignored.
            val requestedShape = hints[EncodeHintType.DATA_MATRIX_SHAPE] as SymbolShapeHint?
            if (requestedShape != null) {
                shape = requestedShape
            }
            val requestedMinSize = hints[EncodeHintType.MIN_SIZE] as SymbolDimension?
            if (requestedMinSize != null) {
                minSize = requestedMinSize
            }
            val requestedMaxSize = hints[EncodeHintType.MAX_SIZE] as SymbolDimension?
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize
            }
        }

        // The steps are indexed by mode number, and encodingMode and newMode index this array. The
        // order must therefore match the ids the steps and lookAheadTest use. This class sits at
        // index 1, matching getModeId.
        val encoders = arrayOf<MatrixStep>(
            a0_2(3), HelperUtils(), TextModeEncoder(0), TextModeEncoder(1), a0_2(4), ModeEncoder(4)
        )

        // The MatrixContext carries the message, the read position, the codeword buffer and the
        // selected symbol info through every mode step.
        val highLevel = MatrixContext(contents)
        highLevel.shape = shape
        highLevel.minSize = minSize
        highLevel.maxSize = maxSize
        // When the content passes this prefix and suffix check, one leading codeword (236 or 237,
        // by branch) is written. The position then skips 7 characters, and skipAtEnd leaves the
        // last 2 characters unencoded.
        if (contents.startsWith("") && contents.endsWith("")) {
            highLevel.codewords.append(236.toChar())
            highLevel.skipAtEnd = 2
            highLevel.position += 7
        } else if (contents.startsWith("") && contents.endsWith("")) {
            highLevel.codewords.append(237.toChar())
            highLevel.skipAtEnd = 2
            highLevel.position += 7
        }

        // Encoding starts in mode 0. Each step consumes characters until the input ends or it asks
        // for another mode through newMode. newMode is reset to -1 after the switch so the same
        // request is not applied twice.
        var encodingMode = 0
        while (highLevel.hasMoreCharacters()) {
            encoders[encodingMode].encodeChunk(highLevel)
            if (highLevel.newMode >= 0) {
                encodingMode = highLevel.newMode
                highLevel.newMode = -1
            }
        }

        // The capacity comes from the symbol info that updateSymbolInfo picks for the final
        // codeword count.
        val len = highLevel.codewordCount()
        highLevel.updateSymbolInfo()
        val capacity = highLevel.symbolInfo.dataCapacity
        if (len < capacity) {
            // When space remains and encoding ended in a mode other than 0 or 5, codeword 254 is
            // appended before padding. Modes 0 and 5 skip it.
            if (encodingMode != 0 && encodingMode != 5) {
                highLevel.codewords.append(254.toChar())
            }
        }

        // Padding
        val codewords = highLevel.codewords
        // The first pad codeword is a plain 129; only the pads after it are randomised.
        if (codewords.length < capacity) {
            codewords.append(129.toChar())
        }
        while (codewords.length < capacity) {
            // 253-state randomisation of the pad codewords
            var pad = (codewords.length + 1) * 149 % 253 + 1 + 129
            if (pad > 254) {
                pad -= 254
            }
            codewords.append(pad.toChar())
        }

        val codewordsString = highLevel.codewords.toString()

        // The symbol is looked up again from the padded length. The check below rejects any
        // mismatch between that length and the found symbol's data capacity.
        val symbolInfo: MatrixSymbolInfo =
            MatrixSymbolInfo.lookup(
                codewordsString.length, shape, minSize, maxSize, true
            )

        // Error correction, interleaved when the symbol has several blocks
        if (codewordsString.length != symbolInfo.dataCapacity) {
            throw IllegalArgumentException("The number of codewords does not match the selected symbol")
        }
        // The builder is sized to data plus error codewords. The multi-block branch relies on that
        // exact capacity: setLength(capacity()) opens the slots that the interleaved error
        // codewords are written into.
        val withCorrection = StringBuilder(symbolInfo.dataCapacity + symbolInfo.errorCodewords)
        withCorrection.append(codewordsString)
        val blockCount = symbolInfo.interleavedBlockCount()
        // With one block, the error codewords for the whole data string simply follow it.
        if (blockCount == 1) {
            withCorrection.append(ErrorCorrector.createBlock(codewordsString, symbolInfo.errorCodewords))
        } else {
            withCorrection.setLength(withCorrection.capacity())
            // Holds per-block data and error sizes. Block numbers passed to
            // dataLengthForInterleavedBlock start at 1, hence next.
            val dataSizes = IntArray(blockCount)
            val errorSizes = IntArray(blockCount)
            val startPositions = IntArray(blockCount)
            var block = 0
            while (block < blockCount) {
                val next = block + 1
                dataSizes[block] = symbolInfo.dataLengthForInterleavedBlock(next)
                errorSizes[block] = symbolInfo.rsBlockError
                startPositions[block] = 0
                if (block > 0) {
                    startPositions[block] = startPositions[block - 1] + dataSizes[block]
                }
                block = next
            }
            for (blockIndex in 0 until blockCount) {
                val blockData = StringBuilder(dataSizes[blockIndex])
                // Block i takes every blockCount-th data codeword starting at index i. With 8 data
                // codewords and 2 blocks, block 0 gets indices 0, 2, 4, 6 and block 1 gets 1, 3,
                // 5, 7.
                var dataIndex = blockIndex
                while (dataIndex < symbolInfo.dataCapacity) {
                    blockData.append(codewordsString[dataIndex])
                    dataIndex += blockCount
                }
                val eccBlock = ErrorCorrector.createBlock(blockData.toString(), errorSizes[blockIndex])
                // Error codewords are interleaved the same way after the data: codeword k of block
                // i lands at dataCapacity + i + k*blockCount. With 2 blocks, block 0 fills the
                // even offsets and block 1 the odd ones.
                var errorIndex = blockIndex
                var eccPos = 0
                while (errorIndex < errorSizes[blockIndex] * blockCount) {
                    withCorrection.setCharAt(symbolInfo.dataCapacity + errorIndex, eccBlock[eccPos])
                    errorIndex += blockCount
                    eccPos++
                }
            }
        }

        // Place the codewords into the data region modules
        val placement = ModulePlacement(
            withCorrection.toString(), symbolInfo.symbolDataWidth(), symbolInfo.symbolDataHeight()
        )
        // Placement sweeps the data region diagonally, starting at row 4, column 0. pos counts
        // codewords, and each codeword gets 8 modules, either through utah for the regular shape
        // or through one of four fixed corner layouts. module and utah take row then column, while
        // hasBit and setBit take column then row.
        var col = 0
        var pos = 0
        var row = 4
        while (true) {
            // Corner layout 1 applies when a sweep ends exactly one row below the region at column
            // 0. Its bits wrap from the bottom-left edge to the right edge.
            if (row == placement.numRows && col == 0) {
                placement.module(placement.numRows - 1, 0, pos, 1)
                placement.module(placement.numRows - 1, 1, pos, 2)
                placement.module(placement.numRows - 1, 2, pos, 3)
                placement.module(0, placement.numCols - 2, pos, 4)
                placement.module(0, placement.numCols - 1, pos, 5)
                placement.module(1, placement.numCols - 1, pos, 6)
                placement.module(2, placement.numCols - 1, pos, 7)
                placement.module(3, placement.numCols - 1, pos, 8)
                pos++
            }
            // Corner layout 2 applies only to widths not divisible by 4, two rows above the
            // bottom. It cannot fire together with layout 3, because numCols % 8 == 4 implies
            // divisibility by 4.
            if (row == placement.numRows - 2 && col == 0 && placement.numCols % 4 != 0) {
                placement.module(placement.numRows - 3, 0, pos, 1)
                placement.module(placement.numRows - 2, 0, pos, 2)
                placement.module(placement.numRows - 1, 0, pos, 3)
                placement.module(0, placement.numCols - 4, pos, 4)
                placement.module(0, placement.numCols - 3, pos, 5)
                placement.module(0, placement.numCols - 2, pos, 6)
                placement.module(0, placement.numCols - 1, pos, 7)
                placement.module(1, placement.numCols - 1, pos, 8)
                pos++
            }
            // Corner layout 3 applies to widths where numCols % 8 == 4, at the same starting point
            // as layout 2.
            if (row == placement.numRows - 2 && col == 0 && placement.numCols % 8 == 4) {
                placement.module(placement.numRows - 3, 0, pos, 1)
                placement.module(placement.numRows - 2, 0, pos, 2)
                placement.module(placement.numRows - 1, 0, pos, 3)
                placement.module(0, placement.numCols - 2, pos, 4)
                placement.module(0, placement.numCols - 1, pos, 5)
                placement.module(1, placement.numCols - 1, pos, 6)
                placement.module(2, placement.numCols - 1, pos, 7)
                placement.module(3, placement.numCols - 1, pos, 8)
                pos++
            }
            // Corner layout 4 applies to widths divisible by 8 and triggers when the walk reaches
            // row numRows + 4 at column 2.
            if (row == placement.numRows + 4 && col == 2 && placement.numCols % 8 == 0) {
                placement.module(placement.numRows - 1, 0, pos, 1)
                placement.module(placement.numRows - 1, placement.numCols - 1, pos, 2)
                placement.module(0, placement.numCols - 3, pos, 3)
                placement.module(0, placement.numCols - 2, pos, 4)
                placement.module(0, placement.numCols - 1, pos, 5)
                placement.module(1, placement.numCols - 3, pos, 6)
                placement.module(1, placement.numCols - 2, pos, 7)
                placement.module(1, placement.numCols - 1, pos, 8)
                pos++
            }
            // In the upward-right sweep, row drops and column rises by 2 each step. A codeword is
            // placed only at in-range cells not yet filled, so cells claimed by the corner layouts
            // are skipped.
            do {
                if (row < placement.numRows && col >= 0 && !placement.hasBit(col, row)) {
                    placement.utah(row, col, pos)
                    pos++
                }
                row -= 2
                col += 2
            } while (row >= 0 && col < placement.numCols)
            // Moves to the start of the downward-left sweep: one row down and three columns right.
            row++
            col += 3
            var rowCount: Int
            // The downward-left sweep mirrors the upward one, with row rising and column falling
            // by 2.
            do {
                if (row >= 0 && col < placement.numCols && !placement.hasBit(col, row)) {
                    placement.utah(row, col, pos)
                    pos++
                }
                row += 2
                col -= 2
                rowCount = placement.numRows
            } while (row < rowCount && col >= 0)
            // Moves to the next upward start. The walk ends once row and column have both run past
            // the region.
            row += 3
            col++
            if (row >= rowCount && col >= placement.numCols) {
                break
            }
        }
        // If the sweeps left the bottom-right module unset, it and the module diagonally
        // above-left of it are set to true.
        if (!placement.hasBit(placement.numCols - 1, placement.numRows - 1)) {
            placement.setBit(placement.numCols - 1, placement.numRows - 1, true)
            placement.setBit(placement.numCols - 2, placement.numRows - 2, true)
        }

        // Surround the data regions with the finder and timing patterns
        val dataWidth = symbolInfo.symbolDataWidth()
        val dataHeight = symbolInfo.symbolDataHeight()
        // The full symbol is larger than the data region, because each region gains a border on
        // every side.
        val moduleGrid = ModuleGrid(symbolInfo.symbolWidth(), symbolInfo.symbolHeight())
        var matrixY = 0
        // Before the first row of each region comes a row alternating true and false. Each region
        // row is then wrapped in a solid true column on the left and a column on the right that is
        // true on even y. After a region's last row comes a solid true row. One 8x8 region thus
        // becomes 10x10 modules.
        for (y in 0 until dataHeight) {
            if (y % symbolInfo.matrixHeight == 0) {
                var matrixX = 0
                for (x in 0 until symbolInfo.symbolWidth()) {
                    moduleGrid.set(matrixX, matrixY, x % 2 == 0)
                    matrixX++
                }
                matrixY++
            }
            var matrixX = 0
            for (x in 0 until dataWidth) {
                if (x % symbolInfo.matrixWidth == 0) {
                    moduleGrid.set(matrixX, matrixY, true)
                    matrixX++
                }
                // The data bit comes from placement row y, column x of its row-major byte array.
                // Only a byte equal to 1 sets the module true.
                moduleGrid.set(
                    matrixX,
                    matrixY,
                    (placement.bits as ByteArray)[placement.numCols * y + x].toInt() == 1
                )
                matrixX++
                val regionWidth = symbolInfo.matrixWidth
                if (x % regionWidth == regionWidth - 1) {
                    moduleGrid.set(matrixX, matrixY, y % 2 == 0)
                    matrixX++
                }
            }
            matrixY++
            val regionHeight = symbolInfo.matrixHeight
            if (y % regionHeight == regionHeight - 1) {
                var borderX = 0
                for (x in 0 until symbolInfo.symbolWidth()) {
                    moduleGrid.set(borderX, matrixY, true)
                    borderX++
                }
                matrixY++
            }
        }

        // Copy the modules into the resulting bit matrix
        val gridWidth = moduleGrid.width
        val gridHeight = moduleGrid.height
        // The BitGrid starts cleared and only modules equal to 1 are set, so every other
        // ModuleGrid value stays unset.
        val output = BitGrid(gridWidth, gridHeight)
        output.clear()
        for (x in 0 until gridWidth) {
            for (y in 0 until gridHeight) {
                if (moduleGrid.get(x, y).toInt() == 1) {
                    output.set(x, y)
                }
            }
        }
        return output
    }

    /**
     * Reads a device identifier from a fixed content provider, taking the device_ids_grndid column
     * of the first row. It returns null when the query yields no cursor or no rows. The cursor is
     * closed after reading.
     */
    override fun getDeviceId(ctx: Context): String? {
        var oaid: String? = null
        val uri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid")
        val resolver = ctx.contentResolver
        val cursor = resolver.query(uri, null, null, null, null)
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"))
            }
            cursor.close()
        }
        return oaid
    }

    /**
     * Double-checked cache in the shared playStoreMatch. The first call scans the package entries
     * of com.android.vending for the expected entry and stores the result. Later calls return the
     * cached Boolean without taking the lock.
     */
    fun matchesPlayStore(context: Context): Boolean {
        val cached = playStoreMatch
        if (cached != null) {
            return cached
        }
        synchronized(this) {
            val current = playStoreMatch
            if (current == null) {
                val match = PackageUtils.getPackageEntries(context, "com.android.vending")
                    .firstOrNull { it == "" }
                val found = match != null
                playStoreMatch = found
                return found
            }
            return current
        }
    }

    /**
     * Sends message through the client's bug-track service. It returns true only when the reply is
     * non-blank JSON whose success field is true. A blank message, a missing service or any
     * throwable from logCollect gives false. A reply that is not JSON or lacks success throws
     * JSONException, and a non-Boolean success throws ClassCastException.
     */
    @Throws(JSONException::class)
    fun reportLog(message: String?): Boolean {
        // reportHandler must already be set to an RpcClientImpl; otherwise this cast throws.
        val client = reportHandler as RpcClientImpl
        var success = false
        if (!StringChecks.isBlank(message)) {
            val service = client.bugTrackService
            if (service != null) {
                var response: String? = null
                try {
                    response = service.logCollect(StringChecks.toLogPayload(message))
                } catch (e: Throwable) {
                }
                if (!StringChecks.isBlank(response)) {
                    success = JSONObject(response).get("success") as Boolean
                }
            }
        }
        return success
    }

    /**
     * Copies deviceRequest into a DataReportRequest and runs ReportTask on a new thread. It then
     * polls RpcClientImpl.lastReportResult every 50 ms until a result appears or the time budget
     * runs out, and maps the result into a DeviceReportResult. Returns null when no result was
     * found. Interrupting the waiting thread surfaces as InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun sendDataReport(deviceRequest: DeviceReportRequest): DeviceReportResult? {
        val request = DataReportRequest()
        request.os = deviceRequest.os
        request.rpcVersion = deviceRequest.rpcVersion
        request.bizType = "1"
        val bizData = HashMap<String, String>()
        request.bizData = bizData
        bizData["apdid"] = deviceRequest.apdid
        request.bizData["apdidToken"] = deviceRequest.apdidToken
        request.bizData["umidToken"] = deviceRequest.umidToken
        request.bizData["dynamicKey"] = deviceRequest.dynamicKey
        request.deviceData = deviceRequest.deviceData
        val client = reportHandler as RpcClientImpl
        val service = client.dataReportService
        var result: DeviceReportResult? = null
        if (service != null) {
            // The static result slot is cleared first, so the poll only stops on a result written
            // after this call started.
            RpcClientImpl.lastReportResult = null
            Thread(ReportTask(client, request, 0)).start()
            // Wait up to five minutes for the background report to finish
            var remaining = 300000
            while (RpcClientImpl.lastReportResult == null && remaining >= 0) {
                Thread.sleep(50L)
                remaining -= 50
            }
        }
        val reportResult = RpcClientImpl.lastReportResult
        val converted = DeviceReportResult()
        if (reportResult != null) {
            converted.success = reportResult.success
            converted.resultCode = reportResult.resultCode
            val resultData = reportResult.resultData
            if (resultData != null) {
                converted.apdid = resultData["apdid"]
                converted.apdidToken = resultData["apdidToken"]
                converted.dynamicKey = resultData["dynamicKey"]
                converted.timeInterval = resultData["timeInterval"]
                converted.webrtcUrl = resultData["webrtcUrl"]
                converted.extraInfo = ""
                // Only the first and third characters of drmSwitch are kept, each as a
                // one-character string. For "abc", drmSwitchFirst is "a" and drmSwitchThird is
                // "c". A two-character value sets only drmSwitchFirst.
                val drmSwitch = resultData["drmSwitch"]
                if (StringChecks.isNotBlank(drmSwitch)) {
                    if (drmSwitch.length > 0) {
                        converted.drmSwitchFirst = "" + drmSwitch[0]
                    }
                    if (drmSwitch.length >= 3) {
                        converted.drmSwitchThird = "" + drmSwitch[2]
                    }
                }
                // apseDegrade is assigned only when the key is present; otherwise it keeps its
                // default.
                if (resultData.containsKey("apse_degrade")) {
                    converted.apseDegrade = resultData["apse_degrade"]
                }
            }
            result = converted
        }
        return result
    }

    companion object {

        @JvmField
        var imageLoader: coil.ImageLoader? = null

        /**
         * Cache for matchesPlayStore, shared by all instances; null means not yet computed.
         */
        @JvmField
        var playStoreMatch: Boolean? = null

        @JvmField
        var deviceIdListener: OaidProvider? = null

        /**
         * The client used by reportLog and sendDataReport, both of which cast it to RpcClientImpl.
         */
        @JvmField
        var reportHandler: RpcClient? = null

        @JvmField
        var initialized: Boolean = false

        @JvmField
        var currentTag: String? = null

        @JvmField
        val primaryInstance = HelperUtils()

        @JvmField
        val secondaryInstance = HelperUtils()

        @JvmField
        val noDecision: Any = y_2("NO_DECISION")

        /**
         * Returns the trimmed text of the first child whose character data is not blank. Element
         * children are skipped. For children "  " and "\n hi \n", the result is "hi". Returns null
         * when childNodes is null or no child qualifies.
         */
        @JvmStatic
        fun getNodeText(node: Node): String? {
            return node.childNodes?.let { children ->
                val firstChildWithText = (0 until children.length)
                    .firstNotNullOfOrNull { i ->
                        children.item(i).let { node ->
                            if (getNonBlankText(node) != null) children.item(i)
                            else null
                        }
                    }
                firstChildWithText?.let(::getNonBlankText)
            }
        }

        /**
         * Any CharacterData counts, including comment and CDATA nodes. Whitespace-only or empty
         * data gives null.
         */
        @JvmStatic
        fun getNonBlankText(node: Node?): String? {
            return (node as? CharacterData)?.data
                ?.let { s -> s.trim().ifEmpty { null } }
        }

        /**
         * Navigation is available only for a FragmentActivity; any other activity fails at once
         * with IllegalStateException.
         */
        @JvmStatic
        fun getNavigation(activity: Activity): Navigation {
            if (activity !is FragmentActivity) {
                throw IllegalStateException("Navigation can be used only with FragmentActivity")
            }
            return NavigationProvider.getNavigation(activity)
        }

        /**
         * Converts pixels to dp by dividing by density and truncating: 1080 px at density 2.75
         * gives 392.7, then 392. A null context, resources or display metrics gives 0 for that
         * dimension.
         */
        @JvmStatic
        fun getScreenSizeDp(context: Context?): Size {
            val widthDp =
                if (context != null && context.resources != null && context.resources.displayMetrics != null) {
                    (context.resources.displayMetrics.run {
                        this.widthPixels
                    } / context.resources.displayMetrics.run { this.density }).toInt()
                } else {
                    0
                }
            val heightDp =
                if (context != null && context.resources != null && context.resources.displayMetrics != null) {
                    (context.resources.displayMetrics.run {
                        this.heightPixels
                    } / context.resources.displayMetrics.run { this.density }).toInt()
                } else {
                    0
                }
            return Size(widthDp, heightDp)
        }

        /**
         * Returns raw pixels. Each dimension falls back to 0 when the context, its resources or
         * its display metrics are missing.
         */
        @JvmStatic
        fun getScreenSizePx(context: Context?): Size {
            val widthPx =
                context?.resources?.displayMetrics?.widthPixels ?: run {
                    LoggerProvider.getLogger()
                    0
                }
            val heightPx =
                context?.resources?.displayMetrics?.heightPixels ?: run {
                    LoggerProvider.getLogger()
                    0
                }
            return Size(widthPx, heightPx)
        }

        /**
         * Uses exact, case-sensitive comparison, so only "GET" and "HEAD" count as bodiless; "get"
         * and "DELETE" both return true.
         */
        @JvmStatic
        fun hasRequestBody(method: String): Boolean  = (method != "GET" && method != "HEAD")

        /**
         * This and the marker getters below ask MarkerFactory for a marker by a fixed name on
         * every call.
         */
        @JvmStatic
        fun getInventoryMarker(): Marker = MarkerFactory.getMarker("Inventory")

        /**
         * Looks up the c_2 entry for CANCELED and formats its b() and a() values as status and
         * memo.
         */
        @JvmStatic
        fun getCanceledResultString(): String {
            val result = com.alipay.sdk.m.j.c_2.b(com.alipay.sdk.m.j.c_2.CANCELED.b())
            return formatResultStatus(result.b(), result.a(), "")
        }

        /**
         * Same as getCanceledResultString, for the DOUBLE_REQUEST entry.
         */
        @JvmStatic
        fun getDoubleRequestResultString(): String {
            val result = com.alipay.sdk.m.j.c_2.b(com.alipay.sdk.m.j.c_2.DOUBLE_REQUEST.b())
            return formatResultStatus(result.b(), result.a(), "")
        }

        /**
         * Checks run in order: renderer ids present, not expired, price at least the adapter's kvt
         * value, and adapter name among the renderer ids. The first failing check returns false. A
         * price equal to kvtValue passes, while an expiresAt earlier than now fails.
         */
        @JvmStatic
        fun isContextValid(context: RtbContext, adAdapter: AdAdapter): Boolean {
            val adapterName = adAdapter.getAdapterName()

            val kvtValue = AppHelper.getKvtValue(adAdapter)

            if (context.bidderPayload?.rendererIds == null) {
                LoggerProvider.getLogger()
                return false
            }
            if (context.expiresAt < System.currentTimeMillis()) {
                LoggerProvider.getLogger()
                return false
            }
            if (context.price < kvtValue) {
                LoggerProvider.getLogger()
                return false
            }
            if (context.bidderPayload?.rendererIds?.contains(adapterName) != true) {
                LoggerProvider.getLogger()
                return false
            }

            return true
        }

        /**
         * XORs header bytes 12 to 31 of classes.dex, classes2.dex, classes3.dex and onward into
         * one 20-byte array. Returns null if the APK cannot be read or classes.dex is missing or
         * invalid. Later files end the chain at the first missing or invalid one. With only
         * classes.dex, its own bytes are returned unchanged. The zip is closed by use on every
         * path.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun computeDexSignature(applicationInfo: ApplicationInfo): ByteArray? {
            val sourceFile = File(applicationInfo.sourceDir)
            if (!sourceFile.canRead()) {
                return null
            }
            val zipFile = ZipFile(sourceFile, ZipFile.OPEN_READ)
            zipFile.use {
                val classes = zipFile.getEntry("classes.dex") ?: return null
                val firstDexBytes = readDexBytes(zipFile, classes) ?: return null
                var classesIndex = 2
                while (true) {
                    val nextClasses = zipFile.getEntry("classes$classesIndex.dex") ?: break
                    val nextDexBytes = readDexBytes(zipFile, nextClasses) ?: break
                    // readDexBytes always returns 20 bytes, so indexing nextDexBytes by the first
                    // array's size stays in range.
                    repeat(firstDexBytes.size) { i ->
                        firstDexBytes[i] = (firstDexBytes[i].toInt() xor nextDexBytes[i].toInt()).toByte()
                    }
                    classesIndex++
                }
                return firstDexBytes
            }
        }

        /**
         * After checking the magic ("dex\n" in bytes 0 to 3 and a zero at byte 7), returns bytes
         * 12 to 31 of the 32-byte dex header. A single read() that returns fewer than 32 bytes
         * also gives null, even if more data would follow. Bytes 4 to 6 are not checked.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readDexBytes(zipFile: ZipFile, dexZipEntry: ZipEntry): ByteArray? {
            val dexInputStream = zipFile.getInputStream(dexZipEntry)
            return dexInputStream.use { inputStream ->
                val headerBytes = ByteArray(32)
                if (inputStream.read(headerBytes, 0, 32) != 32) {
                    null
                } else if (headerBytes[0] != 'd'.code.toByte() || headerBytes[1] != 'e'.code.toByte() || headerBytes[2] != 'x'.code.toByte() || headerBytes[3] != '\n'.code.toByte() || headerBytes[7] != '\u0000'.code.toByte()) {
                    null
                } else {
                    headerBytes.sliceArray(12 until headerBytes.size)
                }
            }
        }

        @JvmStatic
        fun getUidMarker(): Marker = MarkerFactory.getMarker("UID")

        @JvmStatic
        fun getUidProviderMarker(): Marker = MarkerFactory.getMarker("UidProvider")

        @JvmStatic
        fun getAnalyticsMarker(): Marker = MarkerFactory.getMarker("Analytics")

        @JvmStatic
        fun getAdvertisingIdMarker(): Marker = MarkerFactory.getMarker("AdvertisingId")

        @JvmStatic
        fun getFileManagerMarker(): Marker = MarkerFactory.getMarker("FileManager")

        @JvmStatic
        fun getHeartbeatMarker(): Marker  = MarkerFactory.getMarker("Heartbeat")

        @JvmStatic
        fun getSessionMarker(): Marker = MarkerFactory.getMarker("Session")

        @JvmStatic
        fun getEnvironmentInfoMarker(): Marker = MarkerFactory.getMarker("EnvironmentInfo")

        @JvmStatic
        fun getNotificationsMarker(): Marker = MarkerFactory.getMarker("Notifications")

        @JvmStatic
        fun getRemoteConfigMarker(): Marker = MarkerFactory.getMarker("RemoteConfig")

        /**
         * Returns the newest valid context: the list is scanned from its end, null entries are
         * skipped, and the first context passing isContextValid wins. A null list gives null.
         */
        @JvmStatic
        fun findMatchingRtbContext(
            selectionRequest: AdSelectionRequest, adapter: AdAdapter
        ): RtbContext? {
            val contexts = selectionRequest.rtbContexts ?: return null
            // Search from the most recently added context backwards
            val iterator = contexts.listIterator(contexts.size)
            while (iterator.hasPrevious()) {
                val candidate = iterator.previous()
                if (candidate != null && isContextValid(candidate, adapter)) {
                    return candidate
                }
            }
            return null
        }

        /**
         * Each entry yields at most one resource, in the input order. If vendorKey, url and
         * verificationParameters are all non-null, it yields a resource with parameters, and
         * Checks throws on an empty key or empty parameters. Otherwise it yields a resource
         * without parameters when url is set. Entries without a url are dropped.
         */
        @JvmStatic
        fun toVerificationResources(list: List<OMVerificationParameters>): List<VerificationResource> {
            val resources = ArrayList<VerificationResource>()
            for (parameters in list) {
                val vendorKey = parameters.vendorKey
                var resource: VerificationResource? = null
                val url = if (vendorKey != null) parameters.url else null
                val verificationParameters = if (url != null) parameters.verificationParameters else null
                if (vendorKey != null && url != null && verificationParameters != null) {
                    Checks.requireNotEmpty(vendorKey, "VendorKey is null or empty")
                    Checks.requireNotEmpty(verificationParameters, "VerificationParameters is null or empty")
                    resource = VerificationResource.createVerificationScriptResourceWithParameters(vendorKey, url, verificationParameters)
                } else {
                    val scriptUrl = parameters.url
                    if (scriptUrl != null) {
                        resource = VerificationResource.createVerificationScriptResourceWithoutParameters(scriptUrl)
                    }
                }
                if (resource != null) {
                    resources.add(resource)
                }
            }
            return resources
        }

        /**
         * Tries each platform exception handler in turn, and ExceptionSuccessfullyProcessed from
         * any handler ends processing. Any other throwable from a handler goes to the current
         * thread's uncaught-exception handler and the loop continues. Unless it is the same object
         * as exception, it is first wrapped in a RuntimeException with the original attached as
         * suppressed. Finally the original is passed to that handler too.
         */
        @JvmStatic
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            for (handler in platformExceptionHandlers) {
                try {
                    handler.handleException(context, exception)
                } catch (processed: ExceptionSuccessfullyProcessed) {
                    return
                } catch (t: Throwable) {
                    val toPropagate: Throwable
                    if (exception === t) {
                        toPropagate = exception
                    } else {
                        toPropagate = RuntimeException(
                            "Exception while trying to handle coroutine exception",
                            t
                        )
                        addSuppressedException(toPropagate, exception)
                    }
                    val thread = Thread.currentThread()
                    thread.uncaughtExceptionHandler.uncaughtException(thread, toPropagate)
                }
            }
            // A failure while attaching the diagnostic context is ignored, so the original is
            // still reported below.
            try {
                addSuppressedException(
                    exception,
                    DiagnosticCoroutineContextException(context)
                )
            } catch (ignored: Throwable) {
            }
            val thread = Thread.currentThread()
            thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
        }

        /**
         * Delegates that are not g_2 get a new k_2 with mode 1. A g_2 delegate first offers its
         * claimed reusable k_2, which is returned if resetStateReusable accepts it. Otherwise a
         * new k_2 with mode 2 is returned.
         */
        @JvmStatic
        fun <T> acquireCancellableContinuation(delegate: Continuation<T>): k_2<T> {
            if (delegate !is g_2<*>) {
                return k_2(delegate, 1)
            }
            // Claims the dispatched continuation's reusable cancellable continuation, if any
            @Suppress("UNCHECKED_CAST")
            val reusable: k_2<T>? = (delegate as g_2<T>).claimReusableCancellableContinuation()
            if (reusable != null) {
                // The reusable one is reset unless it still carries an idempotent resume
                val result = if (reusable.resetStateReusable()) reusable else null
                if (result != null) {
                    return result
                }
            }
            return k_2(delegate, 2)
        }

        /**
         * Wraps k0 in DisposeOnCancel so the handle is disposed when the continuation is
         * cancelled.
         */
        @JvmStatic
        fun resumeOnCancel(continuation: CancellableContinuation<*>, k0: k0_2) {
            attachCancelHandler(continuation, kotlinx.coroutines.DisposeOnCancel(k0))
        }

        /**
         * Only k_2 continuations are accepted; any other implementation throws
         * UnsupportedOperationException.
         */
        @JvmStatic
        fun attachCancelHandler(continuation: CancellableContinuation<*>, j: j_2) {
            if (continuation !is k_2<*>) {
                throw UnsupportedOperationException("third-party implementation of CancellableContinuation is not supported")
            }
            continuation.invokeOnCancellationInternal(j)
        }

        /**
         * Null-safe comparison: the same reference, including both null, gives 0, and null sorts
         * before any value.
         */
        @JvmStatic
        fun compareTo(first: Comparable<Any>?, second: Comparable<Any>?): Int {
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return 1
            return first.compareTo(second)
        }

        @JvmStatic
        fun checkState(value: Boolean, message: String?) {
            if (!value) {
                throw IllegalStateException(message)
            }
        }

        /**
         * A non-null transform always wins. Without one, null and CharSequence values are appended
         * directly (Appendable writes null as "null"), a Char is appended as a single char, and
         * anything else goes through toString().
         */
        @JvmStatic
        fun appendWithTransform(
            appendable: Appendable,
            element: Any?,
            transform: ((Any?) -> CharSequence)?
        ) {
            when {
                transform != null -> appendable.append(transform(element))
                element == null || element is CharSequence -> appendable.append(element)
                element is Char -> appendable.append(element)
                else -> {
                    appendable.append(element.toString())
                }
            }
        }

        /**
         * Returns the length of the root prefix under the platform separator. With '/', "/usr/bin"
         * gives 1 and "//server/share/x" gives 15, covering "//server/share/". "//server" gives 1
         * because it has no share part. "C:/x" gives 3, "C:" gives 2 and the relative "a/b" gives
         * 0.
         */
        @JvmStatic
        fun getRootLength(path: String): Int {
            val delimiter = path.indexOf(File.separatorChar)
            return if (delimiter == 0) {
                if (path.length > 1 && path[1] == File.separatorChar) {
                    val p = path.indexOf(File.separatorChar, 2)
                    if (p >= 0) {
                        path.indexOf(File.separatorChar, p + 1).let { if (it >= 0) it + 1 else path.length }
                    } else {
                        1
                    }
                } else
                    1
            } else if (delimiter > 0 && path[delimiter - 1] == ':') {
                delimiter + 1
            } else if (delimiter == -1 && path.endsWith(':')) {
                path.length
            } else {
                0
            }
        }

        /**
         * Rejects null, empty and whitespace-only text with IllegalArgumentException carrying
         * message.
         */
        @JvmStatic
        fun assertHasText(text: String?, message: String?) {
            if (text.isNullOrBlank()) {
                throw IllegalArgumentException(message)
            }
        }

        /**
         * Returns the full printStackTrace output, including causes and suppressed exceptions, as
         * one string. The writer is flushed before it is read.
         */
        @JvmStatic
        fun stackTraceToString(exception: Throwable): String {
            val stringWriter = StringWriter()
            PrintWriter(stringWriter).apply {
                exception.printStackTrace(this)
                flush()
            }
            return stringWriter.toString()
        }

        /**
         * Starts block in the current frame with no dispatch, and passes suspension back as
         * COROUTINE_SUSPENDED. Throwables from the block become CompletedExceptionally and are
         * completed like any result. If children are still running, the result is
         * COROUTINE_SUSPENDED. An exceptional final state rethrows its cause; otherwise the
         * unboxed value is returned.
         */
        @JvmStatic
        fun <T> runSuspendBlock(
            coroutine: u<T>,
            receiver: Any?,
            block: suspend Any?.() -> T
        ): Any? {
            val result: Any? = try {
                block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
            } catch (e: Throwable) {
                CompletedExceptionally(e, false)
            }
            if (result === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
            val state = coroutine.makeCompletingOnce(result)
            if (state === COMPLETING_WAITING_CHILDREN) {
                return COROUTINE_SUSPENDED
            }
            if (state is CompletedExceptionally) {
                throw state.cause
            }
            return state.unboxState()
        }

        /**
         * ensureActive throws at once if the job is cancelled. Without a g_2 continuation, it
         * returns Unit and does not yield. When the dispatcher needs a dispatch, the continuation
         * re-dispatches itself with dispatchYield and suspends.
         */
        @JvmStatic
        fun yieldCoroutine(continuation: Continuation<Unit>): Any? {
            val context = continuation.context
            context.ensureActive()
            val dispatcher = continuation.intercepted() as? g_2<*>
            val outcome: Any? = if (dispatcher == null) {
                Unit
            } else if (dispatcher.dispatcher.isDispatchNeeded(context)) {
                dispatcher._state = Unit
                dispatcher.resumeMode = 1
                dispatcher.dispatcher.dispatchYield(context, dispatcher)
                COROUTINE_SUSPENDED
            } else {
                // yieldContext records whether dispatchYield reached an unconfined dispatcher. If
                // it did not, the yield was dispatched and the coroutine suspends.
                val yieldContext = w1()
                val dispatcherContext = context.plus(yieldContext)
                dispatcher._state = Unit
                dispatcher.resumeMode = 1
                dispatcher.dispatcher.dispatchYield(dispatcherContext, dispatcher)
                if (yieldContext.dispatcherWasUnconfined) {
                    // The dispatcher was unconfined: run the queued work on the current event loop
                    val eventLoop = p1_2.eventLoop
                    var suspended = false
                    // With an empty unconfined queue there is nothing else to run, so it returns
                    // Unit without suspending. If the loop is already active, the continuation is
                    // queued and suspends. Otherwise it runs the continuation here, drains the
                    // queue, holds the use count in try/finally, and then returns Unit.
                    if (!eventLoop.isUnconfinedQueueEmpty) {
                        if (eventLoop.isUnconfinedLoopActive) {
                            dispatcher._state = Unit
                            dispatcher.resumeMode = 1
                            eventLoop.dispatchUnconfined(dispatcher)
                            suspended = true
                        } else {
                            eventLoop.incrementUseCount(true)
                            try {
                                dispatcher.run()
                                while (eventLoop.processUnconfinedEvent()) {
                                }
                            } catch (e: Throwable) {
                                dispatcher.handleFatalException(e)
                            } finally {
                                eventLoop.decrementUseCount(true)
                            }
                        }
                    }
                    if (suspended) COROUTINE_SUSPENDED else Unit
                } else {
                    COROUTINE_SUSPENDED
                }
            }
            // The outcome is always COROUTINE_SUSPENDED or Unit.
            if (outcome === COROUTINE_SUSPENDED) {
                return outcome
            }
            return Unit
        }

        /**
         * The metadata key is adapterName followed by type.id with its first letter upper-cased,
         * so "Foo" and "banner" give "FooBanner". A null adapterName appears as "null" in the key,
         * and an empty id adds nothing.
         */
        @JvmStatic
        fun addAdMetadata(adapterName: String?, metadataValue: Any, type: AdTypes) {
            val builder = StringBuilder().append(adapterName)
            var id = type.id
            if (id.length > 0) {
                val first = Character.toUpperCase(id[0])
                val rest = id.substring(1)
                id = first.toString() + rest
            }
            FelisErrorReporting.addMetadata("", builder.append(id).toString(), metadataValue)
        }

        /**
         * For example, (1, "m", "r") gives "resultStatus={1};memo={m};result={r}"; a null memo or
         * result prints as null.
         */
        @JvmStatic
        fun formatResultStatus(resultStatus: Int, memo: String?, result: String?): String {
            return "resultStatus={$resultStatus};memo={$memo};result={$result}"
        }

        /**
         * Skips self-suppression, which Throwable.addSuppressed rejects with
         * IllegalArgumentException.
         */
        @JvmStatic
        fun addSuppressedException(exception: Throwable, suppressed: Throwable) {
            if (exception !== suppressed) exception.addSuppressed(suppressed)
        }

        // Packs three C40 values into two codewords
        @JvmStatic
        fun writeNextTriplet(context: MatrixContext, buffer: StringBuilder) {
            val first = buffer[0]
            // The value is 1600*first + 40*second + third + 1, split into high and low bytes.
            // Values 14, 15, 16 give 23017, so high is 89 and low is 233. The first three entries
            // are then deleted, so callers loop while at least three remain.
            val value = buffer[1].code * 40 + first.code * 1600 + buffer[2].code + 1
            val high = (value / 256).toChar()
            val low = (value % 256).toChar()
            context.codewords.append(String(charArrayOf(high, low)))
            buffer.delete(0, 3)
        }
    }

    /**
     * Must equal this step's index in encode's array, since encodeChunk compares lookAheadTest's
     * answer against it.
     */
    fun getModeId(): Int = 1

    /**
     * Turns characters into C40 values in sb, which encodeRemaining later flushes as triplets.
     * After each character, the symbol is re-chosen for the codewords written so far plus the full
     * triplets in sb: 3 values make 2 codewords, so 7 values count as 4.
     */
    override fun encodeChunk(context: MatrixContext) {
        val sb = StringBuilder()
        while (context.hasMoreCharacters()) {
            val c = context.currentChar()
            context.position++
            var charsProcessed = encodeChar(c, sb)
            val unwrappedCodewords = sb.length / 3 * 2
            val curCodewordCount = context.codewordCount() + unwrappedCodewords
            context.updateSymbolInfo(curCodewordCount)
            val available = context.symbolInfo.dataCapacity - curCodewordCount

            // At the end of the message, values that cannot form whole triplets are rolled back. A
            // trailing pair is rolled back unless exactly 2 codewords remain. A trailing single
            // keeps being rolled back, except when the last character took at most 3 values and
            // exactly 1 codeword is free.
            if (!context.hasMoreCharacters()) {
                // Roll back characters that would leave an incomplete triplet
                val removed = StringBuilder()
                if (sb.length % 3 == 2) {
                    if (available < 2 || available > 2) {
                        charsProcessed = rollbackAndEncode(context, sb, removed, charsProcessed)
                    }
                }

                while (sb.length % 3 == 1 && (charsProcessed <= 3 && available != 1 || charsProcessed > 3)) {
                    charsProcessed = rollbackAndEncode(context, sb, removed, charsProcessed)
                }

                break
            }

            // Mode changes are only considered on a triplet boundary, so no partial triplet is
            // left in sb when switching. lookAheadTest gets the current position and this mode's
            // id.
            if (sb.length % 3 != 0) {
                continue
            }
            val nextMode = StringChecks.lookAheadTest(context.message, context.position, getModeId())
            if (nextMode != getModeId()) {
                context.newMode = nextMode
                break
            }
        }

        encodeRemaining(context, sb)
    }

    /**
     * Undoes the last encoded character: its charsProcessed values are dropped from sb and the
     * position moves back one. The character is then re-encoded into lastCharSet to learn its
     * size, which becomes the count removed by the next rollback. symbolInfo is cleared so it is
     * chosen afresh.
     */
    fun rollbackAndEncode(
        context: MatrixContext, sb: StringBuilder, lastCharSet: StringBuilder, charsProcessed: Int
    ): Int {
        var charsProcessed1 = charsProcessed
        val lastCharSize = charsProcessed1
        sb.delete(sb.length - lastCharSize, sb.length)
        context.position--
        val c = context.currentChar()
        charsProcessed1 = encodeChar(c, lastCharSet)
        context.symbolInfo = null
        return charsProcessed1
    }

    /**
     * Returns how many values were appended. Space gives 3, digits give 4 to 13 ('5' gives 9) and
     * capitals give 14 to 39 ('A' gives 14), each taking one value. Other ASCII takes two, a shift
     * value and an offset: '!' gives 1, 0 and '`' gives 2, 0. Above 127, the count for c-128 plus
     * 2 is returned, so 'Á' (193) counts 3 by way of 'A'.
     */
    fun encodeChar(c: Char, sb: StringBuilder): Int {
        if (c == ' ') {
            sb.append(3.toChar())
            return 1
        }
        if (c in '0'..'9') {
            sb.append((c.code - '0'.code + 4).toChar())
            return 1
        }
        if (c in 'A'..'Z') {
            sb.append((c.code - 'A'.code + 14).toChar())
            return 1
        }
        // Control characters use shift value 0 followed by their raw code.
        if (c in '\u0000'..'\u001f') {
            // ASCII 0 - 31
            sb.append(0.toChar()) // Shift 1
            sb.append(c)
            return 2
        }
        if (c in '!'..'/') {
            // ASCII 33 - 47
            sb.append(1.toChar()) // Shift 2
            sb.append((c.code - 33).toChar()) // Values 33 - 47 (-33 => 0 - 14)
            return 2
        }
        if (c in ':'..'@') {
            // ASCII 58 - 64
            sb.append(1.toChar()) // Shift 2
            sb.append((c.code - 58 + 15).toChar()) // Values 58 - 64 (-(58-15) => 15 - 21)
            return 2
        }
        if (c in '['..'_') {
            // ASCII 91 - 95
            sb.append(1.toChar()) // Shift 2
            sb.append((c.code - 91 + 22).toChar()) // Values 91 - 95 (-(91-22) => 22 - 26)
            return 2
        }
        if (c in '`'..'\u007f') {
            // ASCII 96 - 127
            sb.append(2.toChar()) // Shift 3
            sb.append((c.code - 96).toChar()) // Values 96 - 127 (-96 => 0 - 31)
            return 2
        }
        if (c < '\u0080') {
            throw IllegalArgumentException("Illegal character: $c")
        }
        sb.append("")
        return encodeChar((c.code - 128).toChar(), sb) + 2
    }

    /**
     * left is the number of values past the last full triplet. Whatever the case, control returns
     * to mode 0 at the end.
     */
    fun encodeRemaining(context: MatrixContext, sb: StringBuilder) {
        // Handle leftovers
        val unwrappedCodewords = sb.length / 3 * 2
        val left = sb.length % 3

        val curCodewordCount = context.codewordCount() + unwrappedCodewords
        context.updateSymbolInfo(curCodewordCount)
        val available = context.symbolInfo.dataCapacity - curCodewordCount

        // For two leftover values, a 0 completes the triplet. Values 14, 15 become 14, 15, 0,
        // giving 23001, split into 89 and 217. Codeword 254 follows only if input continues.
        if (left == 2) {
            sb.append(0.toChar()) // Shift 1 pads the last triplet
            while (sb.length >= 3) {
                writeNextTriplet(context, sb)
            }
            if (context.hasMoreCharacters()) {
                context.codewords.append(254.toChar())
            }
        } else if (available == 1 && left == 1) {
            while (sb.length >= 3) {
                writeNextTriplet(context, sb)
            }
            if (context.hasMoreCharacters()) {
                context.codewords.append(254.toChar())
            }
            context.position--
        } else {
            // Every other case must have no leftover values; otherwise it throws
            // IllegalStateException.
            if (left != 0) {
                throw IllegalStateException("Unexpected case. Please report!")
            }
            while (sb.length >= 3) {
                writeNextTriplet(context, sb)
            }
            // Appends 254 when capacity remains or input continues; a symbol that is exactly full
            // at the end of the message gets none.
            if (available > 0 || context.hasMoreCharacters()) {
                context.codewords.append(254.toChar())
            }
        }

        // Each C40 step ends by requesting mode 0, which encode applies after this returns.
        context.newMode = 0
    }

}
