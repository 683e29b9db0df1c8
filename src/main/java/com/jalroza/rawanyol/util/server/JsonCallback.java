/*
 * Converts an OkGo response body into T by reading T from the subclass's generic superclass, so it
 * works only through a subclass that fixes T to a parameterized type. Bodies whose raw type is not
 * GeneralResponse are parsed as they are. GeneralResponse<Void> is read as a SimpleResponse and
 * converted. Any other GeneralResponse is returned only when its code is 0; other codes become an
 * IllegalStateException.
 */
package com.jalroza.rawanyol.util.server;

import com.alibaba.fastjson.JSONReader;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private static final String TAG = "JsonCallback";

    @Override
    public T convertResponse(Response response) throws Throwable {

        // The runtime class must extend JsonCallback directly with a type argument; otherwise the
        // cast to ParameterizedType fails.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

        // T must itself be generic, e.g. GeneralResponse<User>; a plain class such as String is
        // rejected here.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("Missing Generitc Type <T>");
        }
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type rawType = parameterizedType.getRawType();
        // For GeneralResponse<User> this is User; it is used only to detect Void.
        Type typeArg = parameterizedType.getActualTypeArguments()[0];
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        // Each branch below closes the response once parsing is done.
        JSONReader reader = new JSONReader(responseBody.charStream());
        if (rawType != GeneralResponse.class) {
            // non-standard body
            T data = Convert.fromJson(reader, type);
            response.close();
            return data;
        }
        if (typeArg == Void.class) {
            // no data returned
            SimpleResponse simpleResponse = Convert.fromJson(reader, SimpleResponse.class);
            response.close();
            return (T) simpleResponse.toGeneralResponse();
        }

        {
            GeneralResponse<T> generalResponse = Convert.fromJson(reader, type);
            response.close();
            int code = generalResponse.code;
            // Code 0 is success. 400 and 300 get fixed messages, and any other code carries the
            // server text, e.g. code 500 with message "x" gives "Code: 500, message: x".
            if (code == 0) {
                return (T) generalResponse;
            }
            if (code == 400) {
                throw new IllegalStateException("Bad Request");
            } else if (code == 300) {
                throw new IllegalStateException("Auth Failed");
            } else {
                throw new IllegalStateException("Code: " + code + ", message: " + generalResponse.message);
            }
        }
    }
}
