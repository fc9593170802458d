/*
 * Maps an integer transport type to a new ITransport instance, creating a fresh object on every
 * call.
 */
package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.impl.http.HttpTransport;
import com.bririrex.app.sdk.transport.impl.tcp.TcpTransport;
import com.bririrex.app.sdk.transport.impl.udp.UdpTransport;

public class TransportFactory {
	public static final int HTTP_TRANSPORT = 1;
	public static final int UDP_TRANSPORT = 2;
	public static final int TCP_TRANSPORT = 3;


	/**
	 * Only HTTP_TRANSPORT, UDP_TRANSPORT and TCP_TRANSPORT match a case; any other value skips the
	 * switch, so the method returns null and callers must check the result.
	 */
	public static ITransport getTransportLayer(int transportType){

		ITransport transLayer = null;
		switch(transportType){
			case HTTP_TRANSPORT:
				transLayer = new HttpTransport();
				break;
			case UDP_TRANSPORT:
				transLayer = new UdpTransport();
				break;
			case TCP_TRANSPORT:
				transLayer = new TcpTransport();
				break;
		}
		return transLayer;
	}
}
