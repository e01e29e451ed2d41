package com.talrevan.engagement;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lock guarding the critical section of a task: lock() at the start of its background work, unlock() in its finally block.
 */
class InfraLock {
    private final ReentrantLock mLock = new ReentrantLock();

    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        mLock.unlock();
    }
}
