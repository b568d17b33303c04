package unnamed;

/** A component made for an Android context. */
public interface ContextComponent {
}
