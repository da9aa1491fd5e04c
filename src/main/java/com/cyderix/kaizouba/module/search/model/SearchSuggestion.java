/*
 * Holds one suggestion row, read by Gson from the JSON keys showname and url. It has no setters,
 * so its values come only from deserialization.
 */
package com.cyderix.kaizouba.module.search.model;

import com.google.gson.annotations.SerializedName;

/**
 * Models a search suggestion item.
 */

public class SearchSuggestion {

    @SerializedName("showname")
    private String showName;

    @SerializedName("url")
    private String url;

    public String getShowName() {
        return showName;
    }

    public String getUrl() {
        return url;
    }
}
