/*
 * Declares the Retrofit form-encoded POST that asks for dynamic tag config. All tag ids travel in
 * the single TagIds form field, and the reply is an envelope around a list of Tag.
 */
package com.cyderix.kaizouba.module.main.api;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import com.cyderix.kaizouba.module.main.config.Tag;
import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

public interface DynamicConfigApi {


    /**
     * 请求动态配置标签
     */

    @FormUrlEncoded
    @POST("/App/Api/Config/Dynamic")
    Observable<ResponseEnvelope<List<Tag>>> requestDynamicConfig(@Field("TagIds") String tagIds);
}
