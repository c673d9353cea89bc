/*
 * Lays out the five BorderLayout regions as one block centered in the container, instead of
 * stretching them to fill it. Each axis is decided on its own: the width pass sets the sizes of
 * center, east and west, and the height pass sets those of center, north and south. A pass tries
 * preferred sizes first. It then tries minimum side sizes with a preferred or minimum center. If
 * that still fails, it drops the sides and fits the center alone, clamping it to the container.
 */
package solar5.panels.Basic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

final class CompactBorderLayout extends BorderLayout
{
    /**
     * A fallback of zero by zero for a missing center, so the center takes no space.
     */
    private static final Dimension EMPTY_SIZE = new Dimension();

    /**
     * A zero or negative width or height counts as empty, so a component reporting such a size is
     * laid out as if absent.
     */
    private boolean isNullOrEmpty(final Dimension d) {
        return d == null || d.width <= 0 || d.height <= 0;
    }

    private Dimension sizeForSize(final Dimension d, final Dimension f) {
        return isNullOrEmpty(d) ? f : d;
    }

    private Dimension preferredSize(final Component c, final Dimension f) {
        final Dimension p = c != null ? c.getPreferredSize() : null;
        return sizeForSize(p, f);
    }

    private Dimension minimumSize(final Component c, final Dimension f) {
        final Dimension m = c != null ? c.getMinimumSize() : null;
        return sizeForSize(m, f);
    }

    CompactBorderLayout() {
	super();
    }

    CompactBorderLayout(final int hgap, final int vgap) {
	super(hgap, vgap);
    }

    public final void layoutContainer (final Container target) {
        final int targetWidth = target.getWidth();
        final int targetHeight = target.getHeight();
        final int hgap = getHgap();
        final int vgap = getVgap();
        final Component centerComponent = getLayoutComponent(CENTER);
	final Component northComponent = getLayoutComponent(NORTH);
	final Component southComponent = getLayoutComponent(SOUTH);
	final Component westComponent = getLayoutComponent(WEST);
	final Component eastComponent = getLayoutComponent(EAST);
	final Dimension vFiller = new Dimension(-hgap, -vgap);
	final Dimension centerPreferredSize = preferredSize(centerComponent, EMPTY_SIZE);
	final Dimension northPreferredSize = preferredSize(northComponent, vFiller);
	final Dimension southPreferredSize = preferredSize(southComponent, vFiller);
	final Dimension westPreferredSize = preferredSize(westComponent, vFiller);
	final Dimension eastPreferredSize = preferredSize(eastComponent, vFiller);
	final Rectangle centerBounds = new Rectangle();
	final Rectangle northBounds = new Rectangle();
	final Rectangle southBounds = new Rectangle();
	final Rectangle westBounds = new Rectangle();
	final Rectangle eastBounds = new Rectangle();
	final boolean needEastWestMinimumSizes;
	// The gaps are counted with the sides; an absent side's width of minus the gap cancels its gap.
	final int eastWestCombinedPreferredWidth = eastPreferredSize.width + westPreferredSize.width + 2 * hgap;
	// First try preferred sizes on this axis.
	if (centerPreferredSize.width + eastWestCombinedPreferredWidth <= targetWidth) {
	    centerBounds.width = centerPreferredSize.width;
	    // setSize here also gives east and west their preferred heights. The height pass does not
	    // change these, so side heights always come from this pass.
	    eastBounds.setSize(eastPreferredSize);
	    westBounds.setSize(westPreferredSize);
	    needEastWestMinimumSizes = false;
	} else {
	    needEastWestMinimumSizes = true;
	}
	final boolean needNorthSouthMinimumSizes;
	final int northSouthCombinedPreferredHeight = northPreferredSize.height + southPreferredSize.height + 2 * vgap;
	if (centerPreferredSize.height + northSouthCombinedPreferredHeight <= targetHeight) {
	    centerBounds.height = centerPreferredSize.height;
	    northBounds.setSize(northPreferredSize);
	    southBounds.setSize(southPreferredSize);
	    needNorthSouthMinimumSizes = false;
	} else {
	    needNorthSouthMinimumSizes = true;
	}
	if (needEastWestMinimumSizes || needNorthSouthMinimumSizes) {
	    final Dimension centerMinimumSize = minimumSize(centerComponent, EMPTY_SIZE);
	    final Dimension northMinimumSize = minimumSize(northComponent, vFiller);
	    final Dimension southMinimumSize = minimumSize(southComponent, vFiller);
	    final Dimension westMinimumSize = minimumSize(westComponent, vFiller);
	    final Dimension eastMinimumSize = minimumSize(eastComponent, vFiller);
	    if (needEastWestMinimumSizes) {
		final int eastWestCombinedMinimumWidth = eastMinimumSize.width + westMinimumSize.width + 2 * hgap;
		final boolean haveRoomForEastWestComponents;
		// Sides drop to their minimum width first. The center keeps its preferred width when that
		// leaves room, and shrinks to its minimum width only if it must.
		if (centerPreferredSize.width + eastWestCombinedMinimumWidth <= targetWidth) {
		    centerBounds.width = centerPreferredSize.width;
		    haveRoomForEastWestComponents = true;
		} else if (centerMinimumSize.width + eastWestCombinedMinimumWidth <= targetWidth) {
		    centerBounds.width = centerMinimumSize.width;
		    haveRoomForEastWestComponents = true;
		} else {
		    haveRoomForEastWestComponents = false;
		}
		if (haveRoomForEastWestComponents) {
		    eastBounds.setSize(eastMinimumSize);
		    westBounds.setSize(westMinimumSize);
		} else {
		    // Neither center size fits beside the sides, so east and west take the filler size and
		    // get no usable area. The center falls back from preferred to minimum width, then to
		    // the full container width.
		    if (centerPreferredSize.width <= targetWidth) {
			centerBounds.width = centerPreferredSize.width;
		    } else if (centerMinimumSize.width <= targetWidth) {
			centerBounds.width = centerMinimumSize.width;
		    } else {
			centerBounds.width = targetWidth;
		    }
		    eastBounds.setSize(vFiller);
		    westBounds.setSize(vFiller);
		}
	    }
	    if (needNorthSouthMinimumSizes) {
		final int northSouthCombinedMinimumHeight = northMinimumSize.height + southMinimumSize.height + 2 * vgap;
		final boolean haveRoomForNorthSouthComponents;
		if (centerPreferredSize.height + northSouthCombinedMinimumHeight <= targetHeight) {
		    centerBounds.height = centerPreferredSize.height;
		    haveRoomForNorthSouthComponents = true;
		} else if (centerMinimumSize.height + northSouthCombinedMinimumHeight <= targetHeight) {
		    centerBounds.height = centerMinimumSize.height;
		    haveRoomForNorthSouthComponents = true;
		} else {
		    haveRoomForNorthSouthComponents = false;
		}
		if (haveRoomForNorthSouthComponents) {
		    northBounds.setSize(northMinimumSize);
		    southBounds.setSize(southMinimumSize);
		} else {
		    if (centerPreferredSize.height <= targetHeight) {
			centerBounds.height = centerPreferredSize.height;
		    } else if (centerMinimumSize.height <= targetHeight) {
			centerBounds.height = centerMinimumSize.height;
		    } else {
			centerBounds.height = targetHeight;
		    }
		    northBounds.setSize(vFiller);
		    southBounds.setSize(vFiller);
		}
	    }
	}
	// These sums leave out the gaps. The gaps enter only through the offsets below.
	final int contentsWidth = centerBounds.width + westBounds.width + eastBounds.width;
	final int contentsHeight = centerBounds.height + northBounds.height + southBounds.height;
	// center_rx is the x of the center's midpoint, placed so the block is centered. Example: width
	// 300, west 50, center 100, east 50, hgap 5 gives contentsWidth 200 and center_rx =
	// (300-200+100)/2+50 = 150. The center then spans 100 to 200, west starts at 45 and east ends
	// at 255, leaving 45 on each side.
	int center_rx = (targetWidth - contentsWidth + centerBounds.width) / 2 + westBounds.width;
	int center_ry = (targetHeight - contentsHeight + centerBounds.height)
	    / 2 + northBounds.height;
	centerBounds.x = center_rx - centerBounds.width / 2;
	centerBounds.y = center_ry - centerBounds.height / 2;
	// North and south are centered on the center's midline, not stretched to the block width. East
	// and west are likewise centered vertically on center_ry.
	northBounds.x = center_rx - northBounds.width / 2;
	northBounds.y = centerBounds.y - northBounds.height - vgap;
	southBounds.x = center_rx - southBounds.width / 2;
	southBounds.y = centerBounds.y + centerBounds.height + vgap;
	westBounds.x = centerBounds.x - westBounds.width - hgap;
	westBounds.y = center_ry - westBounds.height / 2;
	eastBounds.x = centerBounds.x + centerBounds.width + hgap;
	eastBounds.y = center_ry - eastBounds.height / 2;
	// Null regions are skipped; only components actually added get bounds.
	if (centerComponent != null) {
	    centerComponent.setBounds(centerBounds);
	}
	if (northComponent != null) {
	    northComponent.setBounds(northBounds);
	}
	if (southComponent != null) {
	    southComponent.setBounds(southBounds);
	}
	if (westComponent != null) {
	    westComponent.setBounds(westBounds);
	}
	if (eastComponent != null) {
	    eastComponent.setBounds(eastBounds);
	}
    }
}
