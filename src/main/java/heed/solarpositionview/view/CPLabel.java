/*
 * Label shown smaller: the small size variant on the Mac look and feel, otherwise its font shrunk
 * by two points, e.g. 13 to 11.
 */
package heed.solarpositionview.view;

import java.awt.Font;

import javax.swing.JLabel;

import solar5.Solar5App;

/**
 * 簡易ラベル<br>
 */
final class CPLabel extends JLabel {

	private static final float SIZE_DELTA = -2f;

	CPLabel(final String s) {
		super(s);
		if (Solar5App.MAC_OS_X_LAF) {
			CPClientPropertiesUtils.putSmallSizeProperty(this);
		}
		else {
			final Font defaultFont = getFont();
			setFont(defaultFont.deriveFont(defaultFont.getSize() + SIZE_DELTA));
		}
	}
}
