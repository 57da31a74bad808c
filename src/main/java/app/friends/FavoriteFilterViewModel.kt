/*
 * Holds the chosen favorite filter in Compose state, starting at favorite.
 */
package app.friends

import androidx.compose.runtime.mutableStateOf
import screens.BaseViewModel

class FavoriteFilterViewModel : BaseViewModel() {
    /**
     * Compose state, so readers recompose after setFavorite changes it.
     */
    private val favoriteState = mutableStateOf(FavoriteFilter.favorite)

    fun getFavorite(): FavoriteFilter {
        return favoriteState.value
    }

    fun setFavorite(favorite: FavoriteFilter) {
        favoriteState.value = favorite
    }
}
