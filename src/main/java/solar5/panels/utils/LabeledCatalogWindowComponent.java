/*
 * Wraps a catalog window with a text label on its left and forwards orientation, tooltip, enabled
 * and selected changes to the wrapped window.
 */
package solar5.panels.utils;

import heed.utils.AbsoluteOrientation;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class LabeledCatalogWindowComponent extends JPanel {
	private static final int BORDER_SIZE = 2;
	private final CatalogWindowComponent catalogWindowComponent;
	private final JLabel label;
	
	final void containerCompassOrientationChanged(final AbsoluteOrientation newCompassOrientation) {
		catalogWindowComponent.containerCompassOrientationChanged(newCompassOrientation);
	}
	
	final void updateToolTipText() {
		catalogWindowComponent.updateToolTipText();
	}
	
	LabeledCatalogWindowComponent(final CatalogWindowComponent catalogWindowComponent, final String labelText) {
		super(new BorderLayout());
		this.catalogWindowComponent = catalogWindowComponent;
		this.label = new CPLabel(labelText);
		add(this.label, BorderLayout.WEST);
		add(catalogWindowComponent, BorderLayout.CENTER);
		// Transparent with a 2-pixel empty border, so the parent background shows around the label
		// and the window.
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
	}
	
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		catalogWindowComponent.setEnabled(enabled);
		label.setEnabled(enabled);
	}
	
	final void setSelected(final boolean selected) {
		// Requires that any window reporting editable is an EditableCatalogWindowComponent;
		// otherwise the cast throws ClassCastException.
		if (catalogWindowComponent.isEditable()) {
			((EditableCatalogWindowComponent) catalogWindowComponent).setSelected(selected);
		}
	}
	
	@Override
	protected String paramString() {
		// Adds the wrapped window's string form to the debug text.
		return new StringBuilder(String.valueOf(super.paramString())).append(",catalogWindowComponent=").append(catalogWindowComponent).toString();
	}
}
