/*
 * Retrofit converter factory that turns request parameters into JSON bodies and response bodies
 * into the declared return type, using the one Gson passed at creation. The response side defers
 * to GsonResponseBodyConverter, which falls back to ResponseEnvelope when parsing to the declared
 * type fails. createDefault uses a Gson with default settings.
 */
package com.cyderix.kaizouba.networkrequest.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * <p/>
 * Description: 自定义GsonConverterFactory
 */
public class GsonConverterFactory extends Converter.Factory {

    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        // Rejects null right away, so both converter methods can rely on gson.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Looks up the adapter once per declared parameter type when Retrofit asks for a
        // converter, not once per call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Annotations are ignored and the type is passed on as is; the Object type argument only
        // satisfies the generic signature.
        return new GsonResponseBodyConverter<Object>(gson, type);
    }

}
