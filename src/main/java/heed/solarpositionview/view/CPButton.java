package heed.solarpositionview.view;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.plaf.UIResource;

import solar5.Solar5App;

/**
 * CPSegmentedButtonのサポートを取り入れた簡易ボタン<br>
 */
class CPButton extends JButton implements CPSegmentedButton {

	/**
	 * Applied to the look and feel's font size in addNotify, e.g. 13pt becomes 11pt.
	 */
	private static final float SIZE_DELTA = -2.0f;//フォントサイズ変化量
	private final String _position;//セグメント位置

	/**
	 * @param s ボタンのテキスト
	 * @param position セグメント位置
	 */
	CPButton(final String s, final String position) {
		super(s);
		_position = position;
	}

	/**
	 * @param s ボタンのテキスト
	 */
	CPButton(final String s) {
		// A button made without a position is drawn as a middle segment.
		this(s, "middle");
	}

	/**
	 * 親が有効になったとき呼び出される
	 */
	@Override
	public void addNotify() {
		setFocusable(false);
		if (Solar5App.MAC_OS_X_LAF) {
			CPClientPropertiesUtils.putSmallSegmentedProperties(this, _position);
			setMargin(MAC_TEXT_BUTTON_MARGIN);
		}
		else {
			final Font defaultFont = getFont();
			// Only the look and feel's font is made smaller, so a later addNotify keeps the size.
			if (defaultFont instanceof UIResource) {
				setFont(defaultFont.deriveFont(defaultFont.getSize() + SIZE_DELTA));//フォントサイズ変更
			}
			setMargin(PC_BUTTON_MARGIN);
		}
		super.addNotify();
	}
}
