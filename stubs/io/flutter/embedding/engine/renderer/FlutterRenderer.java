/*
 * Stand-in for the Flutter engine's renderer (a renderer, not rebuilt here): it keeps the
 * listeners told when it starts and stops showing frames.
 */
package io.flutter.embedding.engine.renderer;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.RendererDisplayListener;

public class FlutterRenderer {
    public final CopyOnWriteArrayList<RendererDisplayListener> listeners = new CopyOnWriteArrayList<>();

    public void removeIsDisplayingFlutterUiListener(RendererDisplayListener listener) {
        listeners.remove(listener);
    }
}
