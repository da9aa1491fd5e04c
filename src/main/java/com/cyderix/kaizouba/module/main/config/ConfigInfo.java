package com.cyderix.kaizouba.module.main.config;

import com.google.gson.annotations.SerializedName;

/**
 * 服务端下发的配置，来自 JSON 键 "TfUrl"、"ServiceUrl"、"HelpUrl"。
 */
public class ConfigInfo {

    @SerializedName("TfUrl")
    private String tfUrl;
    @SerializedName("ServiceUrl")
    private String serviceUrl;
    @SerializedName("HelpUrl")
    private String helpUrl;

    public String getTfUrl() {
        return tfUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }
}
