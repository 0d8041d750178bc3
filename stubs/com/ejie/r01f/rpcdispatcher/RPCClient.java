// Stand-in for the r01f framework's RPC client (not served by any registry); this project only constructs it.
package com.ejie.r01f.rpcdispatcher;

public class RPCClient {
	private final String url;

	public RPCClient(final String url) {
		this.url = url;
	}
	public String toString() {
		return "RPCClient " + this.url;
	}
}
