package unnamed;

import org.json.JSONObject;

public final class JsonWrap {
    private JsonWrap() {
    }

    /** Turns maps, collections and arrays into JSON values and null into JSONObject.NULL. */
    public static Object wrap(Object value) {
        return JSONObject.wrap(value);
    }
}
