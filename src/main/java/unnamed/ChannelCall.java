/*
 * One method call on a channel: the method name and its arguments, read by key from a Map or a
 * JSONObject.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

public final class ChannelCall {
    public final Object arguments;
    public final String method;

    public ChannelCall(Object arguments, String method) {
        this.arguments = arguments;
        this.method = method;
    }

    public Object argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return ((Map) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            return ((JSONObject) arguments).opt(key);
        }
        throw new ClassCastException();
    }
}
