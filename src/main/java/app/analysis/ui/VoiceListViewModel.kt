package app.analysis.ui

import androidx.lifecycle.viewModelScope
import app.events.EventBus
import app.network.NetworkClient
import com.zalrelin.strangerbell.api.AudioAPI
import com.zalrelin.strangerbell.data.XMVoiceRecord
import com.zalrelin.strangerbell.manager.AppContext
import kotlinx.coroutines.launch
import screens.PagedViewModel

class VoiceListViewModel : PagedViewModel<XMVoiceRecord>() {
    init {
        viewModelScope.launch {
            launch {
                // A publish event carries no record, so the whole list is reloaded, and the user's
                // record count (which picks the empty state) with it.
                EventBus.subscribe<Unit>("VoicePublishSuccess").collect {
                    refresh()
                    AppContext.instance.refreshUserInfo()
                }
            }

            launch {
                // Replace the edited record in place, if it is in the list
                EventBus.subscribe<XMVoiceRecord>("VoiceEditSuccess").collect { edited ->
                    var index = -1
                    for ((idx, r) in items.withIndex()) {
                        if (edited.id == r.id) {
                            index = idx
                            break
                        }
                    }
                    if (index != -1) {
                        items[index] = edited
                    }
                }
            }

            launch {
                // Deletion matches by id; a record not in the loaded pages is ignored.
                EventBus.subscribe<XMVoiceRecord>("VoiceDeleteSuccess").collect { record ->
                    items.removeIf { it.id == record.id }
                }
            }
        }
    }

    override suspend fun load() {
        val api = NetworkClient.retrofit.create(AudioAPI::class.java)
        val response = api.getAllAudio(page)
        // Loading the first page replaces the current items
        if (page.isStart()) {
            items.clear()
        }
        // A null data field adds nothing; on the first page this leaves the list empty.
        items.addAll(response.data ?: emptyList())
    }
}
