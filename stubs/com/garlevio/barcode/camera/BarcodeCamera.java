/*
 * STAND-IN for the device camera with ML Kit's barcode scanner (neither can be had here: no
 * camera under Robolectric, and mlkit barcode-scanning is not served). While a scanning screen
 * has it open, show(text) stands for a code held in front of the camera: the screen's listener
 * gets that code's text on the main thread, as the detector would report it.
 */
package com.garlevio.barcode.camera;

import android.os.Handler;
import android.os.Looper;

import scan.Barcode;

public final class BarcodeCamera {
    public interface Listener {
        void onBarcode(Barcode barcode);
    }

    private static BarcodeCamera current;
    private final Listener listener;

    private BarcodeCamera(Listener listener) {
        this.listener = listener;
    }

    /** Opens the camera for a scanning screen; the last one opened is the one in use. */
    public static synchronized BarcodeCamera open(Listener listener) {
        current = new BarcodeCamera(listener);
        return current;
    }

    public synchronized void close() {
        synchronized (BarcodeCamera.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** A code is held in front of the open camera; false when no screen has it open. */
    public static boolean show(String text) {
        final BarcodeCamera camera;
        synchronized (BarcodeCamera.class) {
            camera = current;
        }
        if (camera == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> camera.listener.onBarcode(new Barcode(text)));
        return true;
    }
}
