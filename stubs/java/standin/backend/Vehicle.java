/*
 * Part of the backend stand-in (see BackendServer): vehicles, violations, road rescue.
 */
package standin.backend;

class Vehicle {

    static void register(final BackendServer s) {
    }
}
