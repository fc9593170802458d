/*
 * Part of the backend stand-in (see BackendServer): the member's own pages.
 */
package standin.backend;

class My {

    static void register(final BackendServer s) {
    }
}
