package unnamed;

import android.app.Activity;

public final class ActivityHolder {
    public ActivityListener listener;
    public final Activity activity;
    public final ActivityCallbacks callbacks;

    public ActivityHolder(Activity activity, PluginRegistrar registrar, ActivityCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }
}
