/*
 * Gson model for one dynamic-config tag, mapping the JSON keys TagId and LikeUrl. TagManager looks
 * tags up by id.
 */
package com.cyderix.kaizouba.module.main.config;

import com.google.gson.annotations.SerializedName;

public class Tag {

    @SerializedName("TagId")
    private int tagId;
    @SerializedName("LikeUrl")
    private String likeUrl;

    public int getTagId() {
        return tagId;
    }


    public String getLikeUrl() {
        return likeUrl;
    }
}
