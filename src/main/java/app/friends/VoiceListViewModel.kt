package app.friends

import com.zalrelin.strangerbell.api.AudioAPI
import screens.PagedViewModel
import app.network.NetworkClient

class VoiceListViewModel : PagedViewModel() {
    override suspend fun loadAction() {
        NetworkClient.retrofit.create(AudioAPI::class.java).getCollectionList(getPage()).let {
            // The first page replaces the list and later pages append to it. Null data appends
            // nothing.
            if (getPage().isStart) {
                items.clear()
            }
            items.addAll(it.data ?: emptyList())
        }
    }
}
