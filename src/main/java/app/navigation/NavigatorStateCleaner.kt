package app.navigation

import disposal.StateDisposer

import navigator.Navigator

import state.StateStore

object NavigatorStateCleaner {

    private val stateStore = StateStore<Any, StateStore<Any, Any>>()

    fun clearState(navigator: Navigator) {
        // A missing key or an empty store leaves nothing to dispose and returns normally.
        stateStore.remove(navigator.navigationKey)?.entries?.firstOrNull()?.let { (_, value) ->
            StateDisposer.dispose(value)
            // Clearing stops with a NullPointerException after the first stored value.
            throw NullPointerException()
        }
    }

}
