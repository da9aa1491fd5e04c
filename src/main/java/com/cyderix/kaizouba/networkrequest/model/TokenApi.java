/*
 * Singleton client for the token endpoint. fetchToken posts client credentials as multipart form
 * parts and, as each Token arrives, stores it in TokenManager before passing it on.
 */
package com.cyderix.kaizouba.networkrequest.model;

import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class TokenApi extends BaseApiClient<TokenService> {
    private static TokenApi INSTANCE;

    static {
        // Created eagerly in the static initialiser, so getInstance needs no locking and never
        // returns null.
        INSTANCE = new TokenApi();
    }

    private TokenApi() {
        // Uses the plain client, so fetching a token never needs an existing token.
        super(MODE_DEFAULT);
    }

    public static TokenApi getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a cold Observable, so nothing is sent and nothing is stored until it is subscribed.
     * The grant_type value selects the OAuth 2.0 client-credentials flow.
     */
    public Observable fetchToken(String client_id, String client_secret) {
        Map<String , RequestBody > params = new HashMap<>();
        params.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), client_id));
        params.put("client_secret", RequestBody.create(MediaType.parse("multipart/form-data"), client_secret));
        params.put("scope", RequestBody.create(MediaType.parse("multipart/form-data"), "http://localhost/"));
        params.put("grant_type", RequestBody.create(MediaType.parse("multipart/form-data"), "client_credentials"));

        return api.postToken(params).map(new Func1<Token, Token>(){
            @Override
            public Token call(Token token) {
                // Saves as a side effect inside the stream, so any subscriber of fetchToken
                // updates the stored token even without a follow-up handler.
                TokenManager.getInstance().setToken(token);
                return token;
            }
        });
    }

}
