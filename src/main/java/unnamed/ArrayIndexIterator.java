/*
 * Walks an ArrayMap's keys or values, or an ArraySet's elements, by position from 0
 * up to a size captured at construction. It can remove the element most recently returned.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMutableIterator;

public final class ArrayIndexIterator implements Iterator, KMutableIterator {
    // 0 iterates map keys, 1 map values, 2 set elements.
    public int kind;
    public int index;
    /**
     * Starts at the container's size and drops only through remove, so other changes to the
     * container are not reflected.
     */
    public int size;
    /**
     * Set by next and cleared by remove, so remove succeeds at most once per next.
     */
    public boolean canRemove;
    public Object container;

    public ArrayIndexIterator(ArrayMap map, int kind) {
        this(map.size());
        this.kind = kind;
        this.container = map;
    }

    public ArrayIndexIterator(ArraySet set) {
        this(set.size());
        this.kind = 2;
        this.container = set;
    }

    public ArrayIndexIterator(int size) {
        this.size = size;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if(!this.hasNext()) {
            throw new NoSuchElementException();
        }
        int position = this.index;
        int kind = this.kind;
        Object result = kind != 0 ? (kind != 1 ? ((ArraySet)this.container).valueAt(position) : ((ArrayMap)this.container).valueAt(position)) : ((ArrayMap)this.container).keyAt(position);
        ++this.index;
        this.canRemove = true;
        return result;
    }

    @Override
    public final void remove() {
        if(this.canRemove) {
            // Moves index back to the removed slot, so the element that shifts into it comes from
            // the following next(). After returning position 2, removal sets index to 2 and size
            // drops by one.
            int position = this.index - 1;
            this.index = position;
            switch(this.kind) {
                case 0: 
                case 1: {
                    ((ArrayMap)this.container).removeAt(position);
                    break;
                }
                default: {
                    ((ArraySet)this.container).removeAt(position);
                }
            }
            --this.size;
            this.canRemove = false;
            return;
        }
        throw new IllegalStateException("Call next() before removing an element.");
    }
}
