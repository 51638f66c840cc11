package com.fennerix.risk.common.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A map, on which, when invoking the <tt>take()</tt> method, a thread will block if this collection is empty;
 * and when invoking the <tt>put()</tt> method, it will add the new inserted element into this collection and
 * signal a waiting thread that a new element has been added into this collection.
 *
 * @param <K> type of the keys in this collection
 * @param <V> type of the value in this collection
 * @see java.util.concurrent.ConcurrentHashMap
 */
public class BlockingConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    private static final long serialVersionUID = 1L;


    /** Main lock guarding all access */
    private final ReentrantLock takeLock = new ReentrantLock();

    /** Condition for taking element from this collection */  
    private final Condition notEmpty = takeLock.newCondition();


    /**
     * Retrieves and removes one value from this collection, waiting if necessary
     * until a value becomes available.
     *
     * @return the removed value, or null if the thread was interrupted
     */
    public final V take() {
        V elmt = null;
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
            while (super.size() == 0) {
                // Waits in a loop, so the map is non-empty when the removal below runs.
                notEmpty.await();
            }
            // Removes whichever key the enumeration yields first, so take order follows the hash
            // table layout, not insertion order.
            elmt = super.remove(super.keys().nextElement());
            return elmt;
        } catch (InterruptedException e) {
            // Interruption is only printed and take returns null.
            System.err.println("Thread Interrupted...");
        }
        finally {
            if (takeLock.isHeldByCurrentThread()) {
                takeLock.unlock();
            }
        }
        return elmt;    
    }

    /**
     * Put the <key, value> pair to this collection.
     *
     * @param key key element to be associated with the specified value
     * @param value element to be appended to this collection
     * @return the previous value associated with key, 
     * or null if there was no mapping for key
     */
    @Override
    public final V put(K key, V value) {
        final ReentrantLock takeLock = this.takeLock;
        try {
            // Only put is overridden; putAll and putIfAbsent from ConcurrentHashMap do not wake
            // blocked takers.
            takeLock.lockInterruptibly();
            /*
             * Whenever the put() method is invoked,
             * it will signal any thread waiting
             * for the "notEmpty" Condition object.
             */
            notEmpty.signal();
            // Signalling before the insert is harmless since the woken taker cannot continue until
            // this lock is released.
            return super.put(key, value);       
        } catch (InterruptedException e) {
            System.err.println("Thread Interrupted...");
        }
        finally {
            if (takeLock.isHeldByCurrentThread()) {
                takeLock.unlock();
            }
        }
        return null;        
    }
}
