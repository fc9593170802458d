/*
 * Abstract base for long-lived transports: four public boolean flags record lifecycle state, and
 * start and both stop variants have empty bodies that a subclass can replace.
 */
package com.bririrex.app.sdk.transport;

import com.bririrex.app.sdk.transport.exception.TransportUnInitiallizedException;

public abstract class LongConnTransport implements ITransport {
    public boolean isInited = false;
    public boolean isRunning = false;
    public boolean isPaused = false;
    public boolean isStopped = false;

    public void start() throws TransportUnInitiallizedException {};

    public void stop() throws TransportUnInitiallizedException {};

    public void stop(boolean cleanSession) throws TransportUnInitiallizedException{};
}
