package solar5.model;

import heed.utils.AbsoluteOrientation;
import heed.utils.RelativeOrientation;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.text.MessageFormat;

import solar5.Properties;

/**
 * A catalogue entry: a window, door or skylight assembly of the scheme's window table (its index),
 * with its size in feet and the face of the house it goes on. It is its own Transferable for
 * drag and drop.
 */
public abstract class DraggableKind implements Transferable {
    static final String SCREEN_NAME = "DraggableKind";

    private final int _index;
    private final RelativeOrientation _relativeOrientation;
    private final int _frontOrdinal;
    private final float _width;
    private final float _height;

    protected DraggableKind(final int index, final RelativeOrientation relativeOrientation, final int frontOrdinal, final float width, final float height) {
        _index = index;
        _relativeOrientation = relativeOrientation;
        _frontOrdinal = frontOrdinal;
        _width = width;
        _height = height;
    }

    public int index() {
        return _index;
    }

    public float width() {
        return _width;
    }

    public float height() {
        return _height;
    }

    public RelativeOrientation relativeOrientation() {
        return _relativeOrientation;
    }

    public AbsoluteOrientation absoluteOrientation() {
        return _relativeOrientation.absoluteOrientationWithReferenceOrientationOrdinal(_frontOrdinal);
    }

    /** Face numbers are RelativeOrientation indexes; a kind goes only on the faces of its side. */
    public boolean isAttachableFace(final int face) {
        return face == _relativeOrientation.asIndex();
    }

    public abstract Color color();

    /** Key of the kind's name in the DraggableKind screen strings. */
    protected abstract String nameKey();

    /** Data flavor of this kind's class. */
    protected abstract DataFlavor dataFlavor();

    public String toolTipText(final String letter, final RelativeOrientation orientation, final boolean highlighted) {
        final String side = Properties.getScreenString(SCREEN_NAME, orientation.name());
        final String text = MessageFormat.format(Properties.getScreenString(SCREEN_NAME, "toolTip"), letter, Properties.getScreenString(SCREEN_NAME, nameKey()), Float.valueOf(_width), Float.valueOf(_height), side);
        return highlighted ? "<html><b>" + text + "</b></html>" : text;
    }

    static DataFlavor flavorFor(final Class<? extends DraggableKind> kindClass) {
        return new DataFlavor(kindClass, kindClass.getSimpleName());
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { dataFlavor() };
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return dataFlavor().equals(flavor);
    }

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[index=" + _index + ",side=" + _relativeOrientation + ",width=" + _width + ",height=" + _height + "]";
    }
}
