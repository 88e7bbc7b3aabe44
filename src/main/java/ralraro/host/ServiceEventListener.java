/*
 * Observer of the host that splits its notifications in two: update reads the Serializable under
 * "event.extra" from the message bundle and calls either onExtraParamsUpdated or onEvent(Message).
 * The other onEvent overloads are not called by update; subclasses still have to implement them.
 */
package ralraro.host;

import android.os.Message;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives the service's event messages from the host. A message whose extra is a map brings new
 * settings (sections of name-value maps); any other message is handed on as it is.
 */
abstract class ServiceEventListener implements Observer {

    public abstract void onEvent();

    public abstract void onEvent(int reqType);

    public abstract void onEvent(long sid);

    public abstract void onEvent(Message msg);

    public abstract void onEvent(int resCode, String eventName);

    public abstract void onEvent(int resCode, long response);

    public abstract void onEvent(long uin, int type);

    public abstract void onEvent(int repeaterCount, int bandwidth);

    public abstract void onEvent(String value, int flag);

    public abstract void onEvent(int resCode, String message, String eventName);

    public abstract void onEvent(long uin, int type, String mac);

    public abstract void onExtraParamsUpdated(Map args);

    @Override
    public void update(Observable host, Object data) {
        // The data must be a Message; anything else fails this cast with ClassCastException.
        Message msg = (Message) data;
        Object extra = msg.getData().getSerializable("event.extra");
        if (extra instanceof Map) {
            onExtraParamsUpdated((Map) extra);
        } else {
            onEvent(msg);
        }
    }
}
