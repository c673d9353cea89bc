/*
 * Logs every window event it receives at the finest level, describing both the event's window and
 * its opposite window through getTitle. All ten overridden handlers make the same two calls, so
 * one adapter can serve as a window, focus and state listener and trace open, close, activation,
 * focus and iconify traffic.
 */
package solar5;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NoseyWindowAdapter extends WindowAdapter {

	/**
	 * Builds a one-line description: a Dialog or Frame with a title gives, for example, "Frame
	 * Title: Main". A null title falls back to the window's toString, any other Window also uses
	 * toString, and a null window yields null.
	 */
	private String getTitle(Window window) {
		String titleString;
		if (window instanceof Dialog) {
			String windowTitle = ((Dialog)window).getTitle();
			if (windowTitle != null) {
				titleString = "Dialog Title: " + windowTitle;
			} else {
				titleString = "Dialog: " + window;
			}
		} else if (window instanceof Frame) {
			String windowTitle = ((Frame)window).getTitle();
			if (windowTitle != null) {
				titleString = "Frame Title: " + windowTitle;
			} else {
				titleString = "Frame: " + window;
			}
		} else if (window != null){
			titleString = "Window: " + window.toString();
		} else {
			titleString = null;
		}

		return titleString;
	}

	@Override
	public void windowActivated(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowClosed(WindowEvent windowEvent) {
		// Open, close and iconify events carry no opposite window, so the second line here always
		// describes null.
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowClosing(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowDeactivated(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowDeiconified(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowGainedFocus(WindowEvent windowEvent) {
		// For focus and activation events, the opposite window is the one losing or gaining focus,
		// so both lines can name real windows.
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowIconified(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowLostFocus(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowOpened(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

	@Override
	public void windowStateChanged(WindowEvent windowEvent) {
		Logger.finest("window: {0}", getTitle(windowEvent.getWindow()));
		Logger.finest("oppositeWindow: {0}", getTitle(windowEvent.getOppositeWindow()));
	}

}
