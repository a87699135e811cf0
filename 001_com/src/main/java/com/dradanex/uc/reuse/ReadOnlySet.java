package com.dradanex.uc.reuse;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Immutable Set
 * No operation which changes the set data is permitted.
 *
 * @param <TYPE> the type of item in the set
 */
public class ReadOnlySet<TYPE> implements Set<TYPE> {
    /** The wrapped set data. */
    protected final HashSet<TYPE> m_cData;

    /**
     * @param cData the set data to wrap
     */
    public ReadOnlySet(HashSet<TYPE> cData) {
        // The set is held, not copied. It must not be changed after wrapping, since this instance,
        // and any cache keyed on its hash, would see the change.
        m_cData = cData;
    }

    /* (non-Javadoc)
     * @see java.util.Set#add(TYPE)
     */
    public boolean add(TYPE o) {
        // Every mutator throws UnsupportedOperationException, which is how the Set contract
        // refuses an optional operation.
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Set#addAll(java.util.Collection)
     */
    public boolean addAll(Collection<? extends TYPE> c) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Set#clear()
     */
    public void clear() {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Set#contains(java.lang.Object)
     */
    public boolean contains(Object o) {
        return m_cData.contains(o);
    }

    /* (non-Javadoc)
     * @see java.util.Set#containsAll(java.util.Collection)
     */
    public boolean containsAll(Collection<?> c) {
        return m_cData.containsAll(c);
    }

    /* (non-Javadoc)
     * @see java.util.Set#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        // Delegating to HashSet makes this equal to any Set with the same items, whatever its
        // class. That includes a plain HashSet or a ReadOnlyMod view.
        return m_cData.equals(o);
    }

    /* (non-Javadoc)
     * @see java.util.Set#hashCode()
     */
    public int hashCode() {
        // The hash is the sum of the item hashes, as for any Set, so it stays consistent with
        // equals across Set types.
        return m_cData.hashCode();
    }

    /* (non-Javadoc)
     * @see java.util.Set#isEmpty()
     */
    public boolean isEmpty() {
        return m_cData.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.Set#iterator()
     */
    public Iterator<TYPE> iterator() {
        // The iterator is wrapped so that remove through it is refused as well.
        return new MyIterator<TYPE>(m_cData.iterator());
    }

    /* (non-Javadoc)
     * @see java.util.Set#remove(java.lang.Object)
     */
    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Set#removeAll(java.util.Collection)
     */
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Set#retainAll(java.util.Collection)
     */
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.Set#size()
     */
    public int size() {
        return m_cData.size();
    }

    /* (non-Javadoc)
     * @see java.util.Set#toArray()
     */
    public Object[] toArray() {
        return m_cData.toArray();
    }

    /* (non-Javadoc)
     * @see java.util.Set#toArray(T[])
     */
    public <T> T[] toArray(T[] a) {
        return m_cData.toArray(a);
    }

    public String toString() {
        return m_cData.toString();
    }

    /**
     * ReadOnly Iterator.
     * A wrapped iterator that prevents removing items.
     *
     * @param <T> The arbitrary type of the Generic.
     */
    protected class MyIterator<T> implements Iterator<T> {
        /** The concrete iterator from which we receive the values. */
        private final Iterator<T> m_cIterator;

        /**
         * Create a MyIterator.
         * @param cIterator The concrete iterator from which we receive the values.
         */
        public MyIterator(Iterator<T> cIterator) {
            m_cIterator = cIterator;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            return m_cIterator.hasNext();
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public T next() {
            return m_cIterator.next();
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
