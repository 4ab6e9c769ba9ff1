/*
 * Stand-in for the rxhttp library (not served by any registry): a generic type built at run time
 * for Gson, e.g. BaseResp<List<T>>.
 */
package rxhttp.wrapper.entity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type rawType;
    private final Type[] args;

    private ParameterizedTypeImpl(Type rawType, Type arg) {
        this.rawType = rawType;
        this.args = new Type[]{arg};
    }

    /** Nests the trailing types: get(BaseResp.class, List.class, T) is BaseResp<List<T>>. */
    public static ParameterizedTypeImpl get(Type rawType, Type... types) {
        Type arg = types[types.length - 1];
        for (int i = types.length - 2; i >= 0; i--) arg = new ParameterizedTypeImpl(types[i], arg);
        return new ParameterizedTypeImpl(rawType, arg);
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ParameterizedType && ((ParameterizedType) o).getOwnerType() == null
                && rawType.equals(((ParameterizedType) o).getRawType())
                && Arrays.equals(args, ((ParameterizedType) o).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(args) ^ rawType.hashCode();
    }
}
