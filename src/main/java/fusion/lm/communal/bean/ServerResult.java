/*
 * Wraps one value and reports the class bound to its type parameter.
 */
package fusion.lm.communal.bean;

import java.lang.reflect.ParameterizedType;

@Deprecated
public abstract class ServerResult<Result> {
    Result value;

    /**
     * 获取该实体类对应服务器端的返回类型
     */
    public Class getResponseClassType() {
        // Needs a direct subclass that fixes Result: extends ServerResult<Foo> yields Foo.class.
        return (Class) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Result getValue() {
        return value;
    }

    public void setValue(Result value) {
        this.value = value;
    }
}
