/*
 * Part of the backend stand-in (see BackendServer): the discover tab and activities.
 */
package standin.backend;

class Discovery {

    static void register(final BackendServer s) {
    }
}
