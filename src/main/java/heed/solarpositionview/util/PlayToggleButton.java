package heed.solarpositionview.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * A toggle button showing a play icon when unselected and a pause icon when selected,
 * each with its own pressed icon and tool tip.
 */
public class PlayToggleButton extends JToggleButton {
	  private final Icon playPressedImageIcon;
	  private final Icon pausePressedImageIcon;

	public static Icon getIconResource(String resourcePath) {
		// Resolves against StepButton's class. It sits in the same package, so relative paths
		// resolve the same way.
		return new ImageIcon( StepButton.class.getResource( resourcePath));
	}

/**
 * Creates the PlayToggleButton.
 * @param playImagePath the resource path for the play image
 * @param playPressedImagePath the resource path for the pressed play image
 * @param pauseImagePath the resource path for the pause image
 * @param pausePressedImagePath the resource path for the pressed pause image
 * @param playToolTipText the tool-tip text while unselected
 * @param pauseToolTipText the tool-tip text while selected
 */
public PlayToggleButton( String playImagePath, String playPressedImagePath, String pauseImagePath, String pausePressedImagePath, final String playToolTipText, final String pauseToolTipText) {

	// The unselected icon is play and the selected icon is pause. The pressed icon is not switched
	// by selection, so the listener below swaps it.
	super( StepButton.getIconResource( playImagePath));
	playPressedImageIcon = getIconResource( playPressedImagePath);
	pausePressedImageIcon = getIconResource( pausePressedImagePath);

	setToolTipText( playToolTipText);

	setSelectedIcon( StepButton.getIconResource( pauseImagePath));
	// Starts with the play pressed icon to match the initial unselected state.
	setPressedIcon( playPressedImageIcon);

	// not painting the content area
	setContentAreaFilled( false);

	// not painting focus borders
	setFocusPainted( false);

	addActionListener(
		  new ActionListener() {

			  @Override
			  public void actionPerformed( final ActionEvent e) {
				  // Action listeners run after the toggle, so isSelected() already reports the new
				  // state. setSelected() fires no action event, so the pressed icon and tool tip
				  // do not follow it.
				  if ( isSelected()) {
					setPressedIcon( pausePressedImageIcon);
					setToolTipText( pauseToolTipText);

				  }
				  else {
					setPressedIcon( playPressedImageIcon);
					setToolTipText( playToolTipText);
				  }
			  }
		  });
}
}
