/*
 * Callbacks a portal screen implements. LoginPresenter calls onServerError, onFailure, onError,
 * onTokenReceived and onProfileReceived. Most of the remaining methods come in pairs, a received
 * result and a failure message for one kind of content. The favourite callbacks also take a list
 * row holder with a position or with stream and category ids.
 */
package iptv.player.core.view.contract;

import com.cydarex.smartersv4plus.model.callback.StalkerGetAdCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetAllChannelsCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetGenresCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetSeriesCategoriesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetVODByCatCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerGetVodCategoriesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerLiveFavIdsCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerProfilesCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerSetLiveFavCallback;
import com.cydarex.smartersv4plus.model.callback.StalkerTokenCallback;
import com.cydarex.smartersv4plus.view.adapter.LiveAllDataRightSideAdapter;
import com.cydarex.smartersv4plus.view.adapter.SeriesAllDataRightSideAdapter;
import com.cydarex.smartersv4plus.view.adapter.VodAllDataRightSideAdapter;

/** Results of the portal (middleware) requests, handed back on the main thread. */
public interface StalkerViewCallbacks {

    /**
     * LoginPresenter passes the portal's own error text, or an empty string when the reply could
     * not be read or mapped.
     */
    void onError(String message);

    /**
     * Gets "No server address" when none is set, or the text of the exception of a failed request.
     */
    void onServerError(String message);

    /**
     * The HTTP status of a reply whose code is not 200.
     */
    void onFailure(int code);

    /**
     * Gets the whole handshake reply mapped by Gson.
     */
    void onTokenReceived(StalkerTokenCallback stalkerTokenCallback);

    /**
     * Gets the whole get_profile reply mapped by Gson.
     */
    void onProfileReceived(StalkerProfilesCallback stalkerProfilesCallback);

    void onVodCategoriesReceived(StalkerGetVodCategoriesCallback callback);

    void onVodCategoriesFailed(String message);

    void onVodByCategoryReceived(StalkerGetVODByCatCallback callback);

    void onVodByCategoryFailed(String message);

    void onSeriesCategoriesReceived(StalkerGetSeriesCategoriesCallback callback);

    void onSeriesCategoriesFailed(String message);

    void onAllChannelsReceived(StalkerGetAllChannelsCallback callback);

    void onAllChannelsFailed(String message);

    void onGenresReceived(StalkerGetGenresCallback callback);

    void onGenresFailed(String message);

    void onLiveFavIdsReceived(StalkerLiveFavIdsCallback callback);

    /**
     * The holder and ids go with the result.
     */
    void onLiveFavouriteSet(StalkerSetLiveFavCallback callback, LiveAllDataRightSideAdapter.ViewHolder holder, String streamId, String categoryId);

    void onSeriesFavouriteSet(StalkerSetLiveFavCallback callback, SeriesAllDataRightSideAdapter.ViewHolder holder, int position);

    void onSeriesFavouriteUpdated(SeriesAllDataRightSideAdapter.ViewHolder holder, int position);

    void onVodFavouriteSet(StalkerSetLiveFavCallback callback, VodAllDataRightSideAdapter.ViewHolder holder, int position);

    void onVodFavouriteUpdated(VodAllDataRightSideAdapter.ViewHolder holder, int position);

    void onAdReceived(StalkerGetAdCallback callback, int id);

    void onAdFailed(String message);
}
