/*
 * Runs keyword searches for an attached search view and forwards the results to it. Each search
 * cancels the request still held in the request field, builds a fresh subscriber around
 * SearchCallback and hands it to the repository. attach must come before search, because the new
 * subscriber takes the view's context.
 */
package com.cyderix.kaizouba.module.search.presenter;

import com.cyderix.kaizouba.networkrequest.core.SubscriptionPresenter;
import com.cyderix.kaizouba.networkrequest.subscriber.HttpSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;
import com.cyderix.kaizouba.module.search.contract.SearchContract;
import com.cyderix.kaizouba.module.search.model.SearchSuggestion;
import com.cyderix.kaizouba.module.search.api.SearchRepository;

import java.util.List;

/**
 * mvp presenter
 */

public class SearchPresenter extends SubscriptionPresenter<SearchContract.SearchView>{

    private HttpSubscriber request;

    private void createRequest() {
        request = new HttpSubscriber<>(new SearchCallback(), getProvider().getContext());
    }

    public void cancel(){
        if(request!=null){
            request.unsubscribeRequest();
        }
    }
    /**
     * Unsubscribes the previous request, so only the latest keyword's suggestions arrive.
     */
    public void search(String keyword){
        cancel();
        createRequest();
        SearchRepository.getInstance().fetchSuggestions(request,keyword);
    }

    private class SearchCallback implements ResultCallback<List<SearchSuggestion>>{

        @Override
        public void onComplete() {

        }

        @Override
        public void onFailure(String code, String msg) {
            // A failure passes null, and the screen's adapter turns null into an empty list.
            getProvider().onSuggestionsLoaded(null);
        }

        @Override
        public void onNext(List<SearchSuggestion> suggestions) {
            // A null result is dropped, so the rows already shown stay in place.
            if(suggestions!=null){
                getProvider().onSuggestionsLoaded(suggestions);
            }
        }
    }
}
