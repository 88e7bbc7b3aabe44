/*
 * Caps how many files are open at once through openFileInput and openFileOutput. Each open takes a
 * slot in a shared counter and waits under a lock while the count is over the limit. Closing the
 * returned stream gives the slot back.
 */
package corona.graffito.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StrictIO {
    public static FileInputStream openFileInput(File file) throws FileNotFoundException {
        openFd(0);
        boolean success = false;
        try {
            FileInputStream in = new StrictFileInput(file);
            success = true;
            return in;
        } finally {
            // If the constructor throws, for example with FileNotFoundException, the slot taken
            // above is returned at once.
            if (!success) {
                closeFd();
            }
        }
    }

    public static FileOutputStream openFileOutput(File file, boolean append) throws FileNotFoundException {
        openFd(0);
        boolean success = false;
        try {
            FileOutputStream out = new StrictFileOutput(file, append);
            success = true;
            return out;
        } finally {
            if (!success) {
                closeFd();
            }
        }
    }

    public static boolean openFd(long timeout) {
        fdLock.lock();
        try {
            // The loop waits only while the count is above 512, so opens go ahead until the count
            // reaches 513.
            while (fdCount > maxFdCount) {
                boolean wait;
                try {
                    if (timeout > 0) {
                        wait = fdCond.await(timeout, TimeUnit.MILLISECONDS);
                    } else {
                        fdCond.await();
                        wait = true;
                    }
                } catch (InterruptedException e) {
                    // An interrupt counts as a wake-up, and the loop checks the count again.
                    wait = true;
                }
                // A timed wait that runs out returns false without taking a slot, so closeFd must
                // not be called after it.
                if (!wait) {
                    return false;
                }
            }
            ++fdCount;
            return true;
        } finally {
            fdLock.unlock();
        }
    }

    public static void closeFd() {
        fdLock.lock();
        try {
            --fdCount;
            // All waiters wake, and each one rechecks the count under the lock.
            fdCond.signalAll();
        } finally {
            fdLock.unlock();
        }
    }

    public static int fdCount() {
        return fdCount;
    }

    public static int maxFdCount() {
        return maxFdCount;
    }

    private static volatile int maxFdCount;
    private static volatile Lock fdLock;
    private static volatile Condition fdCond;
    private static volatile int fdCount;

    static {
        maxFdCount = 512;
        fdCount = 0;
        fdLock = new ReentrantLock();
        fdCond = fdLock.newCondition();
    }
}
