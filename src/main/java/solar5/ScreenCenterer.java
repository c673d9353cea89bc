package solar5;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Positions windows and frames centered on the screen.
 */
final class ScreenCenterer implements Solar5App.OperatingSystemQueryable {

	private static final int CENTER_HEIGHT_DENOMINATOR;

	static {
		// On macOS the window sits one third of the way down the screen. Elsewhere it is centred
		// vertically: with a screen height of 900 and a window of 600, y is 100 on macOS and 150
		// otherwise.
		CENTER_HEIGHT_DENOMINATOR = (MAC_OS) ? 3 : 2;
	}

	/**
	 * The largest size setDefaultPositionOnScreen gives a frame, even on bigger screens.
	 */
	private static final Dimension DESIGN_SCREEN_SIZE = new Dimension(900, 675);

	/**
	 * A fixed bottom margin of 25 is used instead of insets queried from the toolkit.
	 */
	private static final Insets SCREEN_INSETS = new Insets(0, 0, 25, 0);

	protected int extraSpaceForMenuBar;

	private static final void centerOnScreenInternal(final Window window, boolean makeVisible) {
		Logger.entering();

		Logger.finer("WILL pack");
		// Packing must come first so the preferred size reflects the laid-out contents. A window
		// larger than the screen gets a negative location.
		window.pack();
		Logger.finer("DID pack");

		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Logger.finer("screenSize: {0}", screenSize);

		final Dimension preferredSize = window.getPreferredSize();
		Logger.finer("preferredSize: {0}", preferredSize);

		window.setLocation((screenSize.width - preferredSize.width) / 2, (screenSize.height - preferredSize.height) / CENTER_HEIGHT_DENOMINATOR);
		Logger.finer("DID window.setLocation(...)");

		if (makeVisible) {
			window.setVisible(true);
			Logger.finer("DID setVisible(true)");
		}

		Logger.exiting();
	}

	static final void centerOnScreen(final Window window, final boolean makeVisible) {
		Logger.entering("window: {0}, makeVisible: {1}", window, makeVisible);

		if (EventQueue.isDispatchThread()) {
			centerOnScreenInternal(window, makeVisible);
		} else {
			// Off the Event Dispatch Thread this returns before the window has been positioned.
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					centerOnScreenInternal(window, makeVisible);
				}
			});
		}

		Logger.exiting();
	}

	private static final Dimension getScreenSizeStatic() {
		Logger.entering();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		Logger.exiting(screenSize);

		return screenSize;
	}

	private static final Dimension getDesignScreenSizeStatic() {
		Logger.entering();

		// Returns a copy so callers can change it without altering the constant.
		final Dimension result = (DESIGN_SCREEN_SIZE != null) ? new Dimension(DESIGN_SCREEN_SIZE) : null;

		Logger.exiting(result);

		return result;

	}

	private static final Insets getScreenInsetsStatic() {
		Logger.entering();

		final Insets insets;

		if (SCREEN_INSETS != null) {
			insets = (Insets)SCREEN_INSETS.clone();
		} else {
			insets = null;
		}

		Logger.exiting(insets);

		return insets;

	}

	/**
	 * @return The screen bounds based on the screen size reported by the toolkit and the fixed screen insets.
	 */
	static final Rectangle getScreenBoundsStatic() {
		final Rectangle screenBounds = getScreenBoundsStatic(getScreenSizeStatic(), getScreenInsetsStatic());
		Logger.exiting(screenBounds);

		return screenBounds;
	}

	/**
	 * Compute the usable screen bounds based on the screen size and its insets.
	 */
	static final Rectangle getScreenBoundsStatic(final Dimension screenSize, final Insets screenInsets) {
		Logger.entering("screenSize: {0}, screenInsets: {1}", screenSize, screenInsets);

		// For example, a 1440x900 screen with a bottom inset of 25 gives Rectangle(0, 0, 1440,
		// 875).
		return new Rectangle(
				screenInsets.left,
				screenInsets.top,
				screenSize.width - (screenInsets.right + screenInsets.left),
				screenSize.height - (screenInsets.top + screenInsets.bottom));
	}

	static final Dimension getScreenSize() {
		return getScreenSizeStatic();
	}

	// Note that this may not be the screen size for the monitor on which the app is currently running.
	static final Dimension getDesignScreenSize() {
		return getDesignScreenSizeStatic();
	}

	static final Insets getScreenInsets() {
		return getScreenInsetsStatic();
	}

	/**
	 * @return The screen bounds based on the screen size reported by the toolkit and the fixed screen insets.
	 */
	static final Rectangle getScreenBounds() {
		return getScreenBoundsStatic(getScreenSize(), getScreenInsets());
	}

	static final int extraSpaceNeededForMenuBar(final JFrame frame) {
		final int result;

		final JMenuBar menuBar = frame.getJMenuBar();
		if (menuBar != null) {
			final Dimension menuBarPreferredSize = menuBar.getPreferredSize();
			result = menuBarPreferredSize.height;
		} else {
			result = 0;
		}

		return result;
	}

	/**
	 * @param frame The JFrame to position on the screen.
	 * @param dimension The desired size of the JFrame.
	 */
	static final void setPositionCenteredOnScreen(final JFrame frame, final Dimension dimension) {
		Logger.entering("frame: {0}, dimension: {1}", frame, dimension);

		final Rectangle screenBounds = getScreenBoundsStatic();
		final Point location = new Point(
				screenBounds.x + (screenBounds.width - dimension.width) / 2,
				screenBounds.y + (screenBounds.height - dimension.height) / CENTER_HEIGHT_DENOMINATOR);

		// Only y is clamped, so the title bar stays below the top inset. x may still go negative
		// when the frame is wider than the screen.
		final int minY = getScreenInsets().top;
		if (location.y < minY) {
			location.y = minY;
		}

		frame.setBounds(location.x, location.y, dimension.width, dimension.height);
		Logger.finer("frame.bounds: " + frame.getBounds() + ", frame.size: " + frame.getSize() + ", frame.content.bounds: " + frame.getContentPane().getBounds());

		Logger.exiting();
	}

	/**
	 * Sets the specified JFrame to its default position on the screen, and ensures that its position does not push any of it's elements
	 * off the top of the screen.
	 */
	static final void setDefaultPositionOnScreen(final JFrame frame) {
		Logger.entering(frame);

		final Rectangle screenBounds = getScreenBounds();
		final Dimension designScreenSize = getDesignScreenSize();
		final Dimension appSize = screenBounds.getSize();

		// The frame takes the smaller of the usable bounds and the design size, then gains the
		// menu bar height. For example, 1440x875 becomes 900x675, and with a 22-pixel menu bar it
		// becomes 900x697. The frame can therefore end up taller than the usable area.
		if (appSize.width > designScreenSize.width) {
			appSize.width = designScreenSize.width;
		}
		if (appSize.height > designScreenSize.height) {
			appSize.height = designScreenSize.height;
		}
		appSize.height += extraSpaceNeededForMenuBar(frame);

		ScreenCenterer.setPositionCenteredOnScreen(frame, appSize);

		Logger.finer("screenBounds: " + screenBounds + ", designScreenSize: " + designScreenSize + ",  appSize: " + appSize);

		Logger.exiting();
	}
}
