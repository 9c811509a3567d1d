/*
 * A named sheet placed at a world position with depth and rotation, drawn centered through the
 * shared SheetManager. It reads from and writes to one CSV line in the order name, x, y, depth,
 * rotation.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.me.shared.assets.SheetManager;
import com.me.shared.graphics.DrawList;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.Draws;
import com.me.shared.utils.Rect;

import java.io.BufferedWriter;
import java.io.IOException;

public final class Prop implements DrawQueue, Draws {
	public String mName;
	public float mPositionX;
	public float mPositionY;
	public float mDepth;
	public float mRotation;
	
	private Rect _mRect;
	
	public Prop() {
		_mRect = new Rect();
	}
	
	/**
	 * Expects at least five comma-separated fields, in the same order that `save` writes them.
	 */
	public Prop(String newLoad) {
		_mRect = new Rect();
		
		String values[] = newLoad.split("[,]");
		
		this.mName = values[0];
		this.mPositionX = Float.parseFloat(values[1]);
		this.mPositionY = Float.parseFloat(values[2]);
		this.mDepth = Float.parseFloat(values[3]);
		this.mRotation = Float.parseFloat(values[4]);
	}
	
	public void save(BufferedWriter write) throws IOException {
		write.write(mName+","+String.valueOf(mPositionX)+","+String.valueOf(mPositionY)+","+String.valueOf(mDepth)+","+String.valueOf(mRotation));
	}
	
	/**
	 * Fills and returns the same Rect on every call, so a later call overwrites what an earlier
	 * caller holds. Example: a sheet 64 wide with x 100 gives rect.x 100 - 32 = 68.
	 */
	public Rect getRectangle() {
		_mRect.width = SheetManager.getInstance().getSheet(mName).getRectangle().width;
		_mRect.height= SheetManager.getInstance().getSheet(mName).getRectangle().height;
		
		_mRect.x = (int) (mPositionX - _mRect.width/2);
		_mRect.y = (int) (mPositionY - _mRect.height/2);
		
		return _mRect;
	}

	@Override
	public void draw(float delta, SpriteBatch spriteBatch) {
		SheetManager.getInstance().getSheet(mName).draw(spriteBatch, 
				mPositionX, mPositionY, 
				Color.WHITE, mRotation, 1.0f, false, false, true);	
	}

	@Override
	public float getDepth() {
		return mDepth;
	}

	@Override
	public void addToDrawQueue(DrawList drawList) {
		drawList.addDraw(this);
	}

}
