/*
 * Base for Retrofit clients. A subclass names its service interface as the type argument, and the
 * constructor builds an OkHttp client for the mode, then a Retrofit with the custom Gson
 * converter, the RxJava call adapter and ApiConfig.baseUrl, and creates the service in api.
 * Responses wrapped in ResponseEnvelope are meant to be unwrapped by ResultUnwrapper, which turns
 * a missing head or a non-success status into ApiException. subscribe and transform route streams
 * through NetworkTransformers.
 */
package com.cyderix.kaizouba.networkrequest.model;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.config.ApiConfig;
import com.cyderix.kaizouba.config.ResultCode;
import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;
import com.cyderix.kaizouba.util.HttpClientFactory;
import com.cyderix.kaizouba.util.NetworkTransformers;
import com.cyderix.kaizouba.util.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * <p/>
 * Description: 基础业务逻辑类
 */
public class BaseApiClient<T> {

    public static int MODE_DEFAULT = 0;
    public static int MODE_WITH_TOKEN = 1;
    protected Retrofit retrofit;
    protected T api;

    /**
     * Any mode other than MODE_WITH_TOKEN gets the plain client builder.
     */
    protected BaseApiClient(int mode) {
        OkHttpClient.Builder builder = null;
        // 根据mode,创建不同的OkHttpClient
        if(mode == MODE_WITH_TOKEN){
            builder = HttpClientFactory.createAuthClientBuilder();
        }else{
            builder= HttpClientFactory.createClientBuilder();
        }

        OkHttpClient client = builder.build();

        retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ApiConfig.baseUrl)
                .build();

        // Runs inside the base constructor, before subclass fields are initialised;
        // getServiceClass uses only getClass, so it does not depend on them.
        api = retrofit.create(getServiceClass());
    }

    public Observable transform(Observable observable) {
        return NetworkTransformers.refreshTokenIfNeeded(observable);
    }

    /**
     * This method-level T shadows the class's service type parameter; it is the stream's element
     * type.
     */
    protected <T> void subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.compose(NetworkTransformers.getTransformer()).subscribe(subscriber);
    }

    /**
     * 子类声明的服务接口类型
     */
    @SuppressWarnings("unchecked")
    public Class<T> getServiceClass() {
        // Needs the concrete class to extend BaseApiClient directly with a concrete argument, as
        // TokenApi extends BaseApiClient<TokenService> does. Otherwise the cast to
        // ParameterizedType or to Class throws at construction.
        Type t = this.getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) t;
        return (Class<T>) pt.getActualTypeArguments()[0];
    }


    public static class ResultUnwrapper<T> implements Func1<ResponseEnvelope<T>, T> {


        @Override
        public T call(ResponseEnvelope<T> envelope) {
            // Whatever text is passed with ResultCode.ERROR, ApiException swaps it for the
            // network-connection string.
            if (null == envelope) {
                throw new ApiException(ResultCode.ERROR.getCode(), AppApplication.getContext().getString(R.string.err_timeout));
            }

            if (null == envelope.getHead()) {
                throw new ApiException(ResultCode.ERROR.getCode(), AppApplication.getContext().getString(R.string.err_timeout));
            }

            // A null or empty status code counts as success, and the body is returned unchecked,
            // possibly null.
            if (!StringUtils.isEmptyString(envelope.getHead().getStatusCode())) {
                if (!envelope.getHead().getStatusCode().equals(ResultCode.SUCCESS.toString())) {
                    // parseInt throws NumberFormatException for a non-numeric code, so that case
                    // surfaces as a different exception type.
                    throw new ApiException(Integer.parseInt(envelope.getHead().getStatusCode()), envelope.getHead().getMessage());
                }

            }

            return envelope.getBody();
        }

    }

}
