/*
 * Gson model whose two strings come from the JSON keys "back" and "forward"; either is null when
 * its key is absent.
 */
package com.cyderix.kaizouba.networkrequest.data;

import com.google.gson.annotations.SerializedName;

public class H5OwnerLoanTargetModel {

    @SerializedName("back")
    private String mTargetBack;
    @SerializedName("forward")
    private String mTargetForward;

    public String getTargetBack() {
        return mTargetBack;
    }

    public String getTargetForward() {
        return mTargetForward;
    }
}
