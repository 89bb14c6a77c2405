// Stand-in for rxhttp.wrapper.parse.TypeParser (rxhttp library): base of a parser that turns an
// okhttp Response into T; `types` holds the type arguments (from the constructor, or from the
// generic superclass of an anonymous subclass).
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class TypeParser<T> {
    protected Type[] types;

    protected TypeParser() {
        types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
    }

    public TypeParser(Type... types) {
        this.types = types;
    }

    public abstract T onParse(Response response) throws IOException;
}
