/*
 * Iterator over a ReadOnlyCollection's delegate: hasNext and next pass through, while remove calls
 * the owner's rejectModification and throws UnsupportedOperationException.
 */
package vapor.util;

import java.util.Iterator;

class ReadOnlyIterator implements Iterator {

    // -- fields --------

    final ReadOnlyCollection owner;

    Iterator delegate;

    // -- constructors --------

    ReadOnlyIterator(ReadOnlyCollection owner){
        this.owner = owner;
        delegate = owner.delegate.iterator();
    }

    // -- override methods --------

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.next();
    }

    @Override
    public void remove() {
        owner.rejectModification();
    }
}
