/*
 * Retrofit declaration of the token endpoint: a multipart POST whose parts come from the map,
 * returning the parsed Token as an RxJava Observable.
 */
package com.cyderix.kaizouba.networkrequest.model;

import com.cyderix.kaizouba.networkrequest.data.Token;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

public interface TokenService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL.
     */
    @Multipart
    @POST("/issuer/Issuer")
    Observable<Token> postToken(@PartMap Map<String, RequestBody> params);

}
