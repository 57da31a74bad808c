/*
 * Shows one voice record. It loads the record from the server, plays its audio and keeps the
 * record current as it is edited, liked, collected or deleted. The record and the open edit sheet
 * are held in Compose state, and the properties read and write that state. A subscription to
 * VoiceEditSuccess replaces the record when a matching id arrives, and loading starts straight
 * after that subscription is set up. When the view model is cleared, playback stops and the record
 * is dropped.
 */
package app.analysis.ui

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.events.EventBus
import app.navigation2.NavigationController
import app.network.NetworkClient
import com.zalrelin.strangerbell.api.AudioAPI
import com.zalrelin.strangerbell.api.IdRequestParams
import com.zalrelin.strangerbell.data.XMVoiceRecord
import com.zalrelin.strangerbell.manager.AppDataManager
import com.zalrelin.strangerbell.manager.AudioPlayerManager
import kotlinx.coroutines.launch
import screens.BaseViewModel
import screens.LoadStatus

class VoiceDetailViewModel(
    val voiceRecordId: String,
    val type: VoiceSourceType
) : BaseViewModel() {
    private val recordState = mutableStateOf<XMVoiceRecord?>(null)
    /**
     * The source type picks the player: player records use sharedInstance and alarm records use
     * instance, so release and playback act only on that one.
     */
    val playerManager = when (type) {
        VoiceSourceType.player -> AudioPlayerManager.sharedInstance
        VoiceSourceType.alarm -> AudioPlayerManager.instance
    }
    private val editState = mutableStateOf<XMVoiceRecord?>(null)

    init {
        // Keep the shown record in sync with edits made elsewhere
        viewModelScope.launch {
            EventBus.subscribe<XMVoiceRecord>("VoiceEditSuccess")
                .collect {
                    if (it.id == voiceRecordId) {
                        record = it
                    }
                }
        }

        // Loading is set before the request starts; loadRecord sets ok when its request returns,
        // even if no data came back.
        status = LoadStatus.loading
        loadRecord()
    }

    var editRecord: XMVoiceRecord?
        get() = editState.value
        set(value) {
            editState.value = value
        }

    var record: XMVoiceRecord?
        get() = recordState.value
        set(value) {
            recordState.value = value
        }

    private fun release() {
        playerManager.stop()
        record = null
        // Only alarm records clear the manager-wide voiceRecord, because instance is the player
        // they use.
        if (type == VoiceSourceType.alarm) {
            AudioPlayerManager.voiceRecord = null
        }
    }

    override fun onCleared() {
        super.onCleared()
        release()
    }

    fun loadRecord() {
        viewModelScope.launch {
            val api = NetworkClient.retrofit.create(AudioAPI::class.java)
            val response = api.getAudioDetail(IdRequestParams(voiceRecordId))
            response.data?.let { record ->
                this@VoiceDetailViewModel.record = record

                // When an alarm record is opened, the shared player is stopped so two players do
                // not play at the same time.
                if (type == VoiceSourceType.alarm &&
                    AudioPlayerManager.sharedInstance.isPlaying()
                ) {
                    AudioPlayerManager.sharedInstance.stop()
                }

                // Playback starts only if this player is idle, so audio that is already playing is
                // not restarted.
                if (playerManager.isPlaying().not()) {
                    playerManager.play(record.url)
                }
            }

            status = LoadStatus.ok
        }
    }

    fun refreshAudioInfo() {
        // This runs in the app-wide scope, so the request still completes after this view model is
        // cleared.
        AppDataManager.instance.viewModelScope.launch {
            val api = NetworkClient.retrofit.create(AudioAPI::class.java)
            api.completeAudio(IdRequestParams(voiceRecordId))
        }
    }

    /**
     * Closes the edit sheet; a record handed back from it is saved on the server and sent as
     * VoiceEditSuccess, which updates this screen and the lists.
     */
    fun edit(edited: XMVoiceRecord?) {
        editRecord = null
        if (edited != null) AppDataManager.instance.viewModelScope.launch { saveVoiceRecord(edited) }
    }

    /** Deletes the record on the server, tells the lists (VoiceDeleteSuccess) and closes the detail. */
    fun delete() {
        val record = record ?: return
        editRecord = null
        viewModelScope.launch {
            val api = NetworkClient.retrofit.create(AudioAPI::class.java)
            if (api.deleteAudio(IdRequestParams(record.id)).isSuccess) {
                EventBus.get("VoiceDeleteSuccess").emit(record)
                // The detail closes only after the server reports the delete succeeded; on failure
                // the screen stays open.
                NavigationController.popStack()
            }
        }
    }

    suspend fun toggleLike() {
        var record = record ?: return
        record = record.copy()

        status = LoadStatus.loading
        val api = NetworkClient.retrofit.create(AudioAPI::class.java)

        val response = api.likeAudio(IdRequestParams(record.id))
        // The status returns to ok before success is checked, so a failed request still ends the
        // loading state.
        status = LoadStatus.ok
        response.isSuccess.takeIf { it }?.apply {
            // The flip is based on the record taken before the request. For example, is_liked true
            // with like_count 5 becomes false with 4.
            this@VoiceDetailViewModel.record = record.copy(
                is_liked = !record.is_liked,
                like_count = record.like_count + (if (record.is_liked) -1 else 1)
            )
        }
    }

    suspend fun toggleCollection() {
        var record = record ?: return
        record = record.copy()

        status = LoadStatus.loading
        val api = NetworkClient.retrofit.create(AudioAPI::class.java)

        val response = api.addToCollection(IdRequestParams(record.id))
        status = LoadStatus.ok
        if (response.isSuccess) {
            // This works the same way as the like toggle. For example, is_collectioned false with
            // collection_count 0 becomes true with 1.
            this@VoiceDetailViewModel.record = record.copy(
                is_collectioned = !record.is_collectioned,
                collection_count = record.collection_count + (if (record.is_collectioned) -1 else 1)
            )
        }
    }
}
