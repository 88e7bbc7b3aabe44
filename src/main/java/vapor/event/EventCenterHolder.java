/*
 * Builds the EventCenter singleton for LazyValue; any arguments are ignored.
 */
package vapor.event;

import vapor.util.LazyValue;

final class EventCenterHolder extends LazyValue<EventCenter, Void> {

    @Override
    protected EventCenter create(Void... args) {
        return new EventCenter();
    }
}
