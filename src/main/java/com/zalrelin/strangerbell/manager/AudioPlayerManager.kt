/*
 * Wraps one MediaPlayer with Compose state for playing, looping, duration, position and
 * completion, which the UI reads through the getters. play and togglePlay go through prepare,
 * which stops and releases any current player, prepares the new one asynchronously and, once
 * ready, starts a coroutine that copies the playback position into state every 17 ms. pause turns
 * looping off, so the current pass ends and the completion listener marks completed and stops. The
 * companion holds two separate players and a shared voiceRecord.
 */
package com.zalrelin.strangerbell.manager

import android.media.MediaPlayer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import screens.BaseViewModel
import com.zalrelin.strangerbell.data.XMVoiceRecord
import app.common2.PushLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.IOException
import kotlin.math.min

class AudioPlayerManager(isLooping: Boolean = true) : BaseViewModel() {
    companion object {
        var voiceRecord: XMVoiceRecord? = null
        val instance = AudioPlayerManager()
        val sharedInstance = AudioPlayerManager()
    }

    private var playbackJob: Job? = null
    private var mediaPlayer: MediaPlayer? = null

    private val looping = mutableStateOf(isLooping)
    private val playing = mutableStateOf(false)
    private val duration = mutableIntStateOf(0)
    private val position = mutableIntStateOf(0)
    private val completed = mutableStateOf(false)

    fun getPosition() = position.intValue

    fun getPositionSeconds() = getPosition() / 1000

    fun isLooping() = looping.value

    /**
     * Integer division truncates: a duration of 60000 ms and a position of 45500 ms give 14.
     */
    fun getRemainingSeconds() = (getDuration() - getPosition()) / 1000

    fun getDuration() = duration.intValue

    /**
     * A zero duration before preparation returns 0 instead of dividing; a position of 30000 out of
     * 60000 gives 0.5, and min caps the result at 1.
     */
    fun getProgress() = when {
        getDuration() == 0 -> 0f
        else -> min(1f, getPosition().toFloat() / getDuration())
    }

    fun isCompleted() = completed.value

    fun isPlaying() = playing.value

    private fun setPosition(value: Int) {
        position.intValue = value
    }

    private fun setCompleted(value: Boolean) {
        completed.value = value
    }

    private fun setLooping(value: Boolean) {
        looping.value = value
    }

    private fun setPlaying(value: Boolean) {
        playing.value = value
    }

    private fun setDuration(value: Int) {
        duration.intValue = value
    }

    fun prepare(url: String, onPrepared: () -> Unit) {
        // Releases the previous player and cancels its tracker before the new one is made.
        stop()
        val mp = MediaPlayer()
        try {
            mp.isLooping = isLooping()
            mp.setDataSource(url)
            mp.prepareAsync()
            // The duration is only known once the player is prepared.
            mp.setOnPreparedListener {
                setDuration(mp.duration)
                setPosition(0)
                startProgressTracker()
                onPrepared()
            }
            // MediaPlayer reports completion only while not looping, so this runs after pause has
            // turned looping off.
            mp.setOnCompletionListener {
                PushLogger.log("AudioPlayerManager 一曲播放完了啦")
                setCompleted(true)
                stop()
            }
        } catch (e: IOException) {
            // A source that can't be set leaves no player behind for a later resume.
            e.printStackTrace()
            mp.release()
            return
        }
        // Assigned only when the data source was set.
        mediaPlayer = mp
    }

    fun play(url: String) {
        // A fresh play loops again, undoing the looping change made by pause.
        setLooping(true)
        prepare(url) {
            setCompleted(false)
            resume()
        }
    }

    fun resume() {
        if (!isPlaying()) {
            if (mediaPlayer != null) {
                mediaPlayer?.start()
                setPlaying(true)
                PushLogger.log("AudioPlayerManager 恢复播放啦")
            }
        }
    }

    fun pause() {
        if (isPlaying()) {
            // With looping off, playback ends at the end of the current pass once resumed.
            setLooping(false)
            mediaPlayer?.isLooping = isLooping()
            mediaPlayer?.pause()
            setPlaying(false)
            PushLogger.log("AudioPlayerManager 暂停播放啦")
        }
    }

    private fun startProgressTracker() {
        viewModelScope.launch {
            while (isActive) {
                // The position is only copied while playing, so a paused track keeps its last
                // value.
                if (isPlaying()) setPosition(mediaPlayer?.currentPosition ?: 0)
                delay(17)
            }
        }.also { playbackJob = it }
    }

    fun stop() {
        mediaPlayer?.also {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        mediaPlayer = null
        setPlaying(false)
        playbackJob?.cancel()
        setDuration(0)
        setPosition(0)
        viewModelScope.launch {
            delay(1000)
            setPosition(0)
        }
        PushLogger.log("AudioPlayerManager 停止播放啦")
    }

    fun togglePlay(url: String) {
        // After completion, stop has cleared the player, so this path starts the url again from
        // the beginning.
        if (mediaPlayer == null && !isPlaying()) {
            play(url)
        } else {
            if (isPlaying()) pause()
            else {
                if (isCompleted()) mediaPlayer?.seekTo(0)
                resume()
            }
        }
    }
}
