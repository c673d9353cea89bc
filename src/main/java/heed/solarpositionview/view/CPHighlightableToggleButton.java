/*
 * Toggle button that can be marked as highlighted, with the marking style fixed at class load by
 * the look and feel flag. Off the Mac look and feel, setHighlighted swaps between the font
 * captured at construction and a bold copy of it. On the Mac look and feel it only repaints, and
 * paintComponent draws a blue bar along the bottom before the normal painting. The icon style is
 * off, so SUN_ICON stays null.
 */
package heed.solarpositionview.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import solar5.Solar5App;

/**
 * CPToggleButtonに強調表示を加えたボタン。<br>
 */
class CPHighlightableToggleButton extends CPToggleButton {
	
	private static final String SUN_IMAGE = "/heed/resources/OpenSunIcon.png";//強調表示時に表示する画像
	// ボタンの見た目の変化方法
	private static final boolean USES_BOLD = !Solar5App.MAC_OS_X_LAF;//ボールドで強調表示
	private static final boolean USES_ICON = false;//アイコンで強調表示
	private static final boolean USES_BOX = Solar5App.MAC_OS_X_LAF;//ボックスで強調表示
	private static final Icon SUN_ICON = USES_ICON ? getIconResource(SUN_IMAGE) : null;
	private static final int FILL_HEIGHT = 2;//ボックスの色付け高さ
	/**
	 * Captured after the superclass constructors have run, so it is the font they set up.
	 */
	private final Font plainFont = getFont();
	private final Font highlightFont = plainFont.deriveFont(Font.BOLD);
	private boolean highlighted;//強調表示の有無
	
	/**
	 * @param path 画像ファイルパス<br>
	 * アイコンの取得<br>
	 * JarやZipに入っている状態を考慮し、Class.getResourceで取得<br>
	 */
	protected final static Icon getIconResource(final String path) {
		return new ImageIcon(CPToggleButton.class.getResource(path));
	}
	
	/**
	 * ボタンの強調表示の有無を設定<br> 
	 * @param value 強調表示の有無を指定
	 */
	final void setHighlighted(final boolean value) {
		// An unchanged value causes no font change or repaint.
		if (highlighted != value) {
			highlighted = value;
			if (USES_BOLD) {
				setFont(highlighted ? highlightFont : plainFont);
			}
			else if (USES_ICON) {
				setIcon(highlighted ? SUN_ICON : null);
			}
			else if (USES_BOX) {
				repaint();
			}
		}
	}
	
	/**
	 * ボタンの強調表示の有無をチェック<br> 
	 * @return 強調表示の場合はtrueを返す
	 */
	final boolean isHighlighted() {
		return highlighted;
	}
	
	/**
	 * @param s ボタンのテキスト
	 * @param position セグメント位置
	 */
	CPHighlightableToggleButton(final String s, final String position) {
		super(s, position);
	}
	
	/**
	 * @param s ボタンのテキスト
	 */
	CPHighlightableToggleButton(final String s) {
		this(s, "middle");
	}

	@Override
	public final Font getFont() {
		return super.getFont();
	}
	
	/**
	 * コンポーネントの手動描画に使用する<br>
	 * @param g ペイントに使用するグラフィクス
	 */
	@Override
	public void paintComponent(final Graphics g) {
		if (USES_BOX) {
			if (highlighted) {
				final Insets insets = getInsets();
				g.setColor(Color.BLUE);
				// With left and right insets of 3 on a 60x22 button, the bar covers x 3 to 56 and
				// y 20 to 21.
				g.fillRect(insets.left, getHeight() - FILL_HEIGHT,
						getWidth() - (insets.left + insets.right), FILL_HEIGHT);
			}
		}
		super.paintComponent(g);
	}
}
