/*
 * Callback interface whose single method receives a StartResult.
 */
package ralraro.host;

public interface StartCallback {
    void onResult(StartResult result);
}
