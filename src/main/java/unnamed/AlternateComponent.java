package unnamed;

import android.content.Context;

/** A context component holding what it was made with. */
public final class AlternateComponent implements ContextComponent {
    public final Context context;
    public final ComponentConfig config;

    public AlternateComponent(Context context, ComponentConfig config) {
        this.context = context;
        this.config = config;
    }
}
