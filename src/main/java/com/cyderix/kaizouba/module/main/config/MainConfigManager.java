/*
 * Process-wide holder for the last ConfigInfo received. MainPresenter stores it here and
 * HomeFragment reads the tf URL from it. Each getter returns the stored URL, or an empty string
 * when no config or no value is present, so callers need only a blank check and never get null.
 */
package com.cyderix.kaizouba.module.main.config;

import android.text.TextUtils;

import com.cyderix.kaizouba.util.StringUtils;

public class MainConfigManager {

    private static MainConfigManager instance = new MainConfigManager();
    private ConfigInfo configInfo;

    public static MainConfigManager getInstance() {
        return instance;
    }

    private MainConfigManager() {
        // Starts with an empty ConfigInfo, so the getters can be called before any response
        // arrives.
        configInfo = new ConfigInfo();
    }

    /**
     * Accepts null. The getters then return empty strings until a new config is set.
     */
    public void setConfigInfo(ConfigInfo configInfo){
        this.configInfo = configInfo;
    }

    public String getTfUrl() {
        if(configInfo !=null && !TextUtils.isEmpty(configInfo.getTfUrl())){
            return configInfo.getTfUrl();
        }else{
            return "";
        }
    }

    public String getServiceUrl(){
        if(configInfo != null && !StringUtils.isBlank(configInfo.getServiceUrl())){
            return configInfo.getServiceUrl();
        } else {
            return "";
        }
    }

    public String getHelpUrl(){
        if(configInfo !=null && !StringUtils.isBlank(configInfo.getHelpUrl())){
            return configInfo.getHelpUrl();
        } else {
            return "";
        }
    }
}
