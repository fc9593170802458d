/*
 * Part of the backend stand-in (see BackendServer): publishing, reporting and managing posts.
 */
package standin.backend;

class PaiPublish {

    static void register(final BackendServer s) {
    }
}
