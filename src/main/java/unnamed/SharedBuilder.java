/*
 * Kind 7 builds AES-SIV keys and kind 16 HMAC keys from the fields set on it; made with a context
 * and a configuration, it is the context component of kind 26.
 */
package unnamed;

import android.content.Context;

public final class SharedBuilder implements ContextComponent {
    public final int kind;
    public final Context context;
    public final ComponentConfig config;
    public ValueHolder keyBytes;
    public Integer idRequirement;
    public Object parameters;

    public SharedBuilder(int kind) {
        this.kind = kind;
        this.context = null;
        this.config = null;
    }

    public SharedBuilder(Context context, ComponentConfig config) {
        this.kind = 26;
        this.context = context;
        this.config = config;
    }

    public AesSivKeyObject buildAesSivKey() {
        return new AesSivKeyObject((AesSivParams) parameters, keyBytes, idRequirement);
    }

    public HmacKeyObject buildHmacKey() {
        return new HmacKeyObject((HmacParams) parameters, keyBytes, idRequirement);
    }
}
