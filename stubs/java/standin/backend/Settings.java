/*
 * Part of the backend stand-in (see BackendServer): settings.
 */
package standin.backend;

class Settings {

    static void register(final BackendServer s) {
    }
}
