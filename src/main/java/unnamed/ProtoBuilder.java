/*
 * Builds a proto message in place: copyOnWrite comes before each change to `message`, so a
 * message already handed out by build() is copied rather than changed.
 */
package unnamed;

public class ProtoBuilder {
    public Object message;
    private boolean built;

    public ProtoBuilder(ProtoMessage message) {
        this.message = message;
    }

    public void copyOnWrite() {
        if (built) {
            message = ((ProtoMessage) message).copy();
            built = false;
        }
    }

    public Object build() {
        built = true;
        return message;
    }
}
