/*
 * Parses an HTTP response into the Response envelope, using the parser's generic type as its data
 * type, and unwraps the data. Any reply whose code is not 200, or whose success flag is false,
 * becomes a ParseException carrying the code and message.
 */
package com.welritra.lovebot.rxhttp.parser;

import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.TypeParser;
import rxhttp.wrapper.utils.Converter;

public class ResponseParser<T> extends TypeParser<T> {
    protected ResponseParser() {
    }

    public ResponseParser(Type type) {
        super(type);
    }

    @Override
    public T onParse(Response response) throws IOException {
        Type mType = ParameterizedTypeImpl.get(com.welritra.lovebot.rxhttp.entity.Response.class, types);//获取泛型类型
        com.welritra.lovebot.rxhttp.entity.Response<T> data = Converter.convert(response, mType);
        T t = data.data;
        if (data.code != 200 || !data.success) {
            Log.i("520it", "=====111=====" + data.code);
            throw new ParseException(String.valueOf(data.code), data.msg, response);
        }

        Log.i("520it", "code==" + data.code);
        // Example: code 200, success true, data null and T is String, so the caller gets msg
        // instead of null.
        if (t == null && types[0] == String.class) {//泛型只有String类型可能没有数据返回
            t = (T) data.msg;
        }
        return t;
    }
}
