/*
 * Stand-in for the old libvlc API (org.videolan.libvlc): LibVlcException, the checked exception
 * thrown when libvlc cannot be started.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    private static final long serialVersionUID = 1L;
}
