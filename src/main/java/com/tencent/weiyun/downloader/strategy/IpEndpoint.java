/*
 * Ip and port pair compared and hashed by content, where a null ip equals only a null ip; toString
 * gives ip:port.
 */
package com.tencent.weiyun.downloader.strategy;

class IpEndpoint {
	public String ip;
	public int port;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof IpEndpoint))
			return false;
		IpEndpoint other = (IpEndpoint)o;
		return this.port == other.port && (ip != null ? ip.equals(other.ip) : other.ip == null);
	}

	@Override
	public int hashCode() {
		int result = ip != null ? ip.hashCode() : 0;
		// Uses the same fields as equals, so equal endpoints hash alike.
		result = result * 31 + port;
		return result;
	}
	
	@Override
	public String toString() {
		return ip + ":" + port;
	}
}
