/*
 * Abstracts where a load's raw data comes from. A caller checks isAsynchronous, then either calls
 * load directly or calls loadAsync and receives the outcome through the Handler callbacks. close
 * is redeclared without IOException, so releasing a source needs no exception handling.
 */
package corona.graffito.source;

import corona.graffito.load.Priority;

import java.io.Closeable;
import java.io.IOException;

/**
 * Where the data of a load comes from. {@link #load()} may return bytes, a stream, a file
 * descriptor, a file or any other object, which is decoded or resolved again; a returned
 * {@link Throwable} means failure. Asynchronous sources report through a {@link Handler} instead.
 */
public interface Source extends Closeable {

    boolean isAsynchronous();

    Object load() throws IOException;

    void loadAsync(Priority priority, Handler handler);

    void cancel();

    DataFrom getFrom();

    @Override
    void close();

    /**
     * Receives the result of {@link #loadAsync(Priority, Handler)}.
     */
    interface Handler {
        void handleData(Object data);

        void handleFailure(Throwable failure);

        void handleProgress(float progress, float total, DataUnit unit);
    }
}
