/*
 * Stand-in for the Flutter engine's renderer (a renderer, not rebuilt here): it keeps the
 * listeners told when it starts and stops showing frames; c removes one.
 */
package io.flutter.embedding.engine.renderer;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.RendererDisplayListener;

public class e {
    public final CopyOnWriteArrayList<RendererDisplayListener> listeners = new CopyOnWriteArrayList<>();

    public void c(RendererDisplayListener listener) {
        listeners.remove(listener);
    }
}
