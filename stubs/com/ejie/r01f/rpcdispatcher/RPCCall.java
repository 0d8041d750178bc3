// Stand-in for the r01f framework's RPC call (not served by any registry); this project only constructs it.
package com.ejie.r01f.rpcdispatcher;

public class RPCCall {
}
