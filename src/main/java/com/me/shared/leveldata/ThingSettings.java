/*
 * Holds a thing's settings and writes them to, or reads them from, a THING XML element. The
 * element holds flat values first, then a SETTINGS list of key and value pairs, then a GRAPHICS
 * tree of states, each holding named phases of images. loadXml reads back the element names that
 * saveXml writes. It replaces the lists and maps with new ones, so references taken earlier keep
 * the old contents. A clone loaded for the game then takes most of its values from its source
 * file.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;

/**
 * The settings of a thing, saved as data/things/NAME.xml: what it preallocates, whether it is a clone,
 * its AI routine, collision size, per-instance settings and drawing data.
 */
public final class ThingSettings {
	private static final float CURRENT_VERSION = 1f;
	
	public int mPreallocationAmount;
	public boolean mIsClone;
	public String mCloneString;
	public boolean mHasAI;
	public int mRoutineID;
	public boolean mHasCollision;
	public int mCollisionWidth;
	public int mCollisionHeight;
	public boolean mHasDrawing;
	public boolean mHasSettings;
	public Array<SettingsData> mListSettingsData;
	public String mDefaultState;
	public String mDefaultPhase;
	/**
	 * Keyed by state name, then by phase name; a repeated name keeps only the last one read.
	 */
	public ObjectMap<String, ObjectMap<String, PhaseData>> mMapGraphicsData;
	
	public ThingSettings() {
		mListSettingsData = new Array<SettingsData>();
		mMapGraphicsData = new ObjectMap<String, ObjectMap<String, PhaseData>>();
	}
	
	public void saveXml(XmlWriter writer, boolean isEditor) throws IOException {
		writer.element("THING");
		writer.attribute("VERSION", CURRENT_VERSION);
		writer.element("PREALLOCATION_AMOUNT", mPreallocationAmount);
		writer.element("IS_CLONE", mIsClone);
		// The three optional strings are written only when set, and loadXml reads their absence
		// back as null.
		if(mCloneString != null) writer.element("CLONE_STRING", mCloneString);
		writer.element("HAS_AI", mHasAI);
		writer.element("ROUTINE_ID", mRoutineID);
		writer.element("HAS_COLLISION", mHasCollision);
		writer.element("COLLISION_WIDTH", mCollisionWidth);
		writer.element("COLLISION_HEIGHT", mCollisionHeight);
		writer.element("HAS_SETTINGS", mHasSettings);
		writer.element("SETTINGS");
		for(SettingsData data : mListSettingsData) {
			writer.element("SETTING");
			writer.attribute("KEY", data.mKey);
			writer.attribute("VALUE", data.mValue);
			writer.pop();
		}
		writer.pop();
		writer.element("HAS_DRAWING", mHasDrawing);
		if(mDefaultState != null) writer.element("DEFAULT_STATE", mDefaultState);
		if(mDefaultPhase != null) writer.element("DEFAULT_PHASE", mDefaultPhase);
		writer.element("GRAPHICS");
		// ObjectMap does not keep insertion order, so states and phases may be written in a
		// different order than they were read.
		for(ObjectMap.Entry<String, ObjectMap<String, PhaseData>> state : mMapGraphicsData.entries()) {
			writer.element("STATE");
			writer.attribute("NAME", state.key);
			for(ObjectMap.Entry<String, PhaseData> phase : state.value.entries()) {
				writer.element("PHASE");
				writer.attribute("NAME", phase.key);
				for(ImageData image : phase.value.mListImageData) {
					writer.element("IMAGE");
					writer.attribute("NAME", image.mImage);
					writer.attribute("CAN_ANIMATE", image.mCanAnimate);
					writer.attribute("FLIP_SPEED", image.mFlipSpeed);
					writer.attribute("OFFSET_X", image.mOffsetX);
					writer.attribute("OFFSET_Y", image.mOffsetY);
					writer.attribute("DEPTH", image.mDepth);
					writer.attribute("INITIAL_ROTATION", image.mInitialRotation);
					writer.pop();
				}
				writer.pop();
			}
			writer.pop();
		}
		// Closes GRAPHICS; the next pop closes THING.
		writer.pop();
		writer.pop();
	}
	
	/**
	 * Reads what saveXml wrote. Loaded for the game, a clone takes the AI, collision, drawing and settings
	 * of the thing that it names; loaded for the editor it keeps its own.
	 */
	public void loadXml(XmlReader.Element baseElement, boolean isEditor) throws IOException {
		// The element is the THING root, and these getters throw when a required child is missing.
		mPreallocationAmount = baseElement.getInt("PREALLOCATION_AMOUNT");
		mIsClone = baseElement.getBoolean("IS_CLONE");
		mCloneString = baseElement.get("CLONE_STRING", null);
		mHasAI = baseElement.getBoolean("HAS_AI");
		mRoutineID = baseElement.getInt("ROUTINE_ID");
		mHasCollision = baseElement.getBoolean("HAS_COLLISION");
		mCollisionWidth = baseElement.getInt("COLLISION_WIDTH");
		mCollisionHeight = baseElement.getInt("COLLISION_HEIGHT");
		mHasSettings = baseElement.getBoolean("HAS_SETTINGS");
		mListSettingsData = new Array<SettingsData>();
		for(XmlReader.Element setting : baseElement.getChildByName("SETTINGS").getChildrenByName("SETTING")) {
			SettingsData data = new SettingsData(setting.get("KEY"));
			data.mValue = setting.get("VALUE");
			mListSettingsData.add(data);
		}
		mHasDrawing = baseElement.getBoolean("HAS_DRAWING");
		mDefaultState = baseElement.get("DEFAULT_STATE", null);
		mDefaultPhase = baseElement.get("DEFAULT_PHASE", null);
		mMapGraphicsData = new ObjectMap<String, ObjectMap<String, PhaseData>>();
		for(XmlReader.Element state : baseElement.getChildByName("GRAPHICS").getChildrenByName("STATE")) {
			ObjectMap<String, PhaseData> phases = new ObjectMap<String, PhaseData>();
			for(XmlReader.Element phase : state.getChildrenByName("PHASE")) {
				PhaseData phaseData = new PhaseData();
				for(XmlReader.Element image : phase.getChildrenByName("IMAGE")) {
					ImageData imageData = new ImageData();
					imageData.mImage = image.get("NAME");
					imageData.mCanAnimate = image.getBoolean("CAN_ANIMATE");
					imageData.mFlipSpeed = image.getFloat("FLIP_SPEED");
					imageData.mOffsetX = image.getInt("OFFSET_X");
					imageData.mOffsetY = image.getInt("OFFSET_Y");
					imageData.mDepth = image.getFloat("DEPTH");
					imageData.mInitialRotation = image.getFloat("INITIAL_ROTATION");
					phaseData.mListImageData.add(imageData);
				}
				phases.put(phase.get("NAME"), phaseData);
			}
			mMapGraphicsData.put(state.get("NAME"), phases);
		}
		
		// Only the clone's preallocation amount, clone flag and clone name stay its own;
		// everything else comes from data/things/ plus the clone name plus .xml. The source is
		// loaded as it would be for the game, so a clone of a clone takes its values through the
		// whole chain.
		if(mIsClone && !isEditor) {
			ThingSettings source = new ThingSettings();
			source.loadXml(new XmlReader().parse(Gdx.files.internal("data/things/" + mCloneString + ".xml")), false);
			mHasAI = source.mHasAI;
			mRoutineID = source.mRoutineID;
			mHasCollision = source.mHasCollision;
			mCollisionWidth = source.mCollisionWidth;
			mCollisionHeight = source.mCollisionHeight;
			mHasSettings = source.mHasSettings;
			// The list and map are taken from the source object itself; that object is local to
			// this call, so nothing else holds them.
			mListSettingsData = source.mListSettingsData;
			mHasDrawing = source.mHasDrawing;
			mDefaultState = source.mDefaultState;
			mDefaultPhase = source.mDefaultPhase;
			mMapGraphicsData = source.mMapGraphicsData;
		}
	}
}
