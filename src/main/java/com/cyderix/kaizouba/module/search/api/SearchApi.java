/*
 * Declares one form-encoded POST that sends a brand keyword as the BrandName field and returns an
 * envelope of suggestion rows as an Rx Observable.
 */
package com.cyderix.kaizouba.module.search.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;
import com.cyderix.kaizouba.module.search.model.SearchSuggestion;

/**
 * api
 */

public interface SearchApi {

    @FormUrlEncoded
    @POST("/Comm/Api/Car/CarBrandSmartSearch")
    Observable<ResponseEnvelope<List<SearchSuggestion>>> smartSearch(@Field("BrandName") String keyword);
}
