/*
 * Abstract source of server profiles. Implementations decide what full lists (optionally
 * auto-detected) and servers near a given one, up to a count, contain. They also decide whether an
 * offered server is accepted.
 */
package ralraro.session;

public abstract class ServerListProvider {
	public abstract ServerProfile[] getServers(boolean pUseAutoDetectedList);
	public abstract boolean offerServer(ServerProfile pServer);
	public abstract boolean isAvailable();
	public abstract ServerProfile[] getServersNear(ServerProfile pOriginalServer, int pCount);
}
