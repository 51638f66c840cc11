package com.fennerix.risk.common.util;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A List, on which, when invoking the <tt>take()</tt> method, a thread will block if no element
 * remains that has not been taken yet; and when invoking the <tt>add()</tt> method, it will add the
 * new inserted element into this collection and signal a waiting thread that a new element has been
 * added into this collection.
 *
 * @param <E> type of elements in this collection
 */
public class BlockingConcurrentArrayList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;


    /** Main lock guarding all access */
    private final ReentrantLock takeLock = new ReentrantLock();

    /** Condition for taking element from this collection */  
    private final Condition notEmpty = takeLock.newCondition();

    /**
     * To record the number of elements that have been retrieved from this collection
     */
    private volatile int nextElementCounter = 0;

    /**
     * Retrieves the next element that has not been taken yet, waiting if necessary
     * until an element becomes available. Elements stay in the list.
     *
     * NOTICE: the elements retrieved are in FIFO (first-in-first-out) order.
     *
     * @return the next element, or null if the thread was interrupted
     */
    public E take() {
        // Stays null when the wait is interrupted, so callers receive null instead of an
        // exception.
        E elmt = null;
        final ReentrantLock takeLock = this.takeLock;
        try {
            takeLock.lockInterruptibly();
            /*
             * Whenever a thread is doing take() operation,
             * it will check whether there exists any element
             * that has not been consumed.
             * If not, the thread will wait at the "notEmpty" Condition
             * object, waiting for another thread to signal.
             *
             */
            while (nextElementCounter == super.size()) {
                // Waits in a loop, since another taker may have consumed the added element
                // before this thread reacquired the lock.
                notEmpty.await();
            }
            // The counter only grows and nothing is removed, so the list keeps every element and
            // take returns them in insertion order.
            elmt = super.get(nextElementCounter++);
            return elmt;
        } catch (InterruptedException e) {
            // The interrupt is only printed; the thread's interrupt flag is not restored.
            System.err.println("Thread Interrupted...");
        }
        finally {
            // Also runs after an interrupt during lockInterruptibly, when the lock is not held.
            if (takeLock.isHeldByCurrentThread()) {
                takeLock.unlock();
            }
        }
        return elmt;    
    }

    /**
     * Inserts the specified element at the tail of this collection.
     *
     * @param elmt element to be appended to this collection
     * @return true (as specified by {@link java.util.Collection#add}), false if the thread was interrupted
     */
    @Override
    public boolean add(E elmt) {
        final ReentrantLock takeLock = this.takeLock;
        try {
            // Only this add(E) goes through the lock; other ArrayList mutators inherited unchanged
            // do not signal waiting takers.
            takeLock.lockInterruptibly();
            /*
             * Whenever the add() method is invoked,
             * it will signal any thread waiting
             * for the "notEmpty" Condition object.
             */
            notEmpty.signal();
            // The signal runs before the append, which is fine because a woken taker cannot
            // continue until this thread releases the lock.
            return super.add(elmt);     
        } catch (InterruptedException e) {
            System.err.println("Thread Interrupted...");
        }
        finally {
            if (takeLock.isHeldByCurrentThread()) {
                takeLock.unlock();
            }
        }
        // Reached only when interrupted while acquiring the lock; the element is then not added.
        return false;   
    }
}
