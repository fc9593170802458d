/*
 * Part of the backend stand-in (see BackendServer): the dash-camera violation reports.
 */
package standin.backend;

class Dashcam {

    static void register(final BackendServer s) {
    }
}
