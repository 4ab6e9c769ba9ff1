/*
 * Parses a BaseResp wrapping a single value of mType, puts a default in place when data is absent
 * and throws ParseException on a nonzero code.
 */
package io.mtc.base.common.net.parser;

import io.mtc.base.common.entity.BaseResp;

import java.io.IOException;

import okhttp3.Response;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;

public class ResponseParser<T> extends AbstractParser<T> {

    protected ResponseParser() {
        super();
    }

    public ResponseParser(Class<T> type) {
        super(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T onParse(Response response) throws IOException {
        BaseResp<T> resp = (BaseResp<T>) convert(response, ParameterizedTypeImpl.get(BaseResp.class, mType));
        T data = resp.getData();
        // For String results a missing data field becomes the literal "success", so callers get a
        // non-null value, while other types get an instance from instanceData.
        if (data == null && mType == String.class) {
            data = (T) "success";
        } else {
            if (data == null) {//未返回data字段，或data字段为null
                data = resp.instanceData(mType);//创建data泛型的实例
            }
        }
        if (resp.getCode() != 0) {
            throw new ParseException(String.valueOf(resp.getCode()), resp.getMessage(), response);
        }
        return data;
    }
}
