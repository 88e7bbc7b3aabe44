package vapor.event;

/**
 * Lets a subscriber run its own delivery tasks.
 */
public interface InstanceInvoker {

    /**
     * @param type the event type being delivered
     * @param task the runnable dispatch task
     * @return whether the task will be executed or not
     */
    boolean invoke(Class<?> type, Runnable task);

}
