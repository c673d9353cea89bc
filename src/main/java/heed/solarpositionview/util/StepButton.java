package heed.solarpositionview.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class StepButton extends JButton {

	/**
	 * Two fixed icon and tool-tip sets, chosen by useAlternateIconsAndToolTips.
	 */
	private final Icon standardIcon, standardPressedIcon;
	private final Icon alternateIcon, alternatePressedIcon;
	private final String standardToolTipText, alternateToolTipText;
	private boolean useAlternateIconsAndToolTips;

	public static Icon getIconResource(
		  final String resourcePath) {
		// Class.getResource resolves a relative path against this package and a path with a
		// leading '/' from the classpath root.
		return new ImageIcon( StepButton.class.getResource( resourcePath));
	}

	public final void setUseAlternateIconsAndToolTips(
		  final boolean value) {
		// Only a real change swaps the set. The flag starts false and the constructor installs the
		// standard set, so flag and display stay in step.
		if ( this.useAlternateIconsAndToolTips != value) {
			this.useAlternateIconsAndToolTips = value;
			if ( value) {
				// switch to the alternate icons and tool tip
				setIcon( alternateIcon);
				setPressedIcon( alternatePressedIcon);
				setToolTipText( alternateToolTipText);
			}
			else {
				// switch back to the standard icons and tool tip
				setIcon( standardIcon);
				setPressedIcon( standardPressedIcon);
				setToolTipText( standardToolTipText);
			}
		}
	}

	public final boolean isUseAlternateIconsAndToolTips() {
		return useAlternateIconsAndToolTips;
	}

	/**
	 * Create the step button.
	 * @param standardImagePath the resource path for the standard image
	 * @param standardPressedImagePath the resource path for the pressed standard image
	 * @param alternateImagePath the resource path for the alternate image
	 * @param alternatePressedImagePath the resource path for the pressed alternate image
	 * @param standardToolTip the standard tool-tip text
	 * @param alternateToolTip the alternate tool-tip text
	 */
	public StepButton(
		  final String standardImagePath,
		  final String standardPressedImagePath,
		  final String alternateImagePath,
		  final String alternatePressedImagePath,
		  final String standardToolTip,
		  final String alternateToolTip) {

		// load the icons
		this.standardIcon = getIconResource( standardImagePath);
		this.standardPressedIcon = getIconResource( standardPressedImagePath);
		this.alternateIcon = getIconResource( alternateImagePath);
		this.alternatePressedIcon = getIconResource( alternatePressedImagePath);

		this.standardToolTipText = standardToolTip;
		this.alternateToolTipText = alternateToolTip;

		// Installs the standard set to match the initial false flag.
		setToolTipText( standardToolTip);

		setIcon( standardIcon);
		setPressedIcon( standardPressedIcon);
		// Without a filled content area only the icon is painted.
		setContentAreaFilled( false);

		// no painting focus borders
		setFocusPainted( false);
	}
}
