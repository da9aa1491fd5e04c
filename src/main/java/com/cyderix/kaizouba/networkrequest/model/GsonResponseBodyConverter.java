/*
 * Parses a whole response body to the requested type through JsonUtils. When that gives null, it
 * parses the same text as a raw ResponseEnvelope, so a server error wrapper in the common shape
 * can still reach the caller.
 */
package com.cyderix.kaizouba.networkrequest.model;

import com.google.gson.Gson;
import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;
import com.cyderix.kaizouba.util.JsonUtils;
import com.cyderix.kaizouba.util.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T t = null;
        if (value != null) {
            // string() reads the whole body into memory, and the body can only be read once, so
            // the text is kept for the fallback parse.
            String json = value.string();
            t = JsonUtils.fromJson(json, type);

            // 按目标类型解析失败时，退回为通用响应结构
            if (t == null) {
                Logger.log("GsonResponseBodyConverter", "                 t == null");
                // The cast is unchecked and erased, so a mismatch shows up only where the caller
                // uses the value as T. This parse uses a new default Gson, not the factory's.
                t = (T) new Gson().fromJson(json, ResponseEnvelope.class);
            }
        }

        return t;
    }
}
