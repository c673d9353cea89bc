package heed.utils;

import java.util.Iterator;

/**
 * Lets an Iterator be used once in a for-each loop.
 */
public final class HEEDIteratorWrapper<T> implements Iterable<T> {

    private final Iterator<T> _iterator;

    public HEEDIteratorWrapper(final Iterator<T> iterator) {
        _iterator = iterator;
    }

    @Override
    public Iterator<T> iterator() {
        return _iterator;
    }
}
