/*
 * Lays out a row of catalog components, one for each draggable kind in the windows model, labelled
 * with a letter picked from a configured alphabet by the kind's index. In editable mode each kind
 * gets an EditableCatalogWindowComponent whose change events drive single selection; otherwise it
 * gets a drag-source component. Only WindowKind entries are wrapped in labeled components and
 * added to the panel. The pane tracks a selected index and a transient edited index and reports
 * both through ChangeListeners. modelChanged swaps the model and rebuilds every component, and
 * size edits are written to the data object before listeners are told.
 */
package solar5.panels.utils;

import heed.logging.Logger;
import heed.utils.AbsoluteOrientation;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solar5.Properties;
import solar5.model.DraggableKind;
import solar5.model.WindowKind;
import solar5.model.WindowsModel3D;

public class CatalogPane extends JPanel {

	public static final boolean ALLOW_EDITING = true;
	public static final int NO_SELECTION = -1;

	static final float MAX_WINDOW_HEIGHT = 9.0f;
	static final float MIN_WINDOW_HEIGHT = 0.5f;
	static final float MIN_HEAD_HEIGHT = 6.6667f;

	private static final int horizontalBorderHeight = 4;
	private static final int verticalBorderWidth = 0;

	/**
	 * Keys are single characters of this string, so an index at or beyond its length makes
	 * catalogKeyForIndex throw StringIndexOutOfBoundsException.
	 */
	private static final String alphabet = Properties.getString("CatalogPane.alphabet");
	protected static final String catalogKeyForIndex(int draggableKindListIndex) {
		return String.valueOf(alphabet.charAt(draggableKindListIndex));
	}

	private final Solar5DataIntegrity sdi;
	private final boolean editable;
	private final ChangeListener changeListener;
	private final ChangeEvent changeEvent;
	private final PropertyChangeListener draggableListSizeChangeListener;
	private final ArrayList<LabeledCatalogWindowComponent> labeledCatalogWindowList;
	private final ArrayList<EditableCatalogWindowComponent> editableCatalogWindowList;
	private final ImageIcon peopleImageIcon;

	/**
	 * Prefers the image from the macOS bundle resources and falls back to people.png in the
	 * application's own resources when that lookup returns null.
	 */
	public static final ImageIcon peopleImageIcon() {
		ImageIcon macImageIcon = Properties.getMacOSXBundleResourcesImageIcon("people");
		return macImageIcon != null ? macImageIcon : Properties.getSolar5ResourcesImage("people.png");
	}
	
	private final void updateToolTipText() {
		for (LabeledCatalogWindowComponent labeledCatalogWindowComponent : labeledCatalogWindowList) {
			labeledCatalogWindowComponent.updateToolTipText();
		}
	}

	/**
	 * Moves the size listener from the old model to the new one, so only the current model's
	 * list-size changes refresh tooltips; either model may be null.
	 */
	private final void setWindowsModel3D(WindowsModel3D newWindowsModel3D) {
		if (windowsModel3D != null) {
			windowsModel3D.removeDraggableListSizeChangeListener(draggableListSizeChangeListener);
		}
		windowsModel3D = newWindowsModel3D;
		if (windowsModel3D != null) {
			windowsModel3D.addDraggableListSizeChangeListener(draggableListSizeChangeListener);
		}
		updateToolTipText();
	}

	/**
	 * Index into editableCatalogWindowList, or NO_SELECTION; it is reset to NO_SELECTION each time
	 * the components are rebuilt.
	 */
	private int selectedItemIndex = NO_SELECTION;
	private WindowsModel3D windowsModel3D;
	private AbsoluteOrientation containerCompassOrientation;

	/**
	 * Compares by reference; only a real change is passed to every labeled component, which
	 * updates its highlight from the new orientation.
	 */
	public void setCompassOrientation(AbsoluteOrientation newContainerCompassOrientation) {
		if (containerCompassOrientation != newContainerCompassOrientation) {
			containerCompassOrientation = newContainerCompassOrientation;
			for (LabeledCatalogWindowComponent labeledCatalogWindowComponent : labeledCatalogWindowList) {
				labeledCatalogWindowComponent.containerCompassOrientationChanged(newContainerCompassOrientation);
			}
		}
	}

	private void setSelectedItemIndex(int newSelectedItemIndex) {
		if (selectedItemIndex != newSelectedItemIndex) {
			selectedItemIndex = newSelectedItemIndex;
			fireStateChanged();
		}
	}

	public int getSelectedItemIndex() {
		return selectedItemIndex;
	}

	/**
	 * The model is swapped first so that addComponents reads the new kind list; relayout and
	 * repaint come last.
	 */
	public void modelChanged(WindowsModel3D newModel) {
		setWindowsModel3D(newModel);
		removeAll();
		addComponents();
		revalidateAndRepaint();
	}

	void revalidateAndRepaint() {
		revalidate();
		repaint();
	}

	void selectDraggableKind(DraggableKind draggableKind) {
		setCompassOrientation(draggableKind.absoluteOrientation());
	}

	public CatalogPane(Solar5DataIntegrity aNewSDI, WindowsModel3D newWindowsModel3D, AbsoluteOrientation newContainerCompassOrientation, boolean isEditable) {
		super(new FlowLayout(FlowLayout.LEADING));
		sdi = aNewSDI;
		editable = isEditable;
		changeEvent = new ChangeEvent(this);
		// A component's change counts as a selection only while it reports its selection is
		// changing and it is now selected; every change, including size edits, triggers a
		// relayout.
		changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				EditableCatalogWindowComponent editableCatalogWindowComponent = (EditableCatalogWindowComponent) event.getSource();
				if (editableCatalogWindowComponent.isSelectionChanging() && editableCatalogWindowComponent.isSelected()) {
					selectComponent(editableCatalogWindowComponent);
				}
				revalidateAndRepaint();
			}
		};
		labeledCatalogWindowList = new ArrayList<LabeledCatalogWindowComponent>();
		editableCatalogWindowList = new ArrayList<EditableCatalogWindowComponent>();
		peopleImageIcon = peopleImageIcon();
		draggableListSizeChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				Logger.logEntering(this, "propertyChange", "event: {0}", event);
				updateToolTipText();
			}
		};
		setWindowsModel3D(newWindowsModel3D);
		setCompassOrientation(newContainerCompassOrientation);
		addComponents();
	}

	public CatalogPane(Solar5DataIntegrity sdi, WindowsModel3D newWindowsModel3D, AbsoluteOrientation newContainerCompassOrientation) {
		this(sdi, newWindowsModel3D, newContainerCompassOrientation, false);
	}

	/**
	 * Takes the highest head among the window kinds, but never less than MAX_WINDOW_HEIGHT: heads
	 * 7.0 and 8.5 give 9.0, while a head of 10.0 gives 10.0. All components share this value as
	 * their common reference height.
	 */
	private float maximumHeadHeight() {
		float maximumHeadHeight = 0.0f;
		for (DraggableKind draggableKind : windowsModel3D.copyOfDraggableKindList()) {
			if (draggableKind instanceof WindowKind) {
				WindowKind windowKind = (WindowKind) draggableKind;
				float windowKindHead = windowKind.head();
				if (windowKindHead > maximumHeadHeight) {
					maximumHeadHeight = windowKindHead;
				}
			}
		}
		if (maximumHeadHeight < MAX_WINDOW_HEIGHT) {
			maximumHeadHeight = MAX_WINDOW_HEIGHT;
		}
		return maximumHeadHeight;
	}

	/**
	 * After the index is updated, each editable component is set selected only if it is the chosen
	 * one, so at most one stays selected.
	 */
	private void selectComponent(EditableCatalogWindowComponent editableCatalogWindowComponent) {
		int newSelectedItemIndex = findEditableCatalogWindowComponentIndex(editableCatalogWindowComponent);
		if (getSelectedItemIndex() != newSelectedItemIndex) {
			setSelectedItemIndex(newSelectedItemIndex);
			for (EditableCatalogWindowComponent editableCatalogWindowComponent2 : editableCatalogWindowList) {
				editableCatalogWindowComponent2.setSelected(editableCatalogWindowComponent2 == editableCatalogWindowComponent);
			}
		}
	}

	private int editedItemIndex = NO_SELECTION;

	/**
	 * editedItemIndex holds the edited index only while fireStateChanged runs, so listeners must
	 * call getEditedItemIndex inside their callback; afterwards it reads NO_SELECTION again.
	 */
	private void fireItemEdited(int newEditedItemIndex) {
		if (editedItemIndex != newEditedItemIndex) {
			editedItemIndex = newEditedItemIndex;
			fireStateChanged();
			editedItemIndex = NO_SELECTION;
		}
	}

	public int getEditedItemIndex() {
		return editedItemIndex;
	}

	private int findEditableCatalogWindowComponentIndex(EditableCatalogWindowComponent editableCatalogWindowComponent) {
		return editableCatalogWindowList.indexOf(editableCatalogWindowComponent);
	}

	/**
	 * The head height is computed once and shared by all new components; the lists are cleared and
	 * the selection reset before rebuilding, which fires a state change if an item was selected.
	 */
	private void addComponents() {
		float maximumHeadHeight = maximumHeadHeight();
		editableCatalogWindowList.clear();
		labeledCatalogWindowList.clear();
		setSelectedItemIndex(NO_SELECTION);
		MouseListener mouseClickListener = new MouseAdapter() {
			public final void mouseClicked(MouseEvent event) {
				selectDraggableKind(((CatalogWindowComponent) event.getSource()).getDraggableKind());
			}
		};
		// The user orientation is cast to int and used as an AbsoluteOrientation ordinal.
		AbsoluteOrientation frontOrientation = AbsoluteOrientation.orientationWithOrdinal((int) sdi.getUserOrientation());
		for (DraggableKind draggableKind : windowsModel3D.copyOfDraggableKindList()) {
			String labelText = catalogKeyForIndex(draggableKind.index());
			CatalogWindowComponent catalogWindowComponent;
			if (editable) {
				EditableCatalogWindowComponent editableCatalogWindowComponent = new EditableCatalogWindowComponent(
					draggableKind,
					maximumHeadHeight,
					labelText,
					frontOrientation,
					containerCompassOrientation,
					this,
					sdi
				);
				editableCatalogWindowComponent.addChangeListener(changeListener);
				editableCatalogWindowList.add(editableCatalogWindowComponent);
				catalogWindowComponent = editableCatalogWindowComponent;
			} else {
				catalogWindowComponent = new DraggableKindCatalogWindowComponent(
					draggableKind,
					maximumHeadHeight,
					labelText,
					frontOrientation,
					containerCompassOrientation,
					this,
					sdi
				);
			}
			catalogWindowComponent.addMouseListener(mouseClickListener);
			// Non-window kinds still get a component, and in editable mode an entry in
			// editableCatalogWindowList, but are not added to the pane.
			if (draggableKind instanceof WindowKind) {
				LabeledCatalogWindowComponent labeledCatalogWindowComponent = new LabeledCatalogWindowComponent(
					catalogWindowComponent,
					labelText
				);
				labeledCatalogWindowList.add(labeledCatalogWindowComponent);
				add(labeledCatalogWindowComponent);
			}
		}
	}

	/**
	 * Compares floats exactly and writes only the dimensions that differ; listeners are notified
	 * once even when both width and height changed.
	 */
	void windowKindChangedSize(int windowKindIndex, float width, float height) {
		boolean edited = false;
		if (sdi.getWindowwidth(windowKindIndex) != width) {
			sdi.setWindowwidth (windowKindIndex, width);
			edited = true;
		}
		if (sdi.getWindowheight(windowKindIndex) != height) {
			sdi.setWindowheight (windowKindIndex, height);
			edited = true;
		}
		if (edited) {
			revalidate();
			fireItemEdited(windowKindIndex);
		}
	}

	/**
	 * Negative indexes and the current selection are ignored; an index past the editable list is
	 * logged instead, and in a non-editable pane that list is empty, so every non-negative index
	 * is logged.
	 */
	public void selectItem(int itemIndex) {
		int currentSelectedIndex = getSelectedItemIndex();
		if (currentSelectedIndex != itemIndex && itemIndex >= 0) {
			if (itemIndex < editableCatalogWindowList.size()) {
				selectComponent(editableCatalogWindowList.get(itemIndex));
			} else {
				solar5.Logger.notice.println(this, new StringBuilder().append(".selectItem: ERROR : CANNOT SELECT: itemIndex=")
						.append(itemIndex)
						.append(")")
						.append(", editable catalog window list size: ")
						.append(editableCatalogWindowList.size())
						.toString());
			}
		}
	}

	public final void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	public final void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * Walks the listeners from last to first, as Swing listener lists conventionally do, and
	 * passes the one shared ChangeEvent whose source is this pane.
	 */
	protected final void fireStateChanged() {
		ChangeListener[] listeners = getListeners(ChangeListener.class);
		if (listeners.length > 0) {
			for (int listenerIndex = listeners.length - 1; listenerIndex >= 0; listenerIndex--) {
				listeners[listenerIndex].stateChanged(changeEvent);
			}
		}
	}

}
