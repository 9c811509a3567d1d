/*
 * Holds the settings for one animated tile and plays them back through an Animation. `load` reads
 * the settings from XML and `save` writes them back under an ANIMTILE element. `loadAnimation`
 * must run after the settings are set and before any `update` or `draw`, because those calls go
 * through the Animation it creates.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.Animation;

import java.io.IOException;

public class AnimTile {
	private float _mVersion;
	private static float CURRENT_VERSION = 1f;
	private Animation _mAnimation;
	
	public float mFlipSpeed;
	public float mRotation;
	public int mFrames;
	public String mTextureName;
	
	public AnimTile() {}
	
	/**
	 * Turns the flip speed into a frame count and builds a new Animation from the texture name.
	 * Every earlier animation state is dropped, and `load` does not call this method itself.
	 */
	public void loadAnimation() {
		_mAnimation = new Animation(mTextureName, GeneralTools.getFloatToFrames(mFlipSpeed));
	}
	
	public void update() {
		_mAnimation.update();
	}
	
	/**
	 * Each overload draws centered with no flips, at the stored rotation; the shorter overloads
	 * use scale 1 and white.
	 */
	public void draw(SpriteBatch batch, float x, float y, Color newColor,
			float scale) {
		_mAnimation.draw(batch, x, y, newColor, mRotation, scale, false, false, true);
	}
	
	public void draw(SpriteBatch batch, float x, float y, Color newColor) {
		_mAnimation.draw(batch, x, y, newColor, mRotation, 1.0f, false, false, true);
	}
	
	public void draw(SpriteBatch batch, float x, float y) {
		_mAnimation.draw(batch, x, y, Color.WHITE, mRotation, 1.0f, false, false, true);
	}
	

	/**
	 * VERSION is written by `save` as an attribute and the rest as child elements; the libgdx
	 * lookups used here find both kinds by name.
	 */
	public void load(XmlReader.Element baseElement) {
		_mVersion = baseElement.getFloat("VERSION");
		mFlipSpeed = baseElement.getFloat("FLIP_SPEED");
		mFrames = baseElement.getInt("FRAMES");
		mRotation = baseElement.getFloat("ROTATION");
		mTextureName = baseElement.get("TEXTURE_NAME");
	}
	 

	public void save(XmlWriter writer) throws IOException {
		writer.element("ANIMTILE");
		writer.attribute("VERSION", CURRENT_VERSION);
		writer.element("FLIP_SPEED", mFlipSpeed);
		writer.element("FRAMES", mFrames);
		writer.element("ROTATION", mRotation);
		writer.element("TEXTURE_NAME", mTextureName);
		// Pop closes the ANIMTILE element opened above.
		writer.pop();
	}

}
