/*
 * Declares the Retrofit POST call that fetches the app's config info as an RxJava Observable of a
 * response envelope around ConfigInfo.
 */
package com.cyderix.kaizouba.module.main.api;

import retrofit2.http.POST;

import rx.Observable;

import com.cyderix.kaizouba.module.main.config.ConfigInfo;
import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

public interface ConfigInfoApi {


    /**
     * 请求"我要咨询"地址
     */
    @POST("/Comm/Api/ConfigInfo/Init")
    Observable<ResponseEnvelope<ConfigInfo>> requestConfigInfo();
}
