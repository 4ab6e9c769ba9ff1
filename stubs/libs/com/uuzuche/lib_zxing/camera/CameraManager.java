/*
 * Stand-in for the camera of the lib_zxing library (the camera is a device): the current frame is
 * the image file named by the system property "camera.frame".
 */
package com.uuzuche.lib_zxing.camera;

public class CameraManager {

    /** The path of the current frame's image file, or null when no camera is set up. */
    public static String currentFramePath() {
        return System.getProperty("camera.frame");
    }
}
