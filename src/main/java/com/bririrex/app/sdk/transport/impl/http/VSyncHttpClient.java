package com.bririrex.app.sdk.transport.impl.http;

/**
 * Placeholder for the synchronous HTTP client kept by HttpTransport. All commands go through
 * {@link HttpRequest}, so it carries no behaviour. (The loopj based {@link XmlSyncHttpClient} does
 * not compile against android-async-http 1.4.4, so this class does not extend it.)
 */
public class VSyncHttpClient {

    public VSyncHttpClient() {
    }
}
