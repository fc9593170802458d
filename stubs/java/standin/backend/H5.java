/*
 * Part of the backend stand-in (see BackendServer): the in-app web pages and their bridge calls.
 */
package standin.backend;

class H5 {

    static void register(final BackendServer s) {
    }
}
