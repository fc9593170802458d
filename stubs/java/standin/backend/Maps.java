/*
 * Part of the backend stand-in (see BackendServer): map places, rescue calls and traffic reports.
 */
package standin.backend;

class Maps {

    static void register(final BackendServer s) {
    }
}
