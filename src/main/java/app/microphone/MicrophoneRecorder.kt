/*
 * Records microphone audio in fixed-size frames on a background thread and stores them as float
 * arrays in a ring buffer. Callers take frames in order with getData. load must run first, because
 * it picks the sample rate, sizes the buffers and registers for lifecycle events.
 * acquireMicrophone then starts the reader thread. The activity lifecycle interrupts that thread
 * on pause and blocks new starts while the app is in the background. pause and resume flip the
 * paused flag under lock.
 */
package app.microphone

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtenix.felis.core.FelisCore
import com.ixtenix.felis.permissions.Permission
import com.ixtenix.felis.permissions.PermissionChecks
import matrix.Matrix
import java.lang.reflect.Array as ReflectArray

open class MicrophoneRecorder : MicrophoneCapture, DefaultLifecycleObserver {

    var sampleRate: Int = 0

    lateinit var context: Context

    var frameSize: Int = 0

    lateinit var audioManager: AudioManager

    var readThread: Thread? = null

    @Volatile
    override var isMicrophoneAcquired: Boolean = false

    @Volatile
    var paused: Boolean = false

    lateinit var ringBuffer: Matrix

    /**
     * Monitor shared with the read task: pause and resume change paused under it, and resume wakes
     * one thread waiting on it.
     */
    var lock: Object = Object()
    var bufferSize = 0

    override fun acquireMicrophone() {
        // No reader starts while the activity is paused; onResume clears this flag again.
        if (!inBackground) {
            if (!PermissionChecks.hasPermission(context, Permission.MICROPHONE)) {
                return
            }
            if (readThread != null) {
                if (readThread!!.isAlive) {
                    return
                } else {
                    // A finished thread is interrupted and joined before it is replaced, so two
                    // readers never run at once.
                    readThread!!.interrupt()
                    try {
                        readThread!!.join()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
            readThread = Thread(MicrophoneReadTask(this))

            readThread?.let {
                it.name = "MTTAudioReadThread"
                it.start()
            }
        }
    }

    override fun getData(): FloatArray {
        synchronized(ringBuffer) {
            // Take the oldest frame; the read index only advances while it is behind the write index
            val items = ringBuffer.items
            val index = ringBuffer.readIndex
            val array = items[index] as FloatArray?
            if (array != null) {
                items[index] = null
                if (index != ringBuffer.writeIndex) {
                    ringBuffer.readIndex = (index + 1) % items.size
                }
            }

            // An empty slot gives a zero-length array, so callers must check the size rather than
            // null.
            return if (array == null) {
                FloatArray(0)
            } else {
                array
            }
        }
    }

    override val deviceVolume: Float
        get() = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)).toFloat() / audioManager.getStreamMaxVolume(
            AudioManager.STREAM_MUSIC
        )

    override val microphoneSampleRate: Int
        get() = sampleRate

    override val isMicrophoneAvailable: Boolean
        get() = FelisCore.getComponent().deviceInfo.hasFeature("microphone")

    override fun load(activity: FragmentActivity) {
        context = activity.applicationContext

        activity.lifecycle.addObserver(this)

        // The sizes are worked out only once, so a second load keeps the rate and buffer size it
        // already found.
        if (bufferSize == 0) {
            // Use the first sample rate the device supports
            val samples = intArrayOf(44100, 16000, 8000)
            var index = 0
            var sampleSize = AudioRecord.ERROR_BAD_VALUE
            // getMinBufferSize returns a negative error code for an unsupported rate, so the loop
            // stops at the first rate that gives a usable size.
            while (sampleSize < 0 && index < samples.size) {
                sampleRate = samples[index++]
                sampleSize = AudioRecord.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT
                )
            }

            val desired = sampleRate * Short.SIZE_BYTES * 10 / 10
            // The record buffer is raised to the next multiple of the minimum above desired: at
            // 44100 Hz desired is 88200 bytes, and a minimum of 3584 gives 3584 × 25 = 89600.
            bufferSize = if (sampleSize > desired) {
                sampleSize
            } else {
                sampleSize * ((desired / sampleSize) + 1)
            }

        }

        // One frame is a tenth of a second, so 44100 Hz gives 4410 samples per frame.
        frameSize = sampleRate / 10
        audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        buffer = ShortArray(frameSize)
        // The ring holds five seconds of frames, so at 44100 Hz that is 44100 × 5 / 4410 = 50
        // slots.
        ringBuffer =
            Matrix(
                FloatArray::class.java,
                sampleRate * 5 / frameSize
            )
    }

    var buffer: ShortArray? = null
    var audioRecord: AudioRecord? = null

    var inBackground = false

    override fun onPause(owner: LifecycleOwner) {
        synchronized(lock) {
            if (readThread != null) {
                readThread!!.interrupt()
            }
        }
        // Set after the interrupt, so acquireMicrophone refuses to restart until onResume.
        inBackground = true
    }

    override fun onResume(owner: LifecycleOwner) {
        inBackground = false
    }

    override fun pause() {
        // The flag is set from a new thread, so a caller on the UI thread never blocks on lock.
        object : Thread() {
            override fun run() {
                synchronized(lock) {
                    paused = true
                }
            }
        }.start()
    }

    @Suppress("UNCHECKED_CAST")
    override fun resetBuffer(): Boolean {
        synchronized(ringBuffer) {
            // A fresh array of the same length and element class drops every queued frame. It is
            // done under the same monitor as getData, so a read never sees half-reset indices.
            ringBuffer.items = ReflectArray.newInstance(ringBuffer.itemClass, ringBuffer.items.size) as Array<Any?>
            ringBuffer.writeIndex = 0
            ringBuffer.readIndex = 0
        }
        return isMicrophoneAcquired
    }

    override fun resume() {
        object : Thread() {
            override fun run() {
                synchronized(lock) {
                    paused = false
                    lock.notify()
                }
            }
        }.start()
    }
}
