/*
 * Runnable that opens an AudioRecord, publishes it on the recorder and then loops. Each pass waits
 * out pauses, fills one buffer, converts it to floats and stores it in the ring buffer slot after
 * the previous one. Pausing uses recorder.lock and the ring buffer uses its own monitor, both
 * shared with the recorder. A paused thread stays in wait until something notifies recorder.lock
 * or interrupts the thread.
 */
package app.microphone

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * The body of [MicrophoneRecorder]'s reader thread: records 16-bit mono audio at the recorder's
 * sample rate and stores each frame of [MicrophoneRecorder.frameSize] samples, scaled to -1..1,
 * in the recorder's ring buffer. It waits while the recorder is paused and stops when its thread
 * is interrupted; the microphone counts as acquired while it records.
 */
internal class MicrophoneReadTask(private val recorder: MicrophoneRecorder) : Runnable {

    @SuppressLint("MissingPermission")
    override fun run() {
        // A failing constructor or an uninitialized record ends the run quietly, leaving
        // audioRecord unset and the microphone not marked as acquired.
        val record = try {
            AudioRecord(
                MediaRecorder.AudioSource.MIC,
                recorder.sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                recorder.bufferSize
            )
        } catch (e: Exception) {
            return
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return
        }
        recorder.audioRecord = record
        try {
            record.startRecording()
            recorder.isMicrophoneAcquired = true
            // A buffer already set on the recorder is reused, otherwise a frame-sized array is
            // made, so the frame length follows that array's size.
            val samples = recorder.buffer ?: ShortArray(recorder.frameSize)
            while (!Thread.currentThread().isInterrupted) {
                synchronized(recorder.lock) {
                    while (recorder.paused) {
                        recorder.lock.wait()
                    }
                }
                var read = 0
                // The inner loop keeps reading until the buffer is full, because read may return
                // fewer samples than asked. A negative count is an error code and ends the run
                // through the finally block.
                while (read < samples.size && !Thread.currentThread().isInterrupted) {
                    val count = record.read(samples, read, samples.size - read)
                    if (count < 0) {
                        return
                    }
                    read += count
                }
                // Dividing by 32768 maps -32768 to -1.0 and 32767 to about 0.99997. A read cut
                // short by an interrupt gives a shorter frame, which is still stored.
                val frame = FloatArray(read) { samples[it] / 32768f }
                val ringBuffer = recorder.ringBuffer
                synchronized(ringBuffer) {
                    val items = ringBuffer.items
                    items[ringBuffer.writeIndex] = frame
                    // The index wraps to the start and overwrites the oldest frame: with four
                    // slots, index 3 is followed by 0.
                    ringBuffer.writeIndex = (ringBuffer.writeIndex + 1) % items.size
                }
            }
        } catch (e: InterruptedException) {
            // Interrupted while paused: the thread ends like any other interrupt.
        } finally {
            // Cleanup runs on every exit after the record was published. The flags are cleared
            // before the record is stopped and released, and an IllegalStateException from stop is
            // ignored so that release still runs.
            recorder.isMicrophoneAcquired = false
            recorder.audioRecord = null
            try {
                record.stop()
            } catch (e: IllegalStateException) {
            }
            record.release()
        }
    }
}
