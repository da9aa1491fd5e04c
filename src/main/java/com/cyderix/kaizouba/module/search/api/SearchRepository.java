/*
 * Offers one shared client for the suggestion call. getSuggestions builds the Observable from the
 * API, and fetchSuggestions subscribes a caller's subscriber to it.
 */
package com.cyderix.kaizouba.module.search.api;

import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;
import com.cyderix.kaizouba.module.search.model.SearchSuggestion;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * api client
 */

public class SearchRepository extends BaseApiClient<SearchApi> {

    private static SearchRepository instance=new SearchRepository();


    protected SearchRepository() {
        super(MODE_WITH_TOKEN);
    }


    public static SearchRepository getInstance(){
        return instance;
    }

    public Observable getSuggestions(String brandName) {
        // Passes the raw call through transform, then maps each envelope with a ResultUnwrapper.
        // The return type is a raw Observable, and fetchSuggestions subscribes a Subscriber of
        // List<SearchSuggestion> to it.
        return transform(api.smartSearch(brandName))
                .map(new ResultUnwrapper<List<SearchSuggestion>>());
    }
    public void fetchSuggestions(Subscriber<List<SearchSuggestion>> subscriber, String brandName) {
        subscribe(getSuggestions(brandName),subscriber);
    }

}
