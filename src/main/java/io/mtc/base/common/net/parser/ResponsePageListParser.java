/*
 * Parses a BaseResp wrapping a PageResp of the element type and returns the page object.
 */
package io.mtc.base.common.net.parser;

import io.mtc.base.common.entity.BaseResp;
import io.mtc.base.common.entity.PageResp;

import java.io.IOException;

import okhttp3.Response;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;

public class ResponsePageListParser<T> extends AbstractParser<PageResp<T>> {

    protected ResponsePageListParser() {
        super();
    }

    public ResponsePageListParser(Class<T> type) {
        super(type);
    }

    @Override
    public PageResp<T> onParse(Response response) throws IOException {
        // The converter receives the type BaseResp<PageResp<mType>>.
        BaseResp<PageResp<T>> resp = (BaseResp<PageResp<T>>) convert(response, ParameterizedTypeImpl.get(BaseResp.class, PageResp.class, mType));
        PageResp<T> data = resp.getData();
        // Unlike the list parser, a missing data field is an error here, so a null page that
        // arrives with code 0 still throws ParseException with code "0".
        if (resp.getCode() != 0 || data == null) {
            throw new ParseException(String.valueOf(resp.getCode()), resp.getMessage(), response);
        }
        return data;
    }
}
