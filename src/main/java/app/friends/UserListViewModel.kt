/*
 * Loads one page of subscribed users per call into the shared items list.
 */
package app.friends

import app.network.NetworkClient
import com.zalrelin.strangerbell.api.UserAPI
import com.zalrelin.strangerbell.data.UserInfo
import screens.PagedViewModel

class UserListViewModel : PagedViewModel<UserInfo>() {
    override suspend fun load() {
        val api = NetworkClient.instance.getRetrofit().create(UserAPI::class.java)
        val resp = api.getSubscribedUsers(page)

        // The start page replaces the list and later pages append; null data adds nothing.
        if (page.isStart()) {
            items.clear()
        }
        items.addAll(resp.data ?: emptyList())
    }
}
