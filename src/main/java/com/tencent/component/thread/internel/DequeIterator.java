/*
 * Iterates a circular-array deque from its head index up to the tail index that was captured at
 * creation. next() detects concurrent changes by checking that the deque's tail still equals the
 * captured end and that the slot is non-null. remove() hands the last returned slot to the deque's
 * delete method. After a deletion it moves the cursor and end bound to match the deque's new
 * layout.
 */
package com.tencent.component.thread.internel;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class DequeIterator<E>
  implements Iterator<E>
{
  /**
   * Slot index of the element last returned by next; -1 means remove is not allowed until next is
   * called again.
   */
  private int lastReturned;
  private int nextIndex;
  /**
   * Tail captured at creation or after a remove; iteration stops here rather than at the live
   * tail.
   */
  private int endIndex;
  final ArrayDeque<E> deque;

  DequeIterator(ArrayDeque<E> deque) 
  {
    this.deque = deque;
    this.nextIndex = deque.head;
    this.endIndex = deque.tail;
    this.lastReturned = -1;
  }

  @Override
  public boolean hasNext()
  {
    return this.nextIndex != this.endIndex;
  }

  @Override
  @SuppressWarnings("unchecked")
  public E next()
  {
    if (this.nextIndex == this.endIndex)
      throw new NoSuchElementException();
    E result = (E) this.deque.elements[this.nextIndex];
    // A moved tail or an empty slot means the deque was changed outside this iterator.
    if ((this.deque.tail != this.endIndex) || (result == null))
      throw new ConcurrentModificationException();
    this.lastReturned = this.nextIndex;
    // advance and wrap around the circular buffer
    this.nextIndex = (this.nextIndex + 1 & this.deque.elements.length - 1);
    return result;
  }

  @Override
  public void remove()
  {
    if (this.lastReturned < 0)
      throw new IllegalStateException();
    if (this.deque.delete(this.lastReturned))
    {
      // When delete returns true, the cursor steps back one slot and the end bound is re-read from
      // tail.
      this.nextIndex = (this.nextIndex - 1 & this.deque.elements.length - 1);
      this.endIndex = this.deque.tail;
    }
    // Resetting means a second remove without a call to next throws IllegalStateException.
    this.lastReturned = -1;
  }
}
