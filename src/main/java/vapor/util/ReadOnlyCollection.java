/*
 * Read-only live view over another collection. Reads, size and toArray go straight to the
 * delegate, so later changes to the delegate show through. Every mutator, including the iterator's
 * remove, throws UnsupportedOperationException.
 */
package vapor.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

class ReadOnlyCollection<E> extends AbstractCollection<E> {

    // -- fields --------

    final Collection<E> delegate;

    // -- constructors --------

    public ReadOnlyCollection(Collection<E> origin) {
        delegate = origin;
    }

    // ---- rejection handler --------

    final void rejectModification(){
        // Shared by this class and ReadOnlyIterator, so every rejected change fails the same way.
        throw new UnsupportedOperationException();
    }

    // -- override methods --------

    @Override
    public boolean add(E object) {
        rejectModification();
        // Never reached, because rejectModification always throws.
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        rejectModification();
        return false;
    }

    @Override
    public void clear() {
        rejectModification();
    }

    @Override
    public boolean contains(Object object) {
        return delegate.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return delegate.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // Wraps the delegate's iterator so that remove is rejected too.
        return new ReadOnlyIterator(this);
    }

    @Override
    public boolean remove(Object object) {
        rejectModification();
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        rejectModification();
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        rejectModification();
        return false;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Object[] toArray() {
        return delegate.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return delegate.toArray(array);
    }
}
