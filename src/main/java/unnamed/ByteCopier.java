/*
 * Copies length bytes out of an array, starting at offset.
 */
package unnamed;

public interface ByteCopier {
    byte[] copyBytes(byte[] array, int offset, int length);
}
