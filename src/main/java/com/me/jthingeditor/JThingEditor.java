/*
 * A Swing editor for "things": it lists thing names found as XML files in data/things and PNG
 * files in data/gfx/editor/things, lets the user edit one thing's AI, collision, key/value
 * settings, clone source and per-state, per-phase drawing data, and writes the result through
 * ThingSettings.saveXml. The constructor builds every widget first and then fills the combo boxes
 * and the thing list, whose first selection triggers a form reset and a load of that thing's XML.
 * Drawing data lives in a state-to-phase map, and the image list shows the entries for the
 * currently chosen state and phase. Edits to those entries are kept per list index and are copied
 * back into the map only when the Preview/Save button or Remove Image runs. Each section checkbox
 * enables or disables the widgets of its own panel.
 */
package com.me.jthingeditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.globals.GeneralTools;
import com.me.shared.leveldata.ImageData;
import com.me.shared.leveldata.PhaseData;
import com.me.shared.leveldata.SettingsData;
import com.me.shared.leveldata.ThingSettings;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Holds the window and all editing state; every method runs on the Swing event thread, starting
 * from main.
 */
public class JThingEditor {
	
	/**
	 * Main window; it uses an absolute layout, so every panel is placed by pixel bounds in
	 * initialize.
	 */
	private JFrame frmJthingeditor;
	
	/**
	 * Model behind lstThings: upper-cased thing names without their file extension, with no
	 * duplicates when loaded from disk.
	 */
	private DefaultListModel<String> _mListModelThings = new DefaultListModel<String>();
	/**
	 * Model behind lstImages: the image paths of the selected state and phase, in the same row
	 * order as _mAnimationData's keys.
	 */
	private DefaultListModel<String> _mListModelImages = new DefaultListModel<String>();
	/**
	 * Set at the end of postInitialize so that a second call does nothing.
	 */
	private boolean _mLoaded;
	
	/**
	 * Drawing data keyed first by state name and then by phase name. It is replaced as a whole on
	 * reset and on load, and saveThing hands this same map to ThingSettings.
	 */
	private ObjectMap<String, ObjectMap<String, PhaseData>> _mImageData = 
			new ObjectMap<String, ObjectMap<String, PhaseData>>();
	/**
	 * Per-row image data for lstImages, keyed by list index. Keys must stay aligned with rows,
	 * which is why Remove Image shifts them after a removal.
	 */
	private IntMap<ImageData> _mAnimationData;
	
	/**
	 * Key/value settings of the current thing; the index of each entry matches its item index in
	 * cmbSettingsKey.
	 */
	private Array<SettingsData> _mListSettingsData = new Array<SettingsData>();
	private JTextField txtSettingsValue;
	private JTextField txtFlipSpeed;
	private JTextField txtImageXOffset;
	private JTextField txtImageYOffset;
	private JTextField txtDepth;
	private JTextField txtCollisionWidth;
	private JTextField txtCollisionHeight;
	private JList<String> lstThings;
	private JComboBox<String> cmbAI;
	private JComboBox<String> cmbSettingsKey;
	private JComboBox<String> cmbStates;
	private JComboBox<String> cmbPhases;
	private JComboBox<String> cmbCloneList;	
	private JPanel grpAI;
	private JPanel grpSettings;
	private JPanel grpDraw;
	private JPanel grpCollision;
	private JPanel grpPreview;
	private JCheckBox ckHasAI;
	private JCheckBox ckHasDraw;
	private JCheckBox ckHasSettings;
	private JCheckBox ckHasCollision;
	private JCheckBox cbClone;
	private JPanel grpClone;
	private JPanel grpDrawAnimation;
	private JPanel grpDrawStatePhase;
	private JPanel grpDrawAddRemove;
	private JPanel grpDrawOffsets;
	private JCheckBox cbAnimation;
	private JCheckBox cbShowCollision;
	private JCheckBox ckFileExists;
	private JList<String> lstImages;
	private JCheckBox cbImageStack;
	private JTextField txtAnimatedFrames;
	private JTextField txtRotation;
	private JComboBox<String> cmbScale;
	private JMenuBar menuBar;
	private JTextField txtPreallocationAmount;
	private JComboBox<String> cmbDefaultPhase;
	private JComboBox<String> cmbDefaultState;
	
	/**
	 * Preview panel, created and added to grpPreview in postInitialize, so the preview actions
	 * need that call to have run.
	 */
	private JPreviewFrame _mPreviewFrame;
	/**
	 * Name of the last loaded thing, used to ignore selection events that name the same thing
	 * again.
	 */
	private String _mPreviousThing;
	/**
	 * Created on the first successful save and reused afterwards.
	 */
	private Sound _mSaveSound;

	/**
	 * Builds the editor on the event dispatch thread; a failure while building is only printed.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					JThingEditor window = new JThingEditor();
					window.frmJthingeditor.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * initialize must run first because postInitialize fills widgets that it creates.
	 */
	public JThingEditor() {
		initialize();
		postInitialize();
	}
	
	/**
	 * Re-serialises every listed thing that has an XML file by loading it into a fresh
	 * ThingSettings and saving it back to the same path. Things with no file are skipped. Because
	 * the try encloses the whole loop, one IOException ends the run for the remaining things.
	 */
	public void updateAll(){
		try{
			for(int i=0; i<_mListModelThings.size(); i++){
				ThingSettings settings = new ThingSettings();
		
				File fileXml = new File("data/things/" + _mListModelThings.get(i) + ".xml");
				if(fileXml.exists()){
					XmlReader reader = new XmlReader();
					Element element = reader.parse(new BufferedReader(new FileReader(fileXml)));
					settings.loadXml(element, true);
					// Parsing has already finished, so opening a FileWriter here, which truncates
					// the file, does not disturb the read.
					XmlWriter xml = new XmlWriter(new FileWriter(
							new File("data/things/" + _mListModelThings.get(i) + ".xml")));
					settings.saveXml(xml, true);
					xml.close();
				}
			}
		} catch (FileNotFoundException ex){
			ex.printStackTrace();
		} catch (IOException ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Copies the per-image form fields into a new ImageData stored under the selected row index,
	 * replacing any earlier entry. With no selection nothing changes. savePhaseData depends on
	 * this entry to persist the edits.
	 */
	private void saveAnimationData(){
		if(lstImages.getSelectedIndex() == -1)
			return;
		
		ImageData data = new ImageData();
		data.mCanAnimate = cbAnimation.isSelected();
		data.mImage = lstImages.getSelectedValue().toString();
		data.mFlipSpeed = GeneralTools.tryParseFloat(txtFlipSpeed.getText());
		data.mOffsetX = getOffsetPointX();
		data.mOffsetY = getOffsetPointY();
		data.mInitialRotation = GeneralTools.tryParseFloat(txtRotation.getText());
		data.mDepth = GeneralTools.tryParseFloat(txtDepth.getText());
		
		_mAnimationData.put(lstImages.getSelectedIndex(), data);
	}
	
	/**
	 * Both offsets are parsed as integers, while depth, rotation and flip speed are parsed as
	 * floats.
	 */
	private int getOffsetPointX(){
		return GeneralTools.tryParseInt(txtImageXOffset.getText());
	}
	
	private int getOffsetPointY(){
		return GeneralTools.tryParseInt(txtImageYOffset.getText());
	}
	
	/**
	 * Rebuilds the PhaseData for the selected state and phase from every row of the image list. A
	 * row with an entry in _mAnimationData uses that entry, and any other row gets a bare
	 * ImageData holding only its path. The result replaces the stored phase. An empty list instead
	 * deletes the phase, and also deletes the state once it has no phases left, so no empty
	 * entries are saved.
	 */
	private void savePhaseData(){
		PhaseData data = new PhaseData();
		
		for(int i=0; i<_mListModelImages.size(); i++){
			ImageData image = new ImageData();
			image.mImage = _mListModelImages.elementAt(i).toString();
			
			// The stored entry replaces the bare one as a whole, so its image path is the one
			// saveAnimationData recorded for that row.
			if(_mAnimationData.containsKey(i))
				image = _mAnimationData.get(i);
			
			data.mListImageData.add(image);
		}
		
		if(data.mListImageData.size == 0){
			if(_mImageData.containsKey((String) cmbStates.getSelectedItem())){
				_mImageData.get((String) cmbStates.getSelectedItem()).remove((String) cmbPhases.getSelectedItem());
				if(_mImageData.get((String) cmbStates.getSelectedItem()).size == 0)
					_mImageData.remove((String) cmbStates.getSelectedItem());
			}
			return;
		}
		
		if(!_mImageData.containsKey((String) cmbStates.getSelectedItem()))
			_mImageData.put(cmbStates.getSelectedItem().toString(), 
					new ObjectMap<String, PhaseData>());
		_mImageData.get((String) cmbStates.getSelectedItem()).remove((String) cmbPhases.getSelectedItem());
		_mImageData.get((String) cmbStates.getSelectedItem()).put(cmbPhases.getSelectedItem().toString(), data);
	}
	
	/**
	 * Guards the settings Remove button and the value editor so they never index the list with -1.
	 */
	private boolean isCmbSettingsKeySafe(){
		if(cmbSettingsKey.getSelectedIndex() != -1)
			return true;
		return false;
	}
	
	/**
	 * Refills the key combo from _mListSettingsData in order, then blanks the value field so it
	 * does not keep showing a removed or earlier key's value.
	 */
	private void updateSettingsGUI(){
		cmbSettingsKey.removeAllItems();
		for(int i=0; i<_mListSettingsData.size; i++){
			cmbSettingsKey.addItem(_mListSettingsData.get(i).mKey);
		}
		txtSettingsValue.setText("");
	}
	
	/**
	 * One-time setup that runs after the widgets exist. It fills the routine, phase and state
	 * combos from text files, merges the thing names from both directories, copies them into the
	 * clone list and selects the first thing, which triggers its load.
	 */
	private void postInitialize(){
		if(_mLoaded)
			return;
			
		_mPreviewFrame = new JPreviewFrame();
		grpPreview.add(_mPreviewFrame);
		
		loadTextIntoComboBox("data/misc/engine_routines.txt", cmbAI);
		loadTextIntoComboBox("data/misc/engine_phaselist.txt", cmbPhases);
		loadTextIntoComboBox("data/misc/engine_phaselist.txt", cmbDefaultPhase);
		loadTextIntoComboBox("data/misc/engine_statelist.txt", cmbStates);
		loadTextIntoComboBox("data/misc/engine_statelist.txt", cmbDefaultState);
		
		loadSettingsDirectory(lstThings, "data/things/", ".xml");
		// PNG names are merged in so that things with editor art but no XML yet also appear; names
		// already present are skipped.
		loadSettingsDirectory(lstThings, "data/gfx/editor/things", ".png");
		
		// The clone list is a snapshot of the names at startup; Add Thing later adds only to the
		// thing list.
		for(int i=0; i<lstThings.getModel().getSize(); i++){
			cmbCloneList.addItem(lstThings.getModel().getElementAt(i));
		}
		
		// Selecting a row fires the lstThings listener, which resets the form and loads that
		// thing.
		lstThings.setSelectedIndex(0);
		
		_mLoaded = true;
	}
	
	/**
	 * Sends the selected image to the preview with the current offsets and rotation. Unless Image
	 * Stack is checked, the preview is cleared first, so only the newest image is shown. Animated
	 * images go through addAnimation together with the flip speed.
	 */
	private void previewImage(){
		if(lstImages.getSelectedValue() == null)
			return;
		
		boolean animates = cbAnimation.isSelected();
		float flipTimer = GeneralTools.tryParseFloat(txtFlipSpeed.getText());
		float rotation = GeneralTools.tryParseFloat(txtRotation.getText());
		
		if(!cbImageStack.isSelected())
			if(_mPreviewFrame.getPreviewImage().getImageCount() > 0){
				_mPreviewFrame.getPreviewImage().clearImage();
			}
		
		String selectedString = lstImages.getSelectedValue().toString();
		
		if(animates){
			_mPreviewFrame.getPreviewImage().addAnimation(selectedString, 
				animates, flipTimer, getOffsetPointX(), getOffsetPointY(), rotation);
		}
		else{
			_mPreviewFrame.getPreviewImage().addImage(selectedString, 
					getOffsetPointX(), getOffsetPointY(), rotation);
		}
		
	}
	
	/**
	 * Enables or disables each direct child of the panel except plain JCheckBox instances, so the
	 * panel's own section checkbox stays usable. Nested panels are not entered, so each one needs
	 * its own call.
	 */
	private void updateEnabled(JPanel panel, boolean isChecked){
		for(Component c : panel.getComponents()){
			if(c.getClass() != JCheckBox.class)
				c.setEnabled(isChecked);
		}
	}
	
	/**
	 * Adds an upper-cased name for each file whose name contains the filter, with the filter text
	 * removed; for example "slime.xml" becomes "SLIME". A missing directory is created first.
	 * Names always go into _mListModelThings, and names already present are not added again.
	 */
	private void loadSettingsDirectory(JList<String> box, String directory, String filter){
		File file = new File(directory);
		if(!file.exists())
			file.mkdir();
		
		String[] fileNames = file.list();
		for(int i=0; i<fileNames.length; i++){
			if(fileNames[i].contains(filter)){
				String thing =fileNames[i].replace(directory, "").replace(filter, "").toUpperCase();
				
				if(!_mListModelThings.contains(thing))
					_mListModelThings.addElement(thing);
			}
		}
	}
	
	/**
	 * Adds one combo item per line of the text file and selects the first one. If the file cannot
	 * be read, the error is printed and the combo stays as it was.
	 */
	private void loadTextIntoComboBox(String txtFile, JComboBox<String> box){
		try {
			File file = new File(txtFile);
			BufferedReader reader = new BufferedReader(new FileReader(file));
			
			while (reader.ready()) {
				box.addItem(reader.readLine());
			}
			box.setSelectedIndex(0);
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds a ThingSettings from the section checkboxes and copies only the fields of the checked
	 * sections; every other field keeps its ThingSettings default. The result is written to
	 * data/things/<thing>.xml. On a write error a dialog is shown and the method returns before
	 * the exists box is refreshed or the save sound plays.
	 */
	private void saveThing(String thing){
		ThingSettings settings = new ThingSettings();
		
		settings.mPreallocationAmount = GeneralTools.tryParseInt(txtPreallocationAmount.getText());
		settings.mIsClone = cbClone.isSelected();
		settings.mHasAI = ckHasAI.isSelected();
		settings.mHasCollision = ckHasCollision.isSelected();
		settings.mHasDrawing = ckHasDraw.isSelected();
		settings.mHasSettings = ckHasSettings.isSelected();
		
		if(settings.mIsClone)
			settings.mCloneString = cmbCloneList.getSelectedItem().toString();
		
		// The routine is stored as its index in cmbAI, which is its line position in
		// engine_routines.txt.
		if(settings.mHasAI)
			settings.mRoutineID = cmbAI.getSelectedIndex();
		
		if(settings.mHasCollision){
			settings.mCollisionWidth = GeneralTools.tryParseInt(txtCollisionWidth.getText());
			settings.mCollisionHeight = GeneralTools.tryParseInt(txtCollisionHeight.getText());
		}
		
		// The list is handed over by reference, not copied.
		if(settings.mHasSettings)
			settings.mListSettingsData = _mListSettingsData;
		
		if(settings.mHasDrawing){
			settings.mDefaultState = cmbDefaultState.getSelectedItem().toString();
			settings.mDefaultPhase = cmbDefaultPhase.getSelectedItem().toString();
			settings.mMapGraphicsData = _mImageData;
		}
		
		try{
			XmlWriter xml = new XmlWriter(new FileWriter(
					new File("data/things/" + thing + ".xml")));
			settings.saveXml(xml, true);
			xml.close();
		} catch (IOException ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(frmJthingeditor, 
					"Could not save " + thing + ".");
			return;
		}
		updateFileExistsBox();
		if(_mSaveSound == null)
			_mSaveSound = Gdx.audio.newSound(Gdx.files.local("data/aud/editor/save.wav"));
		_mSaveSound.play();
	}
	
	/**
	 * Ticks the read-only File Exists box when the selected thing's XML file is on disk; loadThing
	 * uses this box to decide whether to read the file.
	 */
	private void updateFileExistsBox(){
		File file = new File("data/things/" + 
				lstThings.getSelectedValue().toString() + ".xml");
		ckFileExists.setSelected(file.exists());
	}
	
	/**
	 * Gives the thing fresh, empty drawing, image and settings data, then clears each section
	 * panel so that loadThing starts from unchecked sections.
	 */
	private void resetForm(){
		_mImageData = new ObjectMap<String, ObjectMap<String, PhaseData>>();
		_mAnimationData = new IntMap<ImageData>();
		_mListSettingsData = new Array<SettingsData>();
		updateSettingsGUI();
		clearBox(grpAI);
		clearBox(grpCollision);
		clearBox(grpDraw);
		clearBox(grpSettings);
		clearBox(grpClone);
		clearBox(grpDrawStatePhase);
		clearBox(grpDrawAddRemove);
		clearBox(grpDrawOffsets);
	}
	
	/**
	 * Clears the direct children of one panel by exact class. A checkbox is unchecked, a text
	 * field is blanked and disabled, and a non-empty combo returns to its first item and is
	 * disabled. Any JList empties _mListModelImages. setSelected fires no action event, so the
	 * section listeners do not run here, which is why the fields are disabled directly.
	 */
	private void clearBox(JPanel box){
		for(Component c : box.getComponents()){
			if(c.getClass() == JCheckBox.class)
				((JCheckBox) c).setSelected(false);
			if(c.getClass() == JTextField.class){
				((JTextField) c).setText("");
				c.setEnabled(false);
			}
			if(c.getClass() == JComboBox.class){
				if(((JComboBox<?>) c).getItemCount() != 0){
					((JComboBox<?>) c).setSelectedIndex(0);
					c.setEnabled(false);
				}
			}
			if(c.getClass() == JList.class){
				_mListModelImages.removeAllElements();
				c.setEnabled(false);
			}
		}
	}
	
	/**
	 * Loads the selected thing's XML into a ThingSettings and applies each section that is
	 * present. doClick is used instead of setSelected so that each section checkbox fires its
	 * listener and enables its panel. This relies on resetForm having unchecked them, since a
	 * click toggles the box.
	 */
	private void loadThing(){
		updateFileExistsBox();
		if(!ckFileExists.isSelected())
			return;
		
		ThingSettings settings = new ThingSettings();
		File fileXml;
				
		try {
			fileXml = new File("data/things/" + 
					lstThings.getSelectedValue().toString() + ".xml");
			if(fileXml.exists()){
				XmlReader reader = new XmlReader();
				Element element = reader.parse(new BufferedReader(new FileReader(fileXml)));
				settings.loadXml(element, true);
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		txtPreallocationAmount.setText(String.valueOf(settings.mPreallocationAmount));
		if(settings.mIsClone){
			cbClone.doClick();
			// The clone source is matched by name, and the AI routine below is matched by index.
			cmbCloneList.setSelectedItem(settings.mCloneString);
		}
		if(settings.mHasAI){
			ckHasAI.doClick();
			cmbAI.setSelectedIndex(settings.mRoutineID);
		}
		if(settings.mHasCollision){
			ckHasCollision.doClick();
			txtCollisionWidth.setText(String.valueOf(settings.mCollisionWidth));
			txtCollisionHeight.setText(String.valueOf(settings.mCollisionHeight));
		}
		if(settings.mHasSettings){
			ckHasSettings.doClick();
			_mListSettingsData = settings.mListSettingsData;
			updateSettingsGUI();
		}
		// Drawing is enabled before the data is applied so that the state and phase widgets are
		// active. updateStatesAndPhases then shows the images for whatever state and phase the
		// combos currently hold.
		if(settings.mHasDrawing){
			ckHasDraw.doClick();
			cmbDefaultState.setSelectedItem(settings.mDefaultState);
			cmbDefaultPhase.setSelectedItem(settings.mDefaultPhase);
			_mImageData = settings.mMapGraphicsData;
			updateStatesAndPhases();
		}
	}
	
	/**
	 * Called whenever the state or phase combo changes. It rebuilds both the image rows and their
	 * per-row data from _mImageData, dropping any rows or edits that savePhaseData had not yet
	 * stored.
	 */
	private void updateStatesAndPhases(){
		refreshImageSelection();
		refreshAnimationSelection();
	}
	
	/**
	 * Starts from an empty map and, when the current state and phase have stored data, puts image
	 * i under key i, matching row i of refreshImageSelection.
	 */
	private void refreshAnimationSelection(){
		_mAnimationData = new IntMap<ImageData>();
		
		if(getCmbStates().getSelectedItem() == null)
			return;
		
		if(!_mImageData.containsKey((String) getCmbStates().getSelectedItem()))
			return;
		
		if(!_mImageData.get((String) getCmbStates().getSelectedItem()).containsKey((String) getCmbPhases().getSelectedItem()))
			return;
		
		PhaseData data = _mImageData.get((String) getCmbStates().getSelectedItem()).get((String) getCmbPhases().getSelectedItem());
	
		for(int i=0; i<data.mListImageData.size; i++){
			_mAnimationData.put(i, data.mListImageData.get(i));
		}
	}
	
	/**
	 * Empties the image list and, when stored data exists for the current state and phase, refills
	 * it with each image path in stored order.
	 */
	private void refreshImageSelection(){
		_mListModelImages.removeAllElements();
		
		if(getCmbStates().getSelectedItem() == null)
			return;
		
		if(!_mImageData.containsKey((String) getCmbStates().getSelectedItem()))
			return;
		
		if(!_mImageData.get((String) getCmbStates().getSelectedItem()).containsKey((String) getCmbPhases().getSelectedItem()))
			return;
		
		PhaseData data = _mImageData.get((String) getCmbStates().getSelectedItem()).get((String) getCmbPhases().getSelectedItem());
		
		_mListModelImages.removeAllElements();
		for(int i=0; i<data.mListImageData.size; i++){
			_mListModelImages.addElement(data.mListImageData.get(i).mImage);
		}
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// Creates every widget and wires its listener; the data combos and lists stay empty until
		// postInitialize.
		frmJthingeditor = new JFrame();
		frmJthingeditor.setResizable(false);
		frmJthingeditor.setTitle("JThingEditor");
		frmJthingeditor.setBounds(100, 100, 1414, 857);
		frmJthingeditor.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmJthingeditor.getContentPane().setLayout(null);
		
		// Adds an upper-cased name to the list without checking for duplicates. No file is written
		// until the thing is saved, and an empty name only shows a message.
		JButton btnAddThing = new JButton("Add Thing");
		btnAddThing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				String input = JOptionPane.showInputDialog(frmJthingeditor, 
						"Type name of new thing");
				if(input == null)
					return;
				if(!input.equals(""))
					_mListModelThings.addElement(input.toUpperCase());
				else
					JOptionPane.showMessageDialog(frmJthingeditor, 
							"Not a valid name for a thing, obviously.");
			}
		});
		btnAddThing.setBounds(10, 752, 228, 51);
		frmJthingeditor.getContentPane().add(btnAddThing);
		
		// Display only; updateFileExistsBox drives its state.
		ckFileExists = new JCheckBox("File Exists?");
		ckFileExists.setEnabled(false);
		ckFileExists.setBounds(248, 11, 97, 23);
		frmJthingeditor.getContentPane().add(ckFileExists);
		
		grpAI = new JPanel();
		grpAI.setBorder(new TitledBorder(null, "AI", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		grpAI.setBounds(354, 22, 385, 99);
		frmJthingeditor.getContentPane().add(grpAI);
		// One column with three rows; only the last row, holding the routine combo, takes extra
		// height.
		GridBagLayout gbl_grpAI = new GridBagLayout();
		gbl_grpAI.columnWidths = new int[]{230, 0};
		gbl_grpAI.rowHeights = new int[]{23, 14, 20, 0};
		gbl_grpAI.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_grpAI.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		grpAI.setLayout(gbl_grpAI);
		
		ckHasAI = new JCheckBox("Has AI?");
		ckHasAI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				updateEnabled(grpAI, ckHasAI.isSelected());
			}
		});
		GridBagConstraints gbc_ckHasAI = new GridBagConstraints();
		gbc_ckHasAI.fill = GridBagConstraints.VERTICAL;
		gbc_ckHasAI.anchor = GridBagConstraints.WEST;
		gbc_ckHasAI.insets = new Insets(0, 0, 5, 0);
		gbc_ckHasAI.gridx = 0;
		gbc_ckHasAI.gridy = 0;
		grpAI.add(ckHasAI, gbc_ckHasAI);
		ckHasAI.setHorizontalAlignment(SwingConstants.LEFT);
		
		JLabel lblRoutineId = new JLabel("Routine ID");
		GridBagConstraints gbc_lblRoutineId = new GridBagConstraints();
		gbc_lblRoutineId.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblRoutineId.insets = new Insets(0, 0, 5, 0);
		gbc_lblRoutineId.gridx = 0;
		gbc_lblRoutineId.gridy = 1;
		grpAI.add(lblRoutineId, gbc_lblRoutineId);
		lblRoutineId.setHorizontalAlignment(SwingConstants.CENTER);
		
		cmbAI = new JComboBox<String>();
		cmbAI.setEnabled(false);
		GridBagConstraints gbc_cmbAI = new GridBagConstraints();
		gbc_cmbAI.anchor = GridBagConstraints.SOUTH;
		gbc_cmbAI.fill = GridBagConstraints.HORIZONTAL;
		gbc_cmbAI.gridx = 0;
		gbc_cmbAI.gridy = 2;
		grpAI.add(cmbAI, gbc_cmbAI);
		
		grpDraw = new JPanel();
		grpDraw.setBorder(new TitledBorder(null, "Draw", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		grpDraw.setBounds(245, 130, 491, 471);
		frmJthingeditor.getContentPane().add(grpDraw);
		grpDraw.setLayout(null);
		
		lstImages = new JList<String>(_mListModelImages);
		// Blanks the per-image fields first, so a cleared selection or an image without data shows
		// empty fields. Position, depth and rotation come from the stored PhaseData. Animation
		// fields come from _mAnimationData, which holds edits that may not be saved yet.
		lstImages.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				cbAnimation.setEnabled(true);
				cbAnimation.setSelected(false);
				txtFlipSpeed.setText("");
				txtImageXOffset.setText("");
				txtImageYOffset.setText("");
				txtDepth.setText("");
				txtRotation.setText("");
				
				if(lstImages.getSelectedIndex() == -1)
					return;
				
				if(_mImageData.containsKey((String) cmbStates.getSelectedItem()) && 
					_mImageData.get((String) cmbStates.getSelectedItem()).containsKey((String) cmbPhases.getSelectedItem())){
					PhaseData phaseData = _mImageData.get((String) cmbStates.getSelectedItem()).get((String) cmbPhases.getSelectedItem());
			
					// Rows added since the last save have no stored entry yet, so the index is
					// checked against the stored list size.
					if(lstImages.getSelectedIndex() < phaseData.mListImageData.size){
						ImageData imageData = phaseData.mListImageData.get(lstImages.getSelectedIndex());
						txtRotation.setText(String.valueOf(imageData.mInitialRotation));
						txtImageXOffset.setText(String.valueOf(imageData.mOffsetX));
						txtImageYOffset.setText(String.valueOf(imageData.mOffsetY));
						txtDepth.setText(String.valueOf(imageData.mDepth));
					}
				}
				
				if(!_mAnimationData.containsKey(lstImages.getSelectedIndex()))
					return;
				ImageData animData = _mAnimationData.get(lstImages.getSelectedIndex());
				cbAnimation.setSelected(animData.mCanAnimate);
				txtFlipSpeed.setText(String.valueOf(animData.mFlipSpeed));
			}
		});
		lstImages.setBounds(6, 91, 475, 159);
		grpDraw.add(lstImages);
		
		grpDrawAnimation = new JPanel();
		grpDrawAnimation.setBounds(6, 328, 241, 132);
		grpDraw.add(grpDrawAnimation);
		grpDrawAnimation.setBorder(new TitledBorder(null, "Animation", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		grpDrawAnimation.setLayout(new GridLayout(0, 1, 0, 0));
		
		cbAnimation = new JCheckBox("Animation?");
		cbAnimation.setEnabled(false);
		cbAnimation.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				updateEnabled(grpDrawAnimation, cbAnimation.isSelected());
			}
		});
		grpDrawAnimation.add(cbAnimation);
		
		// The frames field is read-only and is filled only when Enter is pressed in Flip Speed.
		JLabel lblFrames = new JLabel("Frames (Press Enter on Flip Speed)");
		grpDrawAnimation.add(lblFrames);
		
		txtAnimatedFrames = new JTextField();
		txtAnimatedFrames.setEditable(false);
		grpDrawAnimation.add(txtAnimatedFrames);
		txtAnimatedFrames.setEnabled(false);
		txtAnimatedFrames.setColumns(10);
		
		JLabel lblFlipSpeed = new JLabel("Flip Speed");
		grpDrawAnimation.add(lblFlipSpeed);
		
		txtFlipSpeed = new JTextField();
		txtFlipSpeed.setEnabled(false);
		// A text field's action event fires on Enter; the flip speed is turned into a frame count
		// by GeneralTools.getFloatToFrames.
		txtFlipSpeed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				txtAnimatedFrames.setText(String.valueOf(GeneralTools.getFloatToFrames(
						GeneralTools.tryParseFloat(txtFlipSpeed.getText()))));
			}
		});
		grpDrawAnimation.add(txtFlipSpeed);
		txtFlipSpeed.setColumns(10);
		
		grpDrawStatePhase = new JPanel();
		grpDrawStatePhase.setBounds(10, 15, 471, 70);
		grpDraw.add(grpDrawStatePhase);
		grpDrawStatePhase.setLayout(new GridLayout(0, 3, 0, 0));
		
		ckHasDraw = new JCheckBox("Has Drawing?");
		// Each nested draw panel is toggled separately because updateEnabled only reaches direct
		// children. cbAnimation is a JCheckBox and is skipped by updateEnabled, so it is set here
		// by hand.
		ckHasDraw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				updateEnabled(grpDraw, ckHasDraw.isSelected());
				updateEnabled(grpDrawAnimation, ckHasDraw.isSelected());
				updateEnabled(grpDrawStatePhase, ckHasDraw.isSelected());
				updateEnabled(grpDrawAddRemove, ckHasDraw.isSelected());
				updateEnabled(grpDrawOffsets, ckHasDraw.isSelected());
				cbAnimation.setEnabled(ckHasDraw.isSelected());
			}
		});
		grpDrawStatePhase.add(ckHasDraw);
		
		JLabel lblState = new JLabel("State:");
		grpDrawStatePhase.add(lblState);
		
		JLabel lblPhase = new JLabel("Phase:");
		grpDrawStatePhase.add(lblPhase);
		
		JLabel lblStatePhaseSpacer = new JLabel("");
		grpDrawStatePhase.add(lblStatePhaseSpacer);
		
		cmbStates = new JComboBox<String>();
		// Switching state or phase reloads the image list from stored data, so unsaved image edits
		// for the previous pair are dropped.
		cmbStates.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateStatesAndPhases();
			}
		});
		cmbStates.setEnabled(false);
		grpDrawStatePhase.add(cmbStates);
		
		cmbPhases = new JComboBox<String>();
		cmbPhases.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				updateStatesAndPhases();
			}
		});
		cmbPhases.setEnabled(false);
		grpDrawStatePhase.add(cmbPhases);
		
		JLabel lblDefault = new JLabel("Default:");
		lblDefault.setHorizontalAlignment(SwingConstants.RIGHT);
		grpDrawStatePhase.add(lblDefault);
		
		// The default state and phase are saved as given and are separate from the combos that
		// pick which data is being edited.
		cmbDefaultState = new JComboBox<String>();
		cmbDefaultState.setEnabled(false);
		grpDrawStatePhase.add(cmbDefaultState);
		
		cmbDefaultPhase = new JComboBox<String>();
		cmbDefaultPhase.setEnabled(false);
		grpDrawStatePhase.add(cmbDefaultPhase);
		
		grpDrawAddRemove = new JPanel();
		grpDrawAddRemove.setBounds(16, 261, 268, 30);
		grpDraw.add(grpDrawAddRemove);
		grpDrawAddRemove.setLayout(new GridLayout(0, 2, 0, 0));
		
		JButton btnAddImage = new JButton("Add Image");
		// Accepts only PNGs under data/gfx/game and stores the path relative to that folder,
		// without ".png" and with forward slashes. A name ending in '0' is treated as the first
		// frame of an animation: all its trailing digits are removed and Animation is ticked. For
		// example, "enemy/walk00" becomes "enemy/walk".
		btnAddImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = 
						new JFileChooser(new File(System.getProperty("user.dir"), "data/gfx/game"));
				FileNameExtensionFilter filter = new FileNameExtensionFilter(
				        ".PNG Files", "png");
				chooser.setFileFilter(filter);
				int returnVal = chooser.showOpenDialog(frmJthingeditor);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					String name = chooser.getSelectedFile().getPath();
					
					String stringFilter = File.separator + "data" + File.separator + "gfx" + File.separator + "game";
					int index = name.indexOf(stringFilter);
					if(index == -1){
						JOptionPane.showMessageDialog(frmJthingeditor, 
								"Not an image of data/gfx/game.");
						return;
					}
					// The +1 skips the separator that follows "game".
					name = name.substring(index + stringFilter.length() + 1).replace(".png", "");
					name = name.replace("\\", "/");
					
					boolean animation = false;
					
					// A trailing frame number marks the first image of an animation
					if(name.charAt(name.length() - 1) == '0'){
						int digits = 0;
						// The scan stops before index 0, so the first character is never counted
						// as a trailing digit.
						for(int i=name.length()-1; i>0; i--){
							if(Character.isDigit(name.charAt(i)))
								digits++;
							else
								break;
						}
						
						name = name.substring(0, name.length() - digits);
						animation = true;
					}
					
					// Selecting the new row fires the lstImages listener, which clears the fields,
					// so Animation is ticked only afterwards to keep it. The row reaches
					// _mImageData only on Preview/Save or on a later removal.
					_mListModelImages.addElement(name);
					lstImages.setSelectedIndex(_mListModelImages.size()-1);
					if(animation)
						cbAnimation.setSelected(true);
				}
			}
		});
		btnAddImage.setEnabled(false);
		grpDrawAddRemove.add(btnAddImage);
		
		JButton btnRemoveImage = new JButton("Remove Image");
		// Removes the selected row and its data, moving every higher key down by one so the keys
		// stay aligned with rows; for example, keys {0,1,3} with row 1 removed become {0,2}. The
		// phase is then saved back, which deletes it if no rows remain, and the selection moves to
		// the previous row or the new first row.
		btnRemoveImage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selectedIndex = lstImages.getSelectedIndex();
				if(selectedIndex == -1)
					return;
				_mAnimationData.remove(lstImages.getSelectedIndex());
				IntMap<ImageData> shiftedData = new IntMap<ImageData>();
				IntArray array = _mAnimationData.keys().toArray();
				for(int i=0; i<array.size; i++){
					int key = array.get(i);
					shiftedData.put(key > selectedIndex ? key - 1 : key, _mAnimationData.get(key));
				}
				_mAnimationData = shiftedData;
				_mListModelImages.removeElementAt(selectedIndex);
				savePhaseData();
				if(selectedIndex != 0)
					lstImages.setSelectedIndex(selectedIndex-1);
				else if(_mListModelImages.size() != 0)
					lstImages.setSelectedIndex(0);
			}
		});
		btnRemoveImage.setEnabled(false);
		grpDrawAddRemove.add(btnRemoveImage);
		
		grpDrawOffsets = new JPanel();
		grpDrawOffsets.setBounds(377, 261, 103, 151);
		grpDraw.add(grpDrawOffsets);
		grpDrawOffsets.setLayout(new GridLayout(0, 1, 0, 0));
		
		JLabel lblXOffset = new JLabel("X Offset");
		grpDrawOffsets.add(lblXOffset);
		
		txtImageXOffset = new JTextField();
		txtImageXOffset.setEnabled(false);
		grpDrawOffsets.add(txtImageXOffset);
		txtImageXOffset.setColumns(10);
		
		JLabel lblYOffset = new JLabel("Y Offset");
		grpDrawOffsets.add(lblYOffset);
		
		txtImageYOffset = new JTextField();
		txtImageYOffset.setEnabled(false);
		grpDrawOffsets.add(txtImageYOffset);
		txtImageYOffset.setColumns(10);
		
		JLabel lblDepth = new JLabel("Depth");
		grpDrawOffsets.add(lblDepth);
		
		txtDepth = new JTextField();
		txtDepth.setEnabled(false);
		grpDrawOffsets.add(txtDepth);
		txtDepth.setColumns(10);
		
		JLabel lblRotation = new JLabel("Rotation");
		grpDrawOffsets.add(lblRotation);
		
		txtRotation = new JTextField();
		txtRotation.setEnabled(false);
		grpDrawOffsets.add(txtRotation);
		txtRotation.setColumns(10);
		
		// saveAnimationData must run before savePhaseData so that the selected row's current
		// fields are included in the rebuilt phase. Only the selected row's fields are captured.
		JButton btnSavePhase = new JButton("Preview/Save Draw Data");
		btnSavePhase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAnimationData();
				previewImage();
				savePhaseData();
			}
		});
		btnSavePhase.setEnabled(false);
		btnSavePhase.setBounds(257, 419, 224, 41);
		grpDraw.add(btnSavePhase);
		
		grpSettings = new JPanel();
		grpSettings.setBorder(new TitledBorder(null, "Settings", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		grpSettings.setBounds(749, 15, 312, 135);
		frmJthingeditor.getContentPane().add(grpSettings);
		grpSettings.setLayout(new GridLayout(0, 2, 0, 0));
		
		ckHasSettings = new JCheckBox("Has Settings?");
		ckHasSettings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnabled(grpSettings, ckHasSettings.isSelected());
			}
		});
		grpSettings.add(ckHasSettings);
		
		JLabel lblSettingsSpacer = new JLabel("");
		grpSettings.add(lblSettingsSpacer);
		
		// Keys are upper-cased and start with an empty SettingsData. Selecting the new last item
		// fires the key combo listener, which shows the new setting's value.
		JButton btnSettingsAdd = new JButton("Add");
		btnSettingsAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String input = JOptionPane.showInputDialog(frmJthingeditor, 
						"Type key value for setting.");
				if(input == null)
					return;
				
				if(!input.equals("")){
					_mListSettingsData.add(new SettingsData(input.toUpperCase()));
					updateSettingsGUI();
					cmbSettingsKey.setSelectedIndex(_mListSettingsData.size-1);
				}
				else
					JOptionPane.showMessageDialog(frmJthingeditor, 
							"Not a valid name for a setting, obviously.");
			}
		});
		btnSettingsAdd.setEnabled(false);
		grpSettings.add(btnSettingsAdd);
		
		JButton btnSettingsRemove = new JButton("Remove");
		btnSettingsRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(isCmbSettingsKeySafe() == false)
					return;
				
				// Removing by the combo index works because the combo items mirror the list order.
				_mListSettingsData.removeIndex(cmbSettingsKey.getSelectedIndex());
				updateSettingsGUI();
			}
		});
		btnSettingsRemove.setEnabled(false);
		grpSettings.add(btnSettingsRemove);
		
		JLabel lblKey = new JLabel("Key:");
		lblKey.setHorizontalAlignment(JLabel.RIGHT);
		grpSettings.add(lblKey);
		
		cmbSettingsKey = new JComboBox<String>();
		// Shows the stored value of the chosen key; -1 occurs when the combo has just been
		// emptied.
		cmbSettingsKey.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int i = cmbSettingsKey.getSelectedIndex();
				if(i > _mListSettingsData.size || i == -1){
					return;
				}
				txtSettingsValue.setText(_mListSettingsData.get(i).mValue);
			}
		});
		cmbSettingsKey.setEnabled(false);
		grpSettings.add(cmbSettingsKey);
		
		JLabel lblValue = new JLabel("Value:");
		lblValue.setHorizontalAlignment(JLabel.RIGHT);
		grpSettings.add(lblValue);
		
		txtSettingsValue = new JTextField();
		// Every key release writes the field into the selected setting, so there is no separate
		// apply step; the value reaches disk only through Save Thing.
		txtSettingsValue.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent arg0) {
				if(isCmbSettingsKeySafe() == false)
					return;
				_mListSettingsData.get(cmbSettingsKey.getSelectedIndex()).mValue = txtSettingsValue.getText();
			}
		});
		txtSettingsValue.setEnabled(false);
		grpSettings.add(txtSettingsValue);
		txtSettingsValue.setColumns(10);
		
		// Read by previewImage to decide whether new images stack or replace the preview.
		cbImageStack = new JCheckBox("Image Stack?");
		cbImageStack.setBounds(749, 161, 156, 23);
		frmJthingeditor.getContentPane().add(cbImageStack);
		
		JButton btnClearPreview = new JButton("Clear Preview");
		btnClearPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				_mPreviewFrame.getPreviewImage().clearImage();
			}
		});
		btnClearPreview.setBounds(746, 184, 163, 42);
		frmJthingeditor.getContentPane().add(btnClearPreview);
		
		grpPreview = new JPanel();
		grpPreview.setBorder(new TitledBorder(null, "Preview", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		grpPreview.setBounds(746, 280, 657, 523);
		frmJthingeditor.getContentPane().add(grpPreview);
		
		cmbScale = new JComboBox<String>();
		// Parses the selected scale text into the preview's mCurrentScale.
		cmbScale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mPreviewFrame.getPreviewImage().mCurrentScale = GeneralTools.tryParseFloat(
						(String) getCmbScale().getSelectedItem());
			}
		});
		cmbScale.setModel(new DefaultComboBoxModel<String>(
				new String[] {"1", ".5", "2", "3", "4", "5"}));
		cmbScale.setBounds(930, 180, 121, 21);
		frmJthingeditor.getContentPane().add(cmbScale);
		
		JLabel lblScale = new JLabel("Scale:");
		lblScale.setBounds(930, 161, 46, 14);
		frmJthingeditor.getContentPane().add(lblScale);
		
		grpCollision = new JPanel();
		grpCollision.setBorder(new TitledBorder(null, "Collision", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		grpCollision.setBounds(354, 612, 264, 113);
		frmJthingeditor.getContentPane().add(grpCollision);
		grpCollision.setLayout(new GridLayout(0, 2, 0, 0));
		
		ckHasCollision = new JCheckBox("Has Collision?");
		ckHasCollision.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnabled(grpCollision, ckHasCollision.isSelected());
				cbShowCollision.setEnabled(ckHasCollision.isSelected());
			}
		});
		grpCollision.add(ckHasCollision);
		
		cbShowCollision = new JCheckBox("Show Collision?");
		// Width and height are read only when this box is clicked, so later edits to them show
		// after the box is toggled again.
		cbShowCollision.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int width = GeneralTools.tryParseInt(txtCollisionWidth.getText());
				int height = GeneralTools.tryParseInt(txtCollisionHeight.getText());
				
				_mPreviewFrame.getPreviewImage().updateCollision(
						cbShowCollision.isSelected(), width, height);
			}
		});
		cbShowCollision.setEnabled(false);
		grpCollision.add(cbShowCollision);
		
		JLabel lblWidth = new JLabel("Width:");
		lblWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		grpCollision.add(lblWidth);
		
		txtCollisionWidth = new JTextField();
		txtCollisionWidth.setEnabled(false);
		grpCollision.add(txtCollisionWidth);
		txtCollisionWidth.setColumns(10);
		
		JLabel lblHeight = new JLabel("Height:");
		lblHeight.setHorizontalAlignment(SwingConstants.RIGHT);
		grpCollision.add(lblHeight);
		
		txtCollisionHeight = new JTextField();
		txtCollisionHeight.setEnabled(false);
		grpCollision.add(txtCollisionHeight);
		txtCollisionHeight.setColumns(10);
		
		grpClone = new JPanel();
		grpClone.setBorder(new TitledBorder(null, "Clone", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		grpClone.setBounds(250, 736, 489, 66);
		frmJthingeditor.getContentPane().add(grpClone);
		grpClone.setLayout(new GridLayout(0, 1, 0, 0));
		
		cbClone = new JCheckBox("Is Clone?");
		cbClone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnabled(grpClone, cbClone.isSelected());
			}
		});
		grpClone.add(cbClone);
		
		cmbCloneList = new JComboBox<String>();
		cmbCloneList.setEnabled(false);
		grpClone.add(cmbCloneList);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 11, 228, 730);
		frmJthingeditor.getContentPane().add(scrollPane);
		
		lstThings = new JList<String>(_mListModelThings);
		// Ignores events that name the thing already loaded, so that repeated selection events do
		// not wipe the form. Otherwise the form is reset and then loaded; loadThing only sets the
		// sections present in the file.
		lstThings.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				String newThing = lstThings.getSelectedValue().toString();
				if(newThing.equals(_mPreviousThing))
					return;
				_mPreviousThing = newThing;
				
				resetForm();
				loadThing();
			}
		});
		scrollPane.setViewportView(lstThings);
		lstThings.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		txtPreallocationAmount = new JTextField();
		// A new thing defaults to preallocating one instance.
		txtPreallocationAmount.setText("1");
		txtPreallocationAmount.setBounds(1257, 40, 86, 20);
		frmJthingeditor.getContentPane().add(txtPreallocationAmount);
		txtPreallocationAmount.setColumns(10);
		
		JLabel lblPreallocationAmount = new JLabel("Preallocation Amount");
		lblPreallocationAmount.setBounds(1247, 15, 156, 14);
		frmJthingeditor.getContentPane().add(lblPreallocationAmount);
		
		menuBar = new JMenuBar();
		frmJthingeditor.setJMenuBar(menuBar);
		
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		JMenuItem mntmSave = new JMenuItem("Save Thing");
		// Saves the form under the selected thing's name; Ctrl+S triggers the same action.
		mntmSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveThing(lstThings.getSelectedValue().toString());
			}
		});
		mntmSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		mnFile.add(mntmSave);
	}
	/**
	 * Accessors for the widgets; within this class only the state, phase and scale getters are
	 * called.
	 */
	protected JList<String> getLstThings() {
		return lstThings;
	}
	protected JComboBox<String> getCmbAI() {
		return cmbAI;
	}
	protected JComboBox<String> getCmbSettingsKey() {
		return cmbSettingsKey;
	}
	protected JComboBox<String> getCmbStates() {
		return cmbStates;
	}
	protected JComboBox<String> getCmbPhases() {
		return cmbPhases;
	}
	protected JComboBox<String> getCmbCloneList() {
		return cmbCloneList;
	}
	protected JPanel getGrpAI() {
		return grpAI;
	}
	protected JPanel getGrpSettings() {
		return grpSettings;
	}
	protected JPanel getGrpDraw() {
		return grpDraw;
	}
	protected JPanel getGrpCollision() {
		return grpCollision;
	}
	protected JPanel getGrpPreview() {
		return grpPreview;
	}
	protected JCheckBox getCkHasAI() {
		return ckHasAI;
	}
	protected JCheckBox getCkHasDraw() {
		return ckHasDraw;
	}
	protected JCheckBox getCkHasSettings() {
		return ckHasSettings;
	}
	protected JCheckBox getCkHasCollision() {
		return ckHasCollision;
	}
	protected JCheckBox getCbClone() {
		return cbClone;
	}
	protected JPanel getGrpClone() {
		return grpClone;
	}
	protected JPanel getGrpDrawAnimation() {
		return grpDrawAnimation;
	}
	protected JPanel getGrpDrawStatePhase() {
		return grpDrawStatePhase;
	}
	protected JPanel getGrpDrawAddRemove() {
		return grpDrawAddRemove;
	}
	protected JPanel getGrpDrawOffsets() {
		return grpDrawOffsets;
	}
	protected JCheckBox getCbAnimation() {
		return cbAnimation;
	}
	protected JCheckBox getCbShowCollision() {
		return cbShowCollision;
	}
	protected JCheckBox getCkFileExists() {
		return ckFileExists;
	}
	protected JList<String> getLstImages() {
		return lstImages;
	}
	protected JCheckBox getCbImageStack() {
		return cbImageStack;
	}
	public JComboBox<String> getCmbScale() {
		return cmbScale;
	}
}
