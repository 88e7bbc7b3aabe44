/*
 * Tracks at most one load through its serial and the loader it came from. Starting a new load, or
 * calling cancelLoading, replaces these under the lock and then asks the old loader to cancel the
 * old serial. Since isLoading compares serials, Target's dispatch methods ignore events from any
 * superseded load.
 */
package corona.graffito.load;

/**
 * A {@link corona.graffito.load.Target} that holds a single load at a time and cancels the
 * previous load when a new load is started.
 */
public abstract class SingleTarget<R> extends Target<R> {

    private Load<? extends R> currLoad = null;
    private volatile long serial = 0;
    private volatile Loader loader = null;

    @Override
    public boolean isLoading(Load<? extends R> load) {
        return load != null && serial == load.getSerial();
    }

    @Override
    protected boolean onLoadStarted(Load<? extends R> load) {
        setLoad(load);
        return true;
    }

    public void cancelLoading() {
        setLoad(null);
    }

    @Override
    protected synchronized void onLoadStop(Load<? extends R> load) {
        currLoad = null;
        serial = 0;
        loader = null;
    }

    private void setLoad(Load<? extends R> newLoad) {
        long oldSerial;
        Loader oldLoader;

        synchronized (this) {
            oldSerial = serial;
            oldLoader = loader;

            currLoad = newLoad;
            serial = newLoad == null ? 0 : newLoad.getSerial();
            loader = newLoad == null ? null : newLoad.getLoader();
        }

        // Because the serial is already replaced, the old load's later dispatchCancel finds
        // isLoading false, so this target gets no onLoadCancelled for it. A serial of 0 means
        // there is nothing to cancel.
        if (oldLoader != null && oldSerial != 0) {
            oldLoader.cancel(oldSerial);
        }
    }
}
