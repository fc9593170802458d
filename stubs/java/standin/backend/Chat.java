/*
 * Part of the backend stand-in (see BackendServer): chat notifications and notice settings.
 */
package standin.backend;

class Chat {

    static void register(final BackendServer s) {
    }
}
