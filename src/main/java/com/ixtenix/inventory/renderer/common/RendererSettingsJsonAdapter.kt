/*
 * Converts RendererSettings to and from a JSON object with six keys. fromJson records which keys
 * were present in a bitmask. When every key is present it calls the normal constructor. Otherwise
 * it calls the Kotlin default-argument constructor through cached reflection, so missing fields
 * keep their declared defaults. toJson always writes all six keys.
 */
package com.ixtenix.inventory.renderer.common

import com.ixtenix.inventory.renderer.om.OmSettings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.time.Duration
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as JsonMissingPropertyHelper

public class RendererSettingsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RendererSettings>() {
  /**
   * The position of each name here is the index selectName returns, and that index picks the
   * matching branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eCA", "", "iBR", "", "iSA", "pIB")

  /**
   * This adapter is shared by both Duration fields, for reading and for writing.
   */
  private val enableClickAfterAdapter: JsonAdapter<Duration?> = moshi.adapter(Duration::class.java,
      emptySet(), "enableClickAfter")

  private val useInternalBrowserAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "useInternalBrowser")

  /**
   * This adapter uses the boxed Boolean type so it can return null, and it serves both
   * isIgnoreSafeArea and preloadInBackground.
   */
  private val isIgnoreSafeAreaAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isIgnoreSafeArea")

  @Volatile
  private var cachedConstructor: Constructor<RendererSettings>? = null

  override fun fromJson(reader: JsonReader): RendererSettings {
    var enableClickAfter: Duration? = null
    var showCloseButtonAfter: Duration? = null
    var useInternalBrowser: Boolean? = false
    var isSkipDialogEnabled: Boolean? = false
    var isIgnoreSafeArea: Boolean? = null
    var preloadInBackground: Boolean? = null
    // All bits start set, and each key that is read clears its own bit (bits 0 to 5). A set bit
    // therefore means "use the default" for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          enableClickAfter = enableClickAfterAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          showCloseButtonAfter = enableClickAfterAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // A JSON null here throws, because useInternalBrowser is a non-null Boolean. The
          // Duration and nullable Boolean branches store null instead.
          useInternalBrowser = useInternalBrowserAdapter.fromJson(reader) ?:
              throw JsonMissingPropertyHelper.unexpectedNull("useInternalBrowser", "iBR", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          isSkipDialogEnabled = useInternalBrowserAdapter.fromJson(reader) ?:
              throw JsonMissingPropertyHelper.unexpectedNull("isSkipDialogEnabled", "", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          isIgnoreSafeArea = isIgnoreSafeAreaAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          preloadInBackground = isIgnoreSafeAreaAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 means bits 0 to 5 are all clear, so all six keys were seen. The !! calls cannot
    // fail on this path.
    if (mask0 == 0xffffffc0.toInt()) {
      return RendererSettings(
          enableClickAfter = enableClickAfter,
          showCloseButtonAfter = showCloseButtonAfter,
          useInternalBrowser = useInternalBrowser!!,
          isSkipDialogEnabled = isSkipDialogEnabled!!,
          isIgnoreSafeArea = isIgnoreSafeArea,
          preloadInBackground = preloadInBackground,
      )
    }
    // The signature lists all fifteen properties, then the Int mask and the marker, matching the
    // synthetic default constructor. For example, with only "eCA" and "iBR" present, mask0 = -1 &
    // ~1 & ~4 = 0xfffffffa, so the other four JSON fields take their defaults.
    val localConstructor: Constructor<RendererSettings> = this.cachedConstructor ?:
        RendererSettings::class.java.getDeclaredConstructor(Duration::class.java,
        Duration::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.javaObjectType,
        Boolean::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
        Boolean::class.javaObjectType, Boolean::class.java, OmSettings::class.java,
        Boolean::class.java, Boolean::class.java, Int::class.javaObjectType, CallbackSender::class.java,
        Int::class.javaPrimitiveType, JsonMissingPropertyHelper.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.cachedConstructor = it
      }
    // The null and false values passed for the transient parameters are placeholders. Their mask
    // bits (6 and up) stay set, so the declared defaults are used instead.
    return localConstructor.newInstance(
        enableClickAfter,
        showCloseButtonAfter,
        useInternalBrowser,
        isSkipDialogEnabled,
        isIgnoreSafeArea,
        preloadInBackground,
        null, // userAgent
        null, // isFullscreen
        null, // isLandscape
        false, //isRewarded
        null, // omSettings
        false, // backPressEnabled
        false, // mraidLoggingEnabled
        null, // orientation
        null, // receiver
        mask0,
        null
    )
  }

  /**
   * A null value throws here, so callers must wrap the adapter with nullSafe() to write nulls.
   * Both empty-name keys are written, each followed by its field's value.
   */
  override fun toJson(writer: JsonWriter, value: RendererSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("eCA")
    enableClickAfterAdapter.toJson(writer, value.enableClickAfter)
    writer.name("")
    enableClickAfterAdapter.toJson(writer, value.showCloseButtonAfter)
    writer.name("iBR")
    useInternalBrowserAdapter.toJson(writer, value.useInternalBrowser)
    writer.name("")
    useInternalBrowserAdapter.toJson(writer, value.isSkipDialogEnabled)
    writer.name("iSA")
    isIgnoreSafeAreaAdapter.toJson(writer, value.isIgnoreSafeArea)
    writer.name("pIB")
    isIgnoreSafeAreaAdapter.toJson(writer, value.preloadInBackground)
    writer.endObject()
  }

  /**
   * 57 is only the initial capacity of the builder; the text itself is fixed.
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("RendererSettings").append(')') }
}
