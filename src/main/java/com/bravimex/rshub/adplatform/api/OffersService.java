package com.bravimex.rshub.adplatform.api;

import com.bravimex.rshub.adplatform.data.AppFeedData;

/**
 * Interface to load ads data from the server.
 */
public interface OffersService {
    void cancelRequests();

    /**
     * The outcome reaches callback's onSuccess or onError instead of being returned.
     */
    void requestOffers(AdRequest adReq, FeedCallback<AppFeedData> callback);
    
}
