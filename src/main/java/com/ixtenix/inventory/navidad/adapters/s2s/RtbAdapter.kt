/*
 * Renders winning RTB bids for a server-to-server endpoint and adds one step before the inherited
 * rendering. When the winning bid's extended markup carries an image button URL, the image is
 * downloaded with Coil, written as a PNG into the cache directory, and its path is stored on the
 * RtbContext before the base renderWinningBid runs. processBidResponse requires a non-empty server
 * URL, sends the request through the RtbCommunicator, and has RtbContextBuilder turn the result
 * into an RtbContext.
 */
package com.ixtenix.inventory.navidad.adapters.s2s

import app.ads.renderer.AdAdapterListener
import app.ads.renderer.AdAdapterShowCallback
import app.ads.renderer.RtbRendererAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ImageRequest
import com.ixtenix.inventory.api.core.AdTypes
import com.ixtenix.inventory.navidad.AppServices
import com.ixtenix.inventory.navidad.adapters.rtb.RtbResponseProcessor
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicationChannel
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbCommunicator
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.admExtendedData
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.winningBid
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.ixtenix.inventory.navidad.core.common.CommonDefaults
import com.ixtenix.inventory.navidad.core.selection.AdSelectionRequest
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rtbrequest.AdRequestParams

class RtbAdapter(
    private val rtbCommunicator: RtbCommunicator,
    private val appServices: AppServices
): RtbResponseProcessor(rtbCommunicator, appServices) {

  /**
   * Fixed at 1, so RtbContextBuilder both declares custom encoding in every impression and
   * Base64-decodes the returned ad markup.
   */
  private val encodingMode = 1

  init {
    CommonDefaults
  }

  override fun renderWinningBid(
      rendererAdapter: RtbRendererAdapter,
      rtbContext: RtbContext,
      activity: Activity,
      adShowCallback: AdAdapterShowCallback
  ) {
    // The also block returns the non-null URL, so the run fallback is taken only when some link of
    // this chain is null; in that case nothing is downloaded and the base rendering runs directly.
    rtbContext.seatBid?.winningBid?.admExtendedData()?.imageButton?.imageUrl?.also { imageUrl ->
      val applicationContext = activity.applicationContext
      loadAndSaveImage(
          applicationContext,
          imageUrl,
          { localPath -> onLocalPathReady(rtbContext, rendererAdapter, activity, adShowCallback, localPath) },
          { adShowCallback.onLoadError(AdAdapterLoadErrors.SDK_NETWORK_ERROR, "Image button download failed.") }
      )
    } ?: run {
      super.renderWinningBid(rendererAdapter, rtbContext, activity, adShowCallback)
    }
  }

  // Downloads the image, stores it in the cache directory and reports its local path on the main thread
  private fun loadAndSaveImage(
      context: Context,
      url: String,
      onSuccess: (String) -> Unit,
      onFailure: () -> Unit
  ) {
    val request = ImageRequest.Builder(context)
        .data(url.replace("http://", "https://"))
        .build()
    appServices.commonService.scope.launch {
      val result = context.imageLoader.execute(request)
      val bitmap = result.drawable?.toBitmap()
      if (bitmap != null) {
        val localFileName = storeBitmap(context, bitmap, url.substringAfterLast("/"))
        withContext(Dispatchers.Main) {
          onSuccess(localFileName)
        }
      } else {
        // A null drawable ends here, and the failure callback is invoked inside the coroutine
        // without the switch to Main that the success path makes.
        onFailure()
      }
    }
  }

  private fun storeBitmap(applicationContext: Context, bitmap: Bitmap, fileName: String): String {
    // An existing file of the same name in the cache directory is overwritten, and use closes the
    // stream even if compression throws.
    return (File(applicationContext.cacheDir, fileName))
      .also {
        FileOutputStream(it).use { fileOutputStream ->
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        }
      }
      .absolutePath
  }

  private fun onLocalPathReady(
      rtbContext: RtbContext,
      rendererAdapter: RtbRendererAdapter,
      activity: Activity,
      adShowCallback: AdAdapterShowCallback,
      localPath: String
  ) {
    // Set before delegating so that the inherited rendering receives the downloaded file's path
    // through the same RtbContext.
    rtbContext.localPath = localPath
    super.renderWinningBid(rendererAdapter, rtbContext, activity, adShowCallback)
  }

  override fun processBidResponse(
      context: Context,
      adType: AdTypes,
      adNetworkName: String,
      adapterPayload: RtbAdapterPayload,
      adapterListener: AdAdapterListener,
      rtbAdAdapterId: String,
      adAdapterFactoryImplementation: AdAdapterFactoryImpls,
      requestParams: AdRequestParams,
      adSelectionRequest: AdSelectionRequest?
  ): RtbContext {
    val contextBuilder = RtbContextBuilder(
        context,
        adType,
        adapterPayload,
        requestParams.customParams.orEmpty(),
        requestParams,
        rtbAdAdapterId,
        adAdapterFactoryImplementation,
        adapterListener,
        encodingMode
    )
    // A missing server URL becomes empty and then fails the check, which throws
    // IllegalStateException with the message below before anything is sent.
    val serverUrl = adapterPayload.serverUrl ?: ""
    val channel = RtbCommunicationChannel(null, context)
    check(serverUrl.isNotEmpty()) {
      "Explicitly specified server URL is not valid. ServerUrl: $serverUrl."
    }
    channel.serverUrl = serverUrl
    // The timeout is null when there is no selection request; whatever the communicator returns,
    // error or body, is converted by buildContext.
    return contextBuilder.buildContext(
        rtbCommunicator.send(
            channel,
            contextBuilder,
            adapterPayload,
            adSelectionRequest?.timeoutMillis
        )
    )
  }
}
