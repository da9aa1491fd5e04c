/*
 * Builds absolute request URLs by prefixing ApiConfig.baseUrl, and renders an instance (or
 * subclass) as JSON without the URL.
 */
package com.cyderix.kaizouba.networkrequest.core;

import com.cyderix.kaizouba.config.ApiConfig;
import com.google.gson.Gson;

public class ApiUrl {

    /**
     * Marked transient so Gson's toJson in toString leaves it out. It stays null when the
     * no-argument constructor is used.
     */
    protected transient String url = null;

    public ApiUrl() {

    }

    public ApiUrl(String relativeUrl) {
        // Plain concatenation with no separator added, so the slash must come from one side.
        this.url = ApiConfig.baseUrl + relativeUrl;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
