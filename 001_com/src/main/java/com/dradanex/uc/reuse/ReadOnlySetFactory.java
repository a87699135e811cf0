package com.dradanex.uc.reuse;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory for ReadOnlySets.
 * Equal sets are shared through a weakly referenced cache. Additions and removals
 * are first looked up in the cache as a modification of the original set, so a
 * copy is only made when no equal set is cached.
 *
 * @param <TYPE> the type of item in the set
 */
public class ReadOnlySetFactory<TYPE> {
    private static final Logger LOG = LoggerFactory.getLogger(ReadOnlySetFactory.class);

    /** Hash table of the weak references. The list must be sync */
    private final WeakHashMap<ReadOnlySet<TYPE>, WeakReference<ReadOnlySet<TYPE>>> m_cCache = new WeakHashMap<>();
    /** The empty set, provided only once */
    private final ReadOnlySet<TYPE> m_cEmpty = new ReadOnlySet<>(new HashSet<TYPE>());

    /**
     * Return the shared empty ReadOnlySet
     */
    public ReadOnlySet<TYPE> newInstance() {
        // Every empty result from this factory is this one instance, and it is never put in the
        // cache.
        return m_cEmpty;
    }

    /** wrap a collection into a ReadOnlySet

    If exists then make a note of that set, so we can share it.
    */
    public ReadOnlySet<TYPE> wrap(Collection<TYPE> xAttributes) {
        // Null or empty input returns the shared empty set, not a new one.
        ReadOnlySet<TYPE> cResult = m_cEmpty;

        // The input is copied, so later changes to xAttributes do not reach the result.
        if (xAttributes != null && xAttributes.size() > 0) {
            // If exists then make a note of that set, so we can share it.
            cResult = new ReadOnlySet<TYPE>(new HashSet<TYPE>(xAttributes));

            // addition to cache
            synchronized(this) {
                // Foundit?
                WeakReference<ReadOnlySet<TYPE>> cRef = m_cCache.get(cResult);
                // A cleared weak reference counts as not found, and the put below replaces that
                // stale entry.
                ReadOnlySet<TYPE> cSet = (cRef != null) ? cRef.get() : null;

                // Nofound
                if (cSet == null) {
                    // The value is a weak reference to the key itself. A strong value would keep
                    // its key reachable, and the WeakHashMap entry would never be dropped.
                    m_cCache.put(cResult, new WeakReference<ReadOnlySet<TYPE>>(cResult));
                } else {
                    // An equal set is already cached, so the fresh copy is discarded and the
                    // shared instance returned.
                    cResult = cSet;
                }
            }
        }

        return cResult;
    }

    /**
     * Add an item to the set.
     *
     *
     */
    public ReadOnlySet<TYPE> add(ReadOnlySet<TYPE> cSet, TYPE cItem) {
        ReadOnlySet<TYPE> cResult = cSet;

        // Adding an item that is already present returns the same instance.
        if (!cSet.contains(cItem)) {
            // schedule a modification
            ReadOnlyMod cSetMod = new ReadOnlyMod(true, cItem, cSet.m_cData);

            // If exists then make a note of that set, so we can share it.
            synchronized(this) {
                // get the cached one?
                WeakReference<ReadOnlySet<TYPE>> cRef = m_cCache.get(cSetMod);
                // The ReadOnlyMod key lets the cache be searched for the changed set without first
                // copying cSet.
                if (cRef != null) {
                    cResult = cRef.get();
                }

                // Never seen before?
                if (cRef == null || cResult == null) {
                    // create and cache the new one
                    final HashSet<TYPE> cData = new HashSet<TYPE>(cSet.m_cData);
                    // The data is copied only on a miss; cSet itself is left unchanged.
                    cData.add(cItem);
                    cResult = new ReadOnlySet<TYPE>(cData);

                    // The new set is stored, not the ReadOnlyMod, so the cache never holds a view
                    // over another set's data.
                    m_cCache.put(cResult, new WeakReference<ReadOnlySet<TYPE>>(cResult));
                }
            }
        }

        // return the resulting set
        return cResult;
    }

    /**
     * Remove an item from the set.
     *
     *
     */
    public ReadOnlySet<TYPE> remove(ReadOnlySet<TYPE> cSet, TYPE cItem) {
        ReadOnlySet<TYPE> cResult = cSet;

        // Removing an absent item returns the same instance.
        if (cSet.contains(cItem)) {

            // Removing the last item, e.g. {a} minus a, gives the shared empty set without
            // touching the cache.
            if (cSet.size() == 1) {
                // new empty set
                cResult = m_cEmpty;
            } else {
                // schedule a modification
                ReadOnlyMod cSetMod = new ReadOnlyMod(false, cItem, cSet.m_cData);

                // If exists then make a note of that set, so we can share it.
                synchronized(this) {
                    // get the cached one?
                    WeakReference<ReadOnlySet<TYPE>> cRef = m_cCache.get(cSetMod);
                    // This is the same lookup as in add, with the item taken away instead of
                    // added.
                    if (cRef != null) {
                        cResult = cRef.get();
                    }

                    // Never seen before?
                    if (cRef == null || cResult == null) {
                        // create and cache the new one
                        final HashSet<TYPE> cData = new HashSet<TYPE>(cSet.m_cData);
                        cData.remove(cItem);
                        cResult = new ReadOnlySet<TYPE>(cData);

                        m_cCache.put(cResult, new WeakReference<ReadOnlySet<TYPE>>(cResult));
                    }
                }
            }
        }

        // return the resulting set
        return cResult;
    }

    /** @return diagnostic information about the ReadOnlySetFactory */
    @Override
    public String toString() {
        StringBuilder cResult = new StringBuilder(1024);
        cResult.append("Size: ").append(m_cCache.size());
        return cResult.toString();
    }

    /**
     * View of a set with a single item added or removed, without copying the data.
     * Used as a lookup key into the cache.
     */
    private class ReadOnlyMod extends ReadOnlySet<TYPE> {
        /** True if this modification was an addition, false otherwise */
        private final Boolean m_bAdd;
        /** The value added or removed */
        private final TYPE m_cDiff;

        /**
         * add/remove; an addition of an existing item or a removal of a missing item
         * gives an empty modification
         */
        public ReadOnlyMod(boolean bAdd, TYPE cItem, HashSet<TYPE> cData) {
            // No copy is made: the view reads cData directly and is used only as a short-lived
            // lookup key.
            super(cData);

            // Adding a present item or removing a missing one leaves both fields null, and the
            // view then behaves exactly as cData. The factory checks contains before building a
            // mod, so its add and remove never reach these branches.
            if (bAdd && cData.contains(cItem)) {
                m_bAdd = null;
                m_cDiff = null;
                LOG.error("SetMod - Creating an empty modification.");
            } else if (!bAdd && !cData.contains(cItem)) {
                m_bAdd = null;
                m_cDiff = null;
                LOG.error("SetMod - Creating an empty modification.");
            } else {
                m_bAdd = bAdd;
                m_cDiff = cItem;
            }
        }

        private boolean equalsDiff(Object o) {
            boolean bResult = false;

            if (m_bAdd != null) {
                // This is a null-safe comparison with the diff, and always false for an empty
                // modification.
                bResult = (m_cDiff == o || (m_cDiff != null && m_cDiff.equals(o)));
            }

            return bResult;
        }

        /* (non-Javadoc)
         * @see java.util.Set#contains(java.lang.Object)
         */
        @Override
        public boolean contains(Object o) {
            // For the diff item the answer is the direction of the change: true when added, false
            // when removed. m_bAdd is non-null here because equalsDiff returned true.
            return equalsDiff(o) ? m_bAdd : m_cData.contains(o);
        }

        /* (non-Javadoc)
         * @see java.util.Set#containsAll(java.util.Collection)
         */
        @Override
        public boolean containsAll(Collection<?> c) {
            boolean bResult = true;

            for (Object o : c) {
                if (!contains(o)) {
                    bResult = false;
                    break;
                }
            }

            return bResult;
        }

        /* (non-Javadoc)
         * @see java.util.Set#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o) {
            // Equal sizes, plus every item of o being in this view, mean both hold exactly the
            // same items. WeakHashMap calls the lookup key's equals with the stored key, which is
            // how a cached ReadOnlySet is matched.
            return (this == o) || (o != null && Set.class.isAssignableFrom(o.getClass())
                    && ((Set<?>) o).size() == size() && containsAll((Set<?>) o));
        }

        /* (non-Javadoc)
         * @see java.util.Set#hashCode()
         */
        @Override
        public int hashCode() {
            // This follows the Set rule that the hash is the sum of the item hashes. Data {a, b}
            // hashing to 3 + 5 = 8, plus c with hash 4, gives 12, the hash of a real {a, b, c}.
            // Int wrap-around matches on both sides, and a null diff adds 0, as a null item does.
            int hashCode = super.hashCode();

            if (m_bAdd != null && m_cDiff != null) {
                if (m_bAdd) {
                    hashCode += m_cDiff.hashCode();
                } else {
                    hashCode -= m_cDiff.hashCode();
                }
            }

            return hashCode;
        }

        /* (non-Javadoc)
         * @see java.util.Set#isEmpty()
         */
        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        /* (non-Javadoc)
         * @see java.util.Set#iterator()
         */
        @Override
        public Iterator<TYPE> iterator() {
            Iterator<TYPE> cResult;
            Iterator<TYPE> cIterator = m_cData.iterator();

            // An empty modification iterates the data as it is.
            if (m_bAdd == null) {
                cResult = new MyIterator<TYPE>(cIterator);
            } else {
                cResult = new MyModIterator(m_bAdd, m_cDiff, cIterator);
            }

            return cResult;
        }

        /* (non-Javadoc)
         * @see java.util.Set#size()
         */
        @Override
        public int size() {
            // There is one more item after an add and one fewer after a remove, e.g. 3 minus one
            // gives 2.
            int iResult = m_cData.size();
            if (m_bAdd != null && m_bAdd) {
                iResult += 1;
            } else if (m_bAdd != null) {
                iResult -= 1;
            }

            return iResult;
        }

        /* (non-Javadoc)
         * @see java.util.Set#toArray()
         */
        @Override
        public Object[] toArray() {
            Object[] cResult;

            if (m_bAdd != null && m_bAdd) {
                // potentially wasteful copying (of pointers) but should work
                cResult = new Object[m_cData.size()+1];
                // The added item goes first, followed by the data in its own order, the same order
                // MyModIterator gives.
                cResult[0] = m_cDiff;
                int i = 1;
                for (Object o : m_cData) {
                    cResult[i++] = o;
                }
            } else if (m_bAdd != null) {
                // least efficient method ? remove method ?
                cResult = new Object[m_cData.size()-1];
                // Every item but the diff is copied. The array is exactly one shorter because the
                // diff is known to be present.
                int i = 0;
                for (Object o : m_cData) {
                    if (!equalsDiff(o)) {
                        cResult[i++] = o;
                    }
                }
            } else {
                cResult = m_cData.toArray();
            }

            return cResult;
        }

        /* (non-Javadoc)
         * @see java.util.Set#toArray(T[])
         */
        @Override
        public <T> T[] toArray(T[] a) {
            // A given array that is large enough is filled in place. Otherwise a new one is made,
            // of the same component type and exactly size() long.
            T[] cResult = (a.length >= size()) ? a :
                (T[]) Array.newInstance(a.getClass().getComponentType(), size());
                if (m_bAdd != null && m_bAdd) {
                    // potentially wasteful copying (of pointers) but should work
                    cResult[0] = (T) m_cDiff;
                    int i = 1;
                    for (Object o : m_cData) {
                        cResult[i++] = (T) o;
                    }
                } else if (m_bAdd != null) {
                    // least efficient method ? remove method ?
                    int i = 0;
                    for (Object o : m_cData) {
                        if (!equalsDiff(o)) {
                            cResult[i++] = (T) o;
                        }
                    }
                } else {
                    // For an empty modification, the data's own toArray fills or replaces cResult.
                    cResult = m_cData.toArray(cResult);
                }

                return cResult;
        }

        /** @return diagnostic information about the ReadOnlyMod */
        @Override
        public String toString() {
            StringBuilder cResult = new StringBuilder(1024);
            cResult.append("Add  : ").append(m_bAdd).append('\n');
            cResult.append("Value: ").append(m_cDiff).append('\n');
            cResult.append("Ref  : ").append(m_cData.toString());
            return cResult.toString();
        }
    }

    /**
     * Modification Iterator.
     * Iterates the underlying data with one item added or skipped, and prevents removing items.
     */
    private class MyModIterator implements Iterator<TYPE> {
        /** The concrete iterator from which we receive the values. */
        private final Iterator<TYPE> m_cIterator;
        /** True if the value is added, false if it is removed. */
        private final boolean m_bAdd;
        /** The value added or removed */
        private final TYPE m_cDiff;
        /** True once no items remain */
        private boolean m_bLast;
        /** The next item, cached. */
        private TYPE m_cNext;


        /**
         * Items come from cIterator, which this iterator takes over; it must not be advanced
         * elsewhere.
         */
        public MyModIterator(boolean bAdd, TYPE cDiff, Iterator<TYPE> cIterator) {
            m_cIterator = cIterator;
            m_bAdd = bAdd;
            m_cDiff = cDiff;

            // For an add, the diff is returned before any underlying item.
            if (bAdd) {
                m_cNext = cDiff;
                m_bLast = false;

            } else if (m_cIterator.hasNext()) {
                // find our first item
                m_bLast = false;
                m_cNext = null;
                // This call only primes m_cNext and its null result is discarded. If the first
                // item is the diff, it is skipped here.
                next();

            } else {
                // we're empty.
                m_bLast = true;
                m_cNext = null;
            }
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            // m_cNext holds a value still to be returned until m_bLast is set.
            return !m_bLast;
        }

        private boolean equalsDiff(TYPE cNext) {
            boolean bResult = false;

            bResult = (m_cDiff == cNext || (m_cDiff != null && m_cDiff.equals(cNext)));

            return bResult;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public TYPE next() {
            if (m_bLast) {
                throw new NoSuchElementException();
            }

            // The value returned was fetched on the previous call; this call fetches the one after
            // it.
            TYPE cResult = m_cNext;

            // we don't know if this was last
            if (m_cIterator.hasNext()) {
                m_cNext = m_cIterator.next();

                // if the next item is to be skipped then skip this value
                if (!m_bAdd && equalsDiff(m_cNext)) {
                    // Note: interestingly the 2nd value being the same
                    // as the first has no ill-effects, so no further
                    // repeats are needed.
                    if (m_cIterator.hasNext()) {
                        // A set holds each item once, so the item after the skipped diff can never
                        // be the diff again, and one skip is enough. If the data holds only the
                        // diff, the iterator is empty from the start.
                        m_cNext = m_cIterator.next();
                    } else {
                        // nothing after this
                        m_bLast = true;
                    }
                }
            } else {
                // no more items left
                m_bLast = true;
            }

            return cResult;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /** @return diagnostic information about the Mod Iterator */
        @Override
        public String toString() {
            StringBuilder cResult = new StringBuilder(1024);
            cResult.append("Add  : ").append(m_bAdd).append('\n');
            cResult.append("Value: ").append(m_cDiff).append('\n');
            cResult.append("Next : ").append(m_cNext);
            return cResult.toString();
        }
    }
}
