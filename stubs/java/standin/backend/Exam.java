/*
 * Part of the backend stand-in (see BackendServer): the driving-exam banks and mock exams.
 */
package standin.backend;

class Exam {

    static void register(final BackendServer s) {
    }
}
