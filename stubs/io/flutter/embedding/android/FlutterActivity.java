/*
 * Stand-in for the Flutter embedding's activity and engine (a host program, not rebuilt here). On
 * create it starts an engine messenger, registers the engine's own deferred-component channel and
 * lets the subclass register its channels. Dart's side is played by sending encoded messages to
 * getMessenger().
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import unnamed.MessageBus;
import unnamed.PrintCodec;

public class FlutterActivity extends Activity {
    private MessageBus messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new MessageBus();
        new PrintCodec(messenger);
        configureFlutterEngine(messenger);
    }

    /** Where a subclass registers its channels; the engine itself has none more to add. */
    public void configureFlutterEngine(MessageBus messenger) {
    }

    public MessageBus getMessenger() {
        return messenger;
    }
}
