/*
 * Parses a response whose body is a BaseResp wrapping a list of the element type, and returns that
 * list unless the code is nonzero.
 */
package io.mtc.base.common.net.parser;

import io.mtc.base.common.entity.BaseResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;

public class ResponseListParser<T> extends AbstractParser<List<T>> {

    protected ResponseListParser() {
        super();
    }

    public ResponseListParser(Class<T> type) {
        super(type);
    }

    @Override
    public List<T> onParse(Response response) throws IOException {
        // The converter receives the type BaseResp<List<mType>>, so the element class reaches the
        // JSON mapping.
        BaseResp<List<T>> resp = (BaseResp<List<T>>) convert(response, ParameterizedTypeImpl.get(BaseResp.class, List.class, mType));
        List<T> data = resp.getData();
        if (data == null) {//未返回data字段，或data字段为null
            data = new ArrayList<>();//List类型的默认值为[]，即空集合，并非null
        }
        // This check runs after the null substitution, so data is returned only when the code is
        // 0, and any other code becomes a ParseException carrying the code as a string and the
        // server message.
        if (resp.getCode() != 0) {
            throw new ParseException(String.valueOf(resp.getCode()), resp.getMessage(), response);
        }
        return data;
    }
}
