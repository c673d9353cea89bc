/*
 * Builds an OpenGLInfo by rendering once into a throwaway GL2 pbuffer on the AWT event thread.
 * performTest runs performTestInternal directly when it is already on the event dispatch thread.
 * Otherwise it hands the work to EventQueue.invokeAndWait and carries the result back in an
 * AtomicReference. performTestInternal attaches the single _listener to a new offscreen drawable
 * and calls display. The listener's init stores a new OpenGLInfo in _openGLInfo, which is read
 * once display returns. The drawable is destroyed in a finally block, and null is returned when
 * the factory cannot create a pbuffer for GL2.
 */
package heed.jogl;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLCapabilitiesChooser;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import heed.logging.Logger;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReference;

import solar5.Solar5App;

/**
 * Collects OpenGL information by rendering once to an offscreen drawable.
 */
public class OpenGLTest implements Solar5App.OperatingSystemQueryable {

    private static final int PBUFFER_WIDTH = 128;
    private static final int PBUFFER_HEIGHT = 128;

    /**
     * A null chooser lets the factory use its default rules when matching testCapabilities.
     */
    private static final GLCapabilitiesChooser CAPABILITIES_CHOOSER = null;

    private static final GLContext SHARED_CONTEXT = null;

    private final GLEventListener _listener;
    /**
     * Written by the listener's init during display and read right after it by
     * performTestInternal; nothing here clears it between runs.
     */
    private OpenGLInfo _openGLInfo;

    /**
     * Returns null without reading _openGLInfo when the GL2 factory reports that no pbuffer can be
     * made.
     */
    private OpenGLInfo performTestInternal(final GLCapabilities capabilities) {
        Logger.entering("capabilities: {0}", capabilities);

        OpenGLInfo retVal = null;

        final GLProfile profile = GLProfile.get(GLProfile.GL2);

        final GLDrawableFactory factory = GLDrawableFactory.getFactory(profile);

        // A null device asks about the factory's default device.
        if (factory.canCreateGLPbuffer(null, profile)) {
            Logger.finer("Can create Pbuffer.");

            // Use the given GLCapabilities or, as a fallback, create new generic ones for the given profile:
            final GLCapabilities testCapabilities = (capabilities != null) ? (GLCapabilities) capabilities.clone() : new GLCapabilities(
                    profile);

            Logger.finer("testCapabilities: {0}", testCapabilities);

            // Request single buffering on Windows:
            if (WINDOWS_OS) {
                // Only the clone is changed, so the caller's GLCapabilities keep their own
                // double-buffer setting.
                testCapabilities.setDoubleBuffered(false);
            }

            // Created before the try, so if creation throws there is nothing to destroy and the
            // exception propagates to the caller.
            final GLOffscreenAutoDrawable offscreenAutoDrawable = factory.createOffscreenAutoDrawable(null, testCapabilities, CAPABILITIES_CHOOSER, PBUFFER_WIDTH,
                    PBUFFER_HEIGHT);
            try {
                Logger.finer("offscreenAutoDrawable: {0}", offscreenAutoDrawable);

                offscreenAutoDrawable.addGLEventListener(_listener);

                Logger.finer("WILL pbuffer.display");
                // Making the new context current for the first time calls the listener's init,
                // which fills _openGLInfo; its display and reshape do nothing.
                offscreenAutoDrawable.display();
                Logger.finer("DID pbuffer.display");

                retVal = _openGLInfo;
            } finally {
                // Removing the listener before destroy means destroy finds no listener to call
                // dispose on, and the same _listener is free for the next run.
                offscreenAutoDrawable.removeGLEventListener(_listener);
                offscreenAutoDrawable.destroy();
                Logger.finer("DID pbuffer.destroy");
            }
        } else {
            Logger.finer("Cannot create Pbuffer.");
        }

        Logger.exiting(retVal);
        return retVal;
    }

    public OpenGLTest() {
        Logger.entering();

        // One listener instance serves every call to performTestInternal on this object.
        _listener = new GLEventListener() {

            @Override
            public final void init(GLAutoDrawable drawable) {
                _openGLInfo = new OpenGLInfo(drawable);
            }

            @Override
            public void dispose(GLAutoDrawable drawable) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public final void display(GLAutoDrawable drawable) {
            }

            @Override
            public final void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
            }
        };

        Logger.exiting();
    }

    public final OpenGLInfo performTest(final GLCapabilities capabilities) throws InterruptedException, InvocationTargetException {
        Logger.entering();

        OpenGLInfo retVal;
        // invokeAndWait cannot be called from the event dispatch thread itself, so that case runs
        // the test inline.
        if (EventQueue.isDispatchThread()) {
            retVal = performTestInternal(capabilities);
        } else {
            // Holds the result written on the event thread so the waiting thread can read it after
            // invokeAndWait returns.
            final AtomicReference<OpenGLInfo> atomicRetVal = new AtomicReference<>();

            Logger.finer("WILL invokeAndWait");
            // Blocks until run finishes; an exception thrown inside performTestInternal reaches
            // the caller wrapped in InvocationTargetException.
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public final void run() {
                    atomicRetVal.set(performTestInternal(capabilities));
                }
            });
            Logger.finer("DID invokeAndWait");

            retVal = atomicRetVal.get();
        }

        Logger.exiting(retVal);
        return retVal;
    }
}
