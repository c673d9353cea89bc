/*
 * Provides the Swing screen where the building's floor plan is edited level by level, with a level
 * selector, an area info view, a paint palette and, unless 3D buildings are switched off, a 3D
 * model view. The constructor reads the building model and wall, window and area figures from sdi,
 * then builds the level model, palette, plan component and finally the inner FloorPlanPanel, which
 * needs all of them. Listeners are attached in addNotify and detached in removeNotify. Each
 * building model change runs buildingModel3DChanged, then updateControlPanel, then updateAreaInfo,
 * which refreshes the info view and checks windows against the changed walls. Leaving through
 * canClose, next or OFF_recalc runs FloorPanelDataSubmit, which writes dimensions and area back to
 * sdi.
 */
package solar5.panels.Basic;

import heed.logging.Logger;
import heed.panels.utils.HEEDDivider;
import heed.prefs.ColorPreferences;
import heed.utils.HEEDIteratorWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solar5.Properties;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.buildingModel3D.BuildingCell;
import solar5.model.buildingModel3D.BuildingCellGrid;
import solar5.panels.WaitPanel;
import solar5.panels.utils.FloorPlannerComponent;
import solar5.panels.utils.RelativeSize;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5Fonts;
import solar5.panels.utils.Solar5LayeredPalettePane;
import solar5.panels.utils.Solar5Panel;
import solar5.panels.utils.floorplanner.PaintPalette;
import solar5.panels.utils.jogl.JOGLEventListener;
import solar5.panels.utils.jogl.ScalableGLJPanel;
import solar5.utils.S5LAFUtils;

/**
 * Passes itself to LevelModel as delegate, so level changes arrive through didChangeCurrentLevel,
 * didAddLevel and willRemoveLevel.
 */
public class FloorPlannerPanel extends Solar5Panel implements ScreenStringDelegate, LevelModelDelegate {
    private static final String TREES_AND_NEIGHBOR_BUTTON_MESSAGE = "TreesAndNeighborButtonMessage";
    private static final String TREES_AND_NEIGHBOR_BUTTON_TITLE = "TreesAndNeighborButtonTitle";
    
    /**
     * The counters these limits cap are static, so the caps hold across every instance of this
     * screen in the running program, not per visit.
     */
    private static final int TREES_AND_NEIGHBOR_WARNING_MAX_MESSAGE_COUNT = 3;
    private static final int TREES_AND_NEIGHBOR_WARNING_MAX_UNPLACED_ITEMS = 0;
    
    private static final String EMPTY_TOP_LEVEL_MESSAGE = "EmptyTopLevelMessage";
private static final int EMPTY_TOP_LEVEL_WARNING_MAX_MESSAGE_COUNT = 3;
/**
 * 60 * 1000 = 60000 ms, so the empty top level hint appears one minute after the last building
 * change that left the top level empty.
 */
private static final int EMPTY_TOP_LEVEL_TIMER_DELAY = 60 * 1000; // milliseconds
private final static Color BACKGROUND_COLOR = new Color(140, 175, 128);

static final String SCREEN_NAME = "FloorPlanner";

static final String screenStringWithKey(String key) {
    return Properties.getScreenString(SCREEN_NAME, key);
}

private final boolean _readOnlyScheme;

private final LevelModel _levelModel;

private final LevelPanel _levelPanel;
private final LevelsPanel _levelsPanel;

private final ModelViewPanel _modelViewPanel;
private final FloorPlanPanel _floorPlanPanel;
private final PaintPalette _paintPalette;
private final FloorPlannerComponent _floorPlannerComponent;
private final BuildingModel3D _buildingModel3D;
private final Timer _emptyTopLevelMessageTimer;

private final FloorPlanMouseInputAdapter _floorPlanMouseInputAdapter;
private final JOGLEventListener _joglEventListener;

private final ChangeListener _buildingModel3DChangeListener;
private final ActionListener _levelPanelUpButtonActionListener;
private final ActionListener _levelPanelDownButtonActionListener;
private final ActionListener _levelsPanelAddLevelButtonActionListener;
private final ActionListener _levelsPanelRemoveLevelButtonActionListener;
private final ActionListener _treesAndNeighborActionListener;
private final PreferenceChangeListener _preferenceChangeListener;


/**
 * Side codes passed to sdi; each per-side array below is parallel to this one, so index i always
 * holds the figures for sides[i].
 */
private static final int[] sides = { 1, 2, 3, 4, 5 };

private static int _numFloorPopups = 0;
/**
 * Static like inFloorPlanner, so these counts keep growing across screen instances.
 */
private static int _treesAndNeighborMessageCount;
private static int _emptyTopLevelMessageCount;

private int _storyCount;

private float original_floorPlanArea;

/**
 * Filled once in the constructor. Wall figures are later overwritten by
 * testAvailableFloorAreaAndWidth; window figures keep their construction values.
 */
private float[] netWallAreas;
private float[] netWallWidths;
private float[] windowAreas;
private float[] windowWidths;

/**
 * Inner class reading the outer panels, models and sdi in its constructor, so it must be created
 * after those fields are assigned, as the outer constructor does.
 */
class FloorPlanPanel extends JPanel {
	private final JPanel _mainPanel;
	private final JPanel _sidePanel;
	
	private final NewControlPanel _newControlPanel;
	private final NewInfoDocument _newInfoDocument;
	private final NewInfoView _newInfoView;
	
	private final int _rotationDegrees;
	
	private boolean cellModified;
	
	public boolean cellModified() {
		return cellModified;
	}
	
	// Warns when the windows on a side no longer fit the changed wall area or width
	public void testAvailableFloorAreaAndWidth(Solar5DataIntegrity sdi) {
		int i;
		
		// Skips the check until the outer constructor has set inFloorPlanner and the per-side
		// arrays exist.
		if(!inFloorPlanner) return;
		if(netWallWidths == null) return;
		
		for(i=0; i<sides.length; i++) {
			float newWallWidth;
			float newSurfaceArea;
			String tempString, tempTitle;
			
			newWallWidth = sdi.getNetWallWidthOfAllLevels(sides[i]);
			newSurfaceArea = sdi.getNetSurfaceArea(sides[i]);
			
			// Exact float comparison: any change in a side's net wall width or area, however
			// small, starts the window checks for that side.
			if ((netWallWidths[i]-newWallWidth !=0.0f) || (netWallAreas[i]-newSurfaceArea !=0.0f)) {
				// Area check fires when window area exceeds 80% of the new wall area. Example:
				// windows 90, old wall 120, new wall 100 gives 0.9, not over 1.0 and smaller than
				// 120, so the last branch formats 120, 100 and 90%.
				if ((newSurfaceArea == 0.0f && windowAreas[i] > 0.0f)|| ((windowAreas[i]/newSurfaceArea) > 0.80)) {
					// Window area larger than the whole new wall area; also taken when the new
					// area is 0 and windows exist, since that division gives infinity.
					if ((windowAreas[i]/newSurfaceArea) > 1.0) {	
						tempTitle = sdi.getMiscString(68 + 6);
						tempString =  sdi.getMiscString(68 + 7);
					} else if (newSurfaceArea == 0.0f) {
						tempTitle = sdi.getMiscString(68 + 2);
						tempString =  sdi.getMiscString(68 + 3);
					} else if (newSurfaceArea > netWallAreas[i]) {
						Object arguments1[] = 
							{ new Float(netWallAreas[i]),
								new Float(newSurfaceArea),
								new Float(windowAreas[i]/newSurfaceArea*100) };
						tempTitle = sdi.getMiscString(68 + 4);
						tempString = java.text.MessageFormat.format(sdi.getMiscString(68 + 5),
								arguments1);
					} else {
						Object arguments1[] = 
							{ new Float(netWallAreas[i]),
								new Float(newSurfaceArea),
								new Float(windowAreas[i]/newSurfaceArea*100) };
						tempTitle = sdi.getMiscString(68);
						tempString = java.text.MessageFormat.format(sdi.getMiscString(68 + 1),
								arguments1);
					}
					showWarningMessageDialog(tempString, tempTitle);
				} else if ((newWallWidth == 0.0f && windowWidths[i] > 0.0f)|| ((windowWidths[i]/newWallWidth) > 0.75)) {
					if (newWallWidth == 0.0f) {
						tempTitle = sdi.getMiscString(76 + 2);
						tempString =  sdi.getMiscString(76 + 3);					
					} else if (newWallWidth > netWallWidths[i]) {
						Object arguments1[] = 
							{ new Float(netWallWidths[i]),
								new Float(newWallWidth),
								new Float(windowWidths[i]/newWallWidth*100) };
						tempTitle = sdi.getMiscString(76 + 4);
						tempString = java.text.MessageFormat.format(sdi.getMiscString(76 + 5),
								arguments1);									
					} else {
						Object arguments1[] = 
							{ new Float(netWallWidths[i]),
								new Float(newWallWidth),
								new Float(windowWidths[i]/newWallWidth*100) };
						tempTitle = sdi.getMiscString(76);
						tempString = java.text.MessageFormat.format(sdi.getMiscString(76 + 1),
								arguments1);														
					}
					showWarningMessageDialog(tempString, tempTitle);
				}  
				// Storing the new figures makes each change warn once instead of on every refresh.
				netWallWidths[i] = newWallWidth;
				netWallAreas[i] = newSurfaceArea;
			}

		}
	}
				
	private static final boolean TEST_PART_A = false;
	
	public FloorPlanPanel() {
		super(new BorderLayout());
		if( Solar5App.MAC_OS_X_LAF )
			putClientProperty( "JComponent.sizeVariant", "small" );
		// Truncated to whole degrees for the north arrow.
		this._rotationDegrees = (int)sdi.getSfaces();
		this.cellModified = false;
		
		isOrientationDefined = sdi.getIsOrientationDefined();
		sdi.set3DData(0,5);		
		
		inputAreaNum = 2000;

		houseSize = HouseSize.houseSizeFromBuildingModel3D( _buildingModel3D );
		houseSizeOld = houseSize;
		
		// Overrides the 2000 set above with the current total area.
		inputAreaNum = (int) sdi.getAreat();
		
		originalArea = inputAreaNum;
		
		floorNum = (int)sdi.getFloors();
		
		Font bodyFont = getFont();
		Font hugeBoldFont = Solar5Fonts.createBoldFontVariant(bodyFont, RelativeSize.HUGE); 
		Font boldFont = Solar5Fonts.createBoldFontVariant(bodyFont, RelativeSize.NORMAL); 
		Font siteFont = boldFont; //no background so use relative size normal
		
		// Basement schemes start the info model at level index 1, otherwise at 0.
		int bmtLevelIndex = (sdi.isBasement()) ? 1 : 0;
		
		NewFloorInfoModel newFloorInfoModel = new NewFloorInfoModel(sdi,  (int)_buildingModel3D.modelWidth(), (int)_buildingModel3D.modelDepth(), _storyCount, bmtLevelIndex, houseSize, false);

		int floorA = (int)sdi.getAreat(0);
		// This local hides the floorNum field just set, so the info document gets level 0's floor
		// count.
		int floorNum = (int)sdi.getFloors(0);
		final int INITIAL_THIN_MARGIN_VALUE = 4;
		int thinMarginInPixels = INITIAL_THIN_MARGIN_VALUE;

		_newInfoDocument = new NewInfoDocument(FloorPlannerPanel.this, bodyFont.getFamily(), bodyFont.getSize(), hugeBoldFont.getSize(), boldFont.getSize(), thinMarginInPixels, floorNum, floorA, newFloorInfoModel);
		_newInfoView = new NewInfoView(_newInfoDocument);
		
		String siteLabels[] = new String[4];
		siteLabels[0] = getScreenString("FRONT");
		siteLabels[1] = getScreenString("REAR");
		siteLabels[2] = getScreenString("LEFT");
		siteLabels[3] = getScreenString("RIGHT");

		
		// Labels go in rear, front, right, left order, matching SitePanel's parameter order.
		SitePanel sitePanel = new SitePanel(_floorPlannerComponent, siteLabels[1], siteLabels[0], siteLabels[3], siteLabels[2], siteFont, BACKGROUND_COLOR);
		
		_mainPanel = new JPanel(new BorderLayout());
		
		_sidePanel = new JPanel(new BorderLayout());
		
		_newControlPanel = new NewControlPanel();
		_newControlPanel.add(_levelPanel);
		_newControlPanel.add(Box.createVerticalStrut(16));
		_newControlPanel.add(_newInfoView);
		_newControlPanel.add(_levelsPanel);
		_sidePanel.add(_newControlPanel, BorderLayout.CENTER);

		_mainPanel.add(sitePanel);
		_mainPanel.add(_paintPalette,BorderLayout.SOUTH);
	
		Color borderColor;
		
		// With changeable UI colours the model view sits directly under the controls on a grey
		// side panel; otherwise dividers and matte borders separate the regions.
		if( S5LAFUtils.isAppMayChangeUIColors() ){
			if (!Solar5App.isGraphicsOff())
			  _sidePanel.add(_modelViewPanel, BorderLayout.SOUTH);
			_sidePanel.setBackground(new Color(200, 200, 200));
			
			add(_sidePanel, BorderLayout.WEST);
		} else {
			HEEDDivider verticalDivider = new HEEDDivider(true, -3);
			HEEDDivider horizontalDivider = new HEEDDivider(false, -3);
			borderColor = verticalDivider.getBorderColor();
			
			JPanel tempPanel = new JPanel(new BorderLayout());
			tempPanel.add(_sidePanel, BorderLayout.CENTER);
			tempPanel.add(verticalDivider, BorderLayout.EAST);

			JPanel tempPanel2 = new JPanel(new BorderLayout());

			JPanel tempPanel2b =  new JPanel(new BorderLayout());
			if (!Solar5App.isGraphicsOff())
			  tempPanel2b.add(_modelViewPanel, BorderLayout.CENTER);
			tempPanel2b.add(horizontalDivider, BorderLayout.NORTH);
			
			_sidePanel.add(tempPanel2b, BorderLayout.SOUTH);
			
			add(tempPanel, BorderLayout.WEST);
			
			_mainPanel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, borderColor));
			sitePanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor));
			_newControlPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, borderColor));
			_modelViewPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, borderColor));
			
		}

		// Drawn above the plan in a layered pane so the arrow overlays the site panel.
		NorthArrow northArrow = new NorthArrow(getScreenString("N"), _rotationDegrees);
		JPanel northArrowPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		northArrowPanel.add(northArrow);
		
		Solar5LayeredPalettePane rightLayeredPanel = new Solar5LayeredPalettePane(_mainPanel, northArrowPanel);
		
		add(rightLayeredPanel, BorderLayout.CENTER);
	}
	
	
	void updateAreaInfo() {
		if (sdi.isReadOnlyScheme()) 
			return;
		
		// The current level index picks the floor whose house cells are recounted before the whole
		// house count.
		int bmtLevelIndex = _levelModel.currentLevelIndex();
		NewFloorInfoModel newFloorInfoModel;
		sdi.findHouseCellCountForFloor(bmtLevelIndex);
		sdi.findHouseCellCount();
		int id = _levelModel.currentLevel().id();
		
		// The field is updated, so sameDimension() below compares the size just computed.
		houseSize = HouseSize.houseSizeFromBuildingModel3D( _buildingModel3D );
		// Rebuilt on every refresh from the current level id and story count, so the view follows
		// level switches and added or removed levels.
		newFloorInfoModel = new NewFloorInfoModel(sdi, (int)_buildingModel3D.modelWidth(), (int)_buildingModel3D.modelDepth(), _storyCount, id, houseSize, true);
		_newInfoDocument.setNewFloorInfoModel(newFloorInfoModel);
		
		// forces layout
		_newInfoDocument.willRender();
		// forces the info panel to show it
		_newInfoView.repaint();
		
		cellModified = true;

		// Runs after the info model is rebuilt so sdi's net wall figures reflect the edit.
		testAvailableFloorAreaAndWidth(sdi);
		
		// houseSizeOld is set only when FloorPlanPanel is built, so any size different from the
		// opening one marks the basic calculation for rerun.
		if(!sameDimension()) // area has changed
			sdi.setCalcbasic();

	}
}

/**
 * Syncs the level label, navigation buttons and level add/remove buttons with the models, then
 * refreshes the area info.
 */
private final void updateControlPanel() {
	_levelPanel.setLevelLabelText(_levelModel.currentLevel().name());
	_levelPanel.setUpButtonEnabled(_levelModel.isCurrentLevelAscendable());
	_levelPanel.setDownButtonEnabled(_levelModel.isCurrentLevelDescendable());
	
	boolean topBuildingLevelEmpty = _buildingModel3D.isTopBuildingLevelEmpty();
	
	// A level can be added only when the top level has cells, and removed only when it is empty
	// and above the ground floor, so empty levels never pile up.
	_levelsPanel.setAddLevelButtonEnabled( ! topBuildingLevelEmpty );
	_levelsPanel.setRemoveLevelButtonEnabled( _levelModel.isHaveLevelsAboveGroundFloorLevel() && topBuildingLevelEmpty );

	_floorPlanPanel.updateAreaInfo();	
}

private final void buildingModel3DChanged() {
	// Stopping then restarting postpones the hint: each change restarts the full minute while the
	// top level stays empty and fewer than three hints were shown.
	_emptyTopLevelMessageTimer.stop();
	updateControlPanel();
	if( _emptyTopLevelMessageCount < EMPTY_TOP_LEVEL_WARNING_MAX_MESSAGE_COUNT && _buildingModel3D.isTopBuildingLevelEmpty() )
		_emptyTopLevelMessageTimer.restart();
}

private final void currentLevelChanged(Level level) {
	// Keeps the component's edited level and the palette's button set on the newly selected level.
	_floorPlannerComponent.setEditLevel(_levelModel.currentLevelIndex());
	_paintPalette.setButtonSet(level.buttonSetID(), level.isEnabled());
	updateControlPanel();
}

private final void addLevelUnderRoof() {
	// The building model gains the empty level before the level model, so listeners reacting to
	// the level change see it.
	_buildingModel3D.addEmptyTopBuildingLevel();
	_levelModel.addLevelUnderRoof();
}

private final void removeLevelUnderRoof() {
	_buildingModel3D.removeEmptyTopBuildingLevel();
	_levelModel.removeLevelUnderRoof();
}

/**
 * Rejects an edit only on level 0 of a basement scheme: a new grid with zero habitable cells when
 * the old grid had some. Example: old 12 cells, new 0 shows the error and returns false; old 0,
 * new 0 is allowed.
 */
final boolean isFloorPlanChangeValid(int bmtLevelIndex, BuildingCellGrid newBuildingCellGrid) {
	boolean result = true;
	if( bmtLevelIndex == 0 && sdi.isBasement() ) {
		int newCount = 0;
		for( BuildingCell bc : new HEEDIteratorWrapper<BuildingCell>( newBuildingCellGrid.buildingCells(BuildingModel3D.HABITABLE_CELL_FILTER) ) )
			++newCount;
		if(newCount == 0 ) {
			BuildingCellGrid oldBuildingCellGrid = _buildingModel3D.beginBuildingCellGridChanges(bmtLevelIndex);
			int oldCount = 0;
			for( BuildingCell bc : new HEEDIteratorWrapper<BuildingCell>( oldBuildingCellGrid.buildingCells(BuildingModel3D.HABITABLE_CELL_FILTER) ) )
				++oldCount;
			if(oldCount != 0) {
				showErrorMessageDialog( getScreenDialogText("BasementAreaIsZero"), getScreenDialogTitle("BasementAreaIsZero") );
				result = false;
			}
		}
	}
	return result;
}

/**
 * Static and shared: set true at the end of construction, cleared when the screen is left, and
 * checked by the area and width test and by canClose and next.
 */
private static boolean inFloorPlanner = false;
private boolean isOrientationDefined;
private int floorNum;
private float areaOld;
private float areaNew;
private HouseSize houseSize;
private HouseSize houseSizeOld;
private int inputAreaNum;
private int originalArea;


/**
 * Clears the flag first, then starts the calculation through WaitPanel if the submit succeeded,
 * otherwise recalculates in the app; always returns true.
 */
public boolean OFF_recalc() {
	Logger.entering();
	
	inFloorPlanner = false;
	if(FloorPanelDataSubmit()) {   
		WaitPanel.startCalculationInToolkit(solar5App, sdi);
	}
	
	else {
		solar5App.doRecalc();
	}
	return true;
}

public boolean canClose() {
	// Just a safety valve if the document is JUST initializing
	if( !inFloorPlanner ) return true;
	
	// Read-only schemes close at once without submitting anything.
	if( sdi.isReadOnlyScheme() ) {
		inFloorPlanner = false;
		return true;
	}
	
	sdi.recalcAreatBM3D();
    
	Logger.finer( "WILL FloorPanelDataSubmit" );
    
	FloorPanelDataSubmit();
	
	// Refuses to close while the adjusted area is at or below the initial remainder times floors;
	// FloorPanelDataSubmit has already shown the error.
	if( sdi.getAdjustedSquareFootage() <= sdi.getInitialRemainderBM3DxNumFloors() ) {
		return false;
	}
	inFloorPlanner = false;
	return true;
}

public boolean next() {
	// Returns true only when the area check fails, leaving inFloorPlanner set; every other path
	// clears it and returns false.
	if(!inFloorPlanner) return false;
	Logger.entering();
	
	sdi.debugPause( "FloorPlanner next" );
	
	FloorPanelDataSubmit();
	
	if( sdi.isReadOnlyScheme() ) {
		inFloorPlanner = false;
		return false;
	}
	
	if( sdi.getAdjustedSquareFootage() <= sdi.getInitialRemainderBM3DxNumFloors() )
		return true;
	inFloorPlanner = false;
	return false;
}

/**
 * Each listener here has its matching removal in removeListeners.
 */
private final void addListeners() {
	_floorPlannerComponent.addMouseListener(_floorPlanMouseInputAdapter);
	_floorPlannerComponent.addMouseMotionListener(_floorPlanMouseInputAdapter);
	
	if (_joglEventListener != null) 
		_joglEventListener.addListeners();
	
	_buildingModel3D.addBuildingModel3DChangeListener(_buildingModel3DChangeListener);
	_levelPanel.addUpButtonActionListener(_levelPanelUpButtonActionListener);
	_levelPanel.addDownButtonActionListener(_levelPanelDownButtonActionListener);
	_levelsPanel.addLevelAddButtonActionListener(_levelsPanelAddLevelButtonActionListener);
	_levelsPanel.addLevelRemoveButtonActionListener(_levelsPanelRemoveLevelButtonActionListener);	
	_paintPalette.addTreesButtonActionListener(_treesAndNeighborActionListener);
	_paintPalette.addNeighborButtonActionListener(_treesAndNeighborActionListener);
	ColorPreferences.addPreferenceChangeListener(_preferenceChangeListener);
}

private final void removeListeners() {
	_floorPlannerComponent.removeMouseListener(_floorPlanMouseInputAdapter);
	_floorPlannerComponent.removeMouseMotionListener(_floorPlanMouseInputAdapter);

	if (_joglEventListener != null) {
		_joglEventListener.removeListeners();
		// The JOGL listener is also destructed here, beyond detaching its listeners.
		_joglEventListener.destruct();
	}
	
	_buildingModel3D.removeBuildingModel3DChangeListener(_buildingModel3DChangeListener);
	_levelPanel.removeUpButtonActionListener(_levelPanelUpButtonActionListener);
	_levelPanel.removeDownButtonActionListener(_levelPanelDownButtonActionListener);
	_levelsPanel.removeLevelAddButtonActionListener(_levelsPanelAddLevelButtonActionListener);
	_levelsPanel.removeLevelRemoveButtonActionListener(_levelsPanelRemoveLevelButtonActionListener);
	_paintPalette.removeTreesButtonActionListener(_treesAndNeighborActionListener);
	_paintPalette.removeNeighborButtonActionListener(_treesAndNeighborActionListener);
	ColorPreferences.removePreferenceChangeListener(_preferenceChangeListener);
}

// constructor
public FloorPlannerPanel(final Solar5App solar5App_, final Solar5DataIntegrity sdi) {
	// Snapshots read-only state and the building model, then builds components in dependency
	// order: level model, panels, palette, plan component, mouse adapter, per-side figures, 3D
	// view, then FloorPlanPanel.
	super(SCREEN_NAME, solar5App_, sdi);
	original_floorPlanArea = sdi.getFloorPlanArea();
	
	_readOnlyScheme = sdi.isReadOnlyScheme();
	
	_buildingModel3D = sdi.getBuildingModel3DRef();
	
	int buildingLevelCount = _buildingModel3D.getBuildingLevelsCount();
	boolean haveBasement = sdi.isBasement();
	boolean haveSlopedRoof = !sdi.isRoofFlat();
	
	_levelModel = new LevelModel(buildingLevelCount, haveBasement, haveSlopedRoof, this);
	_storyCount = _levelModel.storyCount();	
	_levelPanel = new LevelPanel(_levelModel);
	_levelsPanel = new LevelsPanel();
	_paintPalette = new PaintPalette(solar5App_, sdi, _levelModel.currentLevel().buttonSetID());
	
	_floorPlannerComponent = new FloorPlannerComponent(sdi, _buildingModel3D, new Dimension(8, 8), new Insets(1, 1, 0, 0), _levelModel.groundFloorLevelIndex());
	
	_floorPlanMouseInputAdapter = new FloorPlanMouseInputAdapter(this, _floorPlannerComponent, _buildingModel3D, _paintPalette);
	
	//set up net wall width and area fields
	final int sidesLength = sides.length;
	netWallAreas = new float[sidesLength];
	netWallWidths = new float[sidesLength];
	windowAreas = new float[sidesLength];
	windowWidths = new float[sidesLength];
	
	int i;
	for(i = 0; i<sidesLength; ++i) {
		netWallAreas[i] = sdi.getNetSurfaceArea(sides[i]);
		netWallWidths[i] = sdi.getNetWallWidthOfAllLevels(sides[i]);
		windowAreas[i] = sdi.getWindowAreaOrient(sides[i]);
		windowWidths[i] = sdi.getWindowWidthOrient(sides[i]);
	}
	
	final ModelViewPanelModel model = new ModelViewPanelModel(solar5App_, sdi);
	
	// canvas and _joglEventListener stay null when 3D buildings are off, hence the null checks in
	// listeners.
	final ScalableGLJPanel canvas;
	if (Solar5App.isNo3DBuildings()) {
		canvas = null;
		_joglEventListener = null;
	} else {
		canvas = new ScalableGLJPanel(true);
		_joglEventListener = new JOGLEventListener(solar5App_, sdi, canvas, model.getProjection(), model.getViewRotation(), model.getViewOffset(), model.getBuildingRotation(), false, model.windowsModel3D(), true);
	}
	
	_modelViewPanel = new ModelViewPanel(solar5App_, canvas);
	
	_floorPlanPanel = new FloorPlanPanel();
	
	// Shows the empty top level hint, counts it, and rearms for another minute until three hints
	// have appeared.
	final ActionListener emptyTopLevelMessageTimerActionListener = new ActionListener(){
		public final void actionPerformed(final ActionEvent event) {
			_emptyTopLevelMessageTimer.stop();
			++_emptyTopLevelMessageCount;
			showInformationMessageDialog( getScreenDialogText(EMPTY_TOP_LEVEL_MESSAGE), getScreenDialogTitle(EMPTY_TOP_LEVEL_MESSAGE) );
			if( _emptyTopLevelMessageCount < EMPTY_TOP_LEVEL_WARNING_MAX_MESSAGE_COUNT )
				_emptyTopLevelMessageTimer.restart();
		}		
	};
	_emptyTopLevelMessageTimer = new Timer(EMPTY_TOP_LEVEL_TIMER_DELAY, emptyTopLevelMessageTimerActionListener);
	
	
	// Listeners
	
	_buildingModel3DChangeListener = new ChangeListener(){
		public final void stateChanged(final ChangeEvent event) {
			buildingModel3DChanged();
		}
	};
	_levelPanelUpButtonActionListener = new ActionListener(){
		public final void actionPerformed(final ActionEvent event) {
			_levelModel.ascendFromCurrentLevel();
		}
	};
	_levelPanelDownButtonActionListener = new ActionListener(){
		public final void actionPerformed(final ActionEvent event) {
			_levelModel.descendFromCurrentLevel();
		}
	};
	_levelsPanelAddLevelButtonActionListener = new ActionListener(){
		public final void actionPerformed(final ActionEvent event) {
			addLevelUnderRoof();
		}		
	};
	_levelsPanelRemoveLevelButtonActionListener = new ActionListener(){
		public final void actionPerformed(final ActionEvent event) {
			removeLevelUnderRoof();
		}		
	};

	_treesAndNeighborActionListener = new ActionListener(){
		public final void actionPerformed(final ActionEvent event) {
			// Warns only when OpenGL shading is on, fewer than three warnings were shown and the
			// 3D model has unplaced items.
			if( _treesAndNeighborMessageCount < TREES_AND_NEIGHBOR_WARNING_MAX_MESSAGE_COUNT && sdi.isRunOpenGLShadingCalc() ) {
				int count = model.windowsModel3D().unplacedItemCount(); 
				if(count > 0)
				{
					String message = getScreenString(TREES_AND_NEIGHBOR_BUTTON_MESSAGE);
					String title = getScreenString(TREES_AND_NEIGHBOR_BUTTON_TITLE);
					solar5App_.showWarningMessageDialog( message, title );
					++_treesAndNeighborMessageCount;
				}
			}
		}
	};

	_preferenceChangeListener = new PreferenceChangeListener(){
		public final void preferenceChange(final PreferenceChangeEvent event) {
			final String key = event.getKey();
			if (_joglEventListener != null) 
				_joglEventListener.colorsChanged(key);

			// Roof, fenestration, panel and dome colours are not drawn in the plan, so only other
			// keys repaint it; the 3D canvas repaints for every key.
			if (!ColorPreferences.isRoofKey(key) && !ColorPreferences.isFenestrationKey(key) && !ColorPreferences.isPanelKey(key) && !ColorPreferences.isDomeKey(key)) 
				_floorPlanPanel.repaint();
			if (canvas != null) 
				canvas.repaint();
		}
	};
	
	getCenterPaneRef().add(_floorPlanPanel);
	
	// areaOld and areaNew start equal, so sameDimension's area test holds until a submit changes
	// the area.
	inFloorPlanner = true;
	areaOld = sdi.getAreat();
	areaNew = areaOld;
	
	// Fills labels and buttons and runs the first area refresh now that inFloorPlanner is true.
	updateControlPanel();
}

public final void addNotify() {
	super.addNotify();
	addListeners();
	
	// Deferred to a later event so the message appears after the current add completes.
	if( _buildingModel3D.isInvalidRoof() ) {
		EventQueue.invokeLater( new Runnable() {
			public final void run() {
				_buildingModel3D.displayInvalidRoofMessage( solar5App );
			}
		} );
	}
	
	// Same rule as in buildingModel3DChanged, so an empty top level already present on entry also
	// gets the hint.
	if( _emptyTopLevelMessageCount < EMPTY_TOP_LEVEL_WARNING_MAX_MESSAGE_COUNT && _buildingModel3D.isTopBuildingLevelEmpty() )
		_emptyTopLevelMessageTimer.start();
}

public void removeNotify() {
	// Stopped before detaching so no hint fires for a removed screen.
	_emptyTopLevelMessageTimer.stop();
	removeListeners();
	super.removeNotify();
}

/**
 * Exact float equality of areas, combined with HouseSize equality against the size taken when the
 * plan panel was built.
 */
public boolean sameDimension() {
	if(this.houseSize.equals(houseSizeOld)
		&& areaNew == areaOld
	  )
	  return true;
	else 
	  return false;
}

public boolean FloorPanelDataSubmit() {
	if( sdi.isReadOnlyScheme() )
		return false;

	// Too small an area shows an error and writes nothing, which canClose and next rely on to
	// block leaving.
	if( sdi.getAdjustedSquareFootage() <= sdi.getInitialRemainderBM3DxNumFloors() ) {
		showErrorMessageDialog( getScreenDialogText("AreaIsZero"), getScreenDialogTitle("AreaIsZero") );
		return false;
	} else if( sdi.numSchemes() < 5 ) {
		// message to tell the users about the change..
		if( sdi.getAdjustedSquareFootage() != areaOld )
			showInformationMessageDialog( getScreenDialogText("ModificationVerify"), getScreenDialogTitle("ModificationVerify") );
		
		// Fewer than five schemes: any change shows the verify note, and one over 16 also the
		// internal loads note. Example: areaOld 1500, adjusted 1510 gives the first only; 1520
		// gives both.
		if( Math.abs(sdi.getAdjustedSquareFootage() - areaOld) > 16.0f )
			showInformationMessageDialog( getScreenDialogText("InternalLoadsWarning"), getScreenDialogTitle("InternalLoadsWarning") );
	}
	
	sdi.setData();
	
	boolean old_dataIntegrity;
	old_dataIntegrity = sdi.getDataintegrity();
	
	this.houseSize = HouseSize.houseSizeFromBuildingModel3D( _buildingModel3D );
	
	// Data integrity is switched off while dimensions and area are rewritten and restored
	// afterwards, so it ends with its prior value.
	sdi.setDataintegrity(false);
	// Width feeds the east-west dimension and depth the north-south one.
	sdi.setEwdim(this.houseSize.getWidth());
	sdi.setNsdim(this.houseSize.getDepth());
	sdi.forceRebuildZoneInfoAccumulator();
	sdi.setAreatAbsolute();
	
	sdi.recalculateSurfaceArea( true );
	
	this.areaNew = sdi.getAreat();
	if(!sameDimension())
	  sdi.setCalcbasic();

	
	sdi.setDataintegrity(old_dataIntegrity);
	// areaOld stays unchanged, so later submits still compare against the area on entry.
	this.inputAreaNum = (int)(this.areaNew);
	this.originalArea = this.inputAreaNum;
	
	return true;
}      // End input data save routine

public final void didChangeCurrentLevel(final Level level) {
	currentLevelChanged(level);
}

/**
 * Story count changes before the refresh so the rebuilt info model uses the new count.
 */
public final void didAddLevel(final Level level) {
	++_storyCount;
	updateControlPanel();
}

public final void willRemoveLevel(final Level level) {
	--_storyCount;
	updateControlPanel();
}

}
