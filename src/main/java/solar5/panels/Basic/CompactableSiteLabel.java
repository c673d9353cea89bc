/*
 * An abstract site label whose minimum size is handed to the subclass's compactSize. isCompact
 * reports whether the label is laid out smaller than its preferred size on either axis; for
 * example, size 80x20 against preferred 100x20 gives true.
 */
package solar5.panels.Basic;

import java.awt.Dimension;
import java.awt.Font;

abstract class CompactableSiteLabel extends SiteLabel
{
    CompactableSiteLabel(final String text, final int alignment, final Font font) {
	super(text, alignment, font);
    }

    CompactableSiteLabel(final String text, final Font font) {
	this(text, CENTER, font);
    }

    public final Dimension getMinimumSize() {
	return compactSize(super.getMinimumSize());
    }

    protected boolean isCompact() {
	final Dimension s = getSize();
	final Dimension p = getPreferredSize();
	return s.width < p.width || s.height < p.height;
    }

    abstract Dimension compactSize(final Dimension size);
}
