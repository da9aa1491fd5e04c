/*
 * Defines what the search screen must offer its presenter: a context, and a way to receive
 * suggestions. The presenter passes null to it after a failed request.
 */
package com.cyderix.kaizouba.module.search.contract;

import com.cyderix.kaizouba.networkrequest.core.ContextProvider;
import com.cyderix.kaizouba.module.search.model.SearchSuggestion;

import java.util.List;

/**
 * mvp contract
 */

public interface SearchContract {

    interface SearchView extends ContextProvider{
        void onSuggestionsLoaded(List<SearchSuggestion> suggestions);
    }
}
