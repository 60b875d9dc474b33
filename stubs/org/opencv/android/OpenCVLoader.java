/*
 * Stand-in for OpenCV's Android loader: the desktop OpenCV build (org.openpnp:opencv) serves the
 * OpenCV API here, and this loads its native library for the running machine.
 */
package org.opencv.android;

import nu.pattern.OpenCV;

public class OpenCVLoader {

    public static boolean initDebug() {
        OpenCV.loadLocally();
        return true;
    }
}
