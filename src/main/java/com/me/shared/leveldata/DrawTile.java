/*
 * Describes what fills one map cell: nothing, an animated tile by its location, or a rectangle cut
 * from a tileset. A rectangle tile also gets an offset rectangle, which shows where that tile sits
 * in the generated tileset image. The offset rectangle comes from per-tileset files that are read
 * once and cached in static maps shared by every instance. `save` writes the tile as one CSV
 * record, either NULL, ANIM or RECT.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.utils.CSVReader;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public final class DrawTile  {
	public boolean mIsAnimation;
	private boolean mIsRectangle;
	
	public String mAnimTileLocation;
	public Rect mRect;
	public Rect mOffsetRect;	
	
	private static final String TILE_OFFSET_DIRECTORY = "data/gfx/generated/tilesets/";

	/**
	 * Keyed by tileset name; the inner map goes from tile index to the tile's position in the
	 * generated image.
	 */
	private static ObjectMap<String, IntMap<Point>> _mMapDrawTileOffset = new ObjectMap<String, IntMap<Point>>();
	/**
	 * Keyed by tileset name; holds the width and height read from the first two lines of the
	 * offset file.
	 */
	private static ObjectMap<String, Point> _mMapDrawTileOriginal = new ObjectMap<String, Point>();

	public DrawTile() {
	}
	
	/**
	 * Copies the Rect references, so the copy and the source share the same rectangle objects.
	 */
	public DrawTile(DrawTile drawTile) {
		this.mIsAnimation = drawTile.mIsAnimation;
		this.mIsRectangle = drawTile.mIsRectangle;
		this.mAnimTileLocation = drawTile.mAnimTileLocation;
		this.mRect = drawTile.mRect;
		this.mOffsetRect = drawTile.mOffsetRect;		
	}
	
	public void save(BufferedWriter write) throws IOException {
		if (mIsAnimation == false && mIsRectangle == false) {
			write.write("NULL");
		} else {
			if(mIsAnimation) {
				write.write("ANIM,"+mAnimTileLocation);
        	} else {
        		write.write("RECT,"+String.valueOf(mRect.x)+","+String.valueOf(mRect.y)+","+String.valueOf(mRect.width)+","+String.valueOf(mRect.height));
        	}
		}
	}

	
	public void clear() {
		mIsAnimation = false;
		mIsRectangle = false;
		mAnimTileLocation = null;
		mRect = new Rect();
	}
	
	public boolean isAnimation() {
		return mIsAnimation;
	}
	
	public boolean isRectangle() {
		return mIsRectangle;
	}
	
	public boolean isEmpty() {
		if (mIsAnimation == false && mIsRectangle == false) {
			return true;
		}
		
		return false;
	}
	
	public String getAnimationLocation() {
		return mAnimTileLocation;
	}
	
	public Rect getRectangle() {
		return mRect;
	}
	
	public Rect getOffsetRectangle() {
		return mOffsetRect;
	}
	
	/**
	 * The rect's width serves as the tile size in both directions, so rectangle tiles are taken to
	 * be square.
	 */
	public void loadRectangle(Rect rect, String tileSetName) {
		mRect = rect;

		// Loads tile offset data if the specific data hasnt been loaded already
		if(_mMapDrawTileOffset.containsKey(tileSetName) == false) {
			loadDrawTileOffsets(tileSetName);
		}

		mOffsetRect = offsetDrawingTile(rect, rect.width, tileSetName);

		
		mIsRectangle = true;
		mIsAnimation = false;
		mAnimTileLocation = null;
	}
	
	public void loadAnimation(String animationLocation) {
		mAnimTileLocation = animationLocation;
		mIsAnimation = true;
		mIsRectangle = false;
		mRect = new Rect();
		mOffsetRect = new Rect();
	}
	
	/**
	 * Expects the texture width on the first line, the height on the second, and then one
	 * index,x,y line per tile. A read error is printed and leaves whatever was loaded up to that
	 * point.
	 */
	public void loadDrawTileOffsets(String fileName) {
		FileHandle currentFile = Gdx.files.internal(TILE_OFFSET_DIRECTORY + fileName + ".txt");
		CSVReader buffer = new CSVReader(',', new BufferedReader(currentFile.reader()));
		String tileSetName = currentFile.nameWithoutExtension();
		_mMapDrawTileOffset.put(tileSetName, new IntMap<Point>());
		
		try {
			buffer.readNewLine();
			int textureWidth = buffer.getInt();
			buffer.readNewLine();
			int textureHeight = buffer.getInt();
			_mMapDrawTileOriginal.put(tileSetName, new Point(textureWidth, textureHeight));
			
			while(buffer.readNewLine() ) {
				int index = buffer.getInt();
				int x = buffer.getInt();
				int y = buffer.getInt();
				_mMapDrawTileOffset.get(tileSetName).put(index, new Point(x,y));
			}

			buffer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Example: with a stored texture width of 256 and a tile width of 32 there are 8 tiles per
	 * row. A rect at x 64, y 32 gives index 64/32 + (32/32)*8 = 10, and the result is a 32 by 32
	 * rect at the position stored for index 10.
	 */
	public Rect offsetDrawingTile(Rect drawTileRect, int tileWidth, String tileSetName) {
		IntMap<Point> mapRef =  _mMapDrawTileOffset.get(tileSetName);
		
		int tilesPerRow = _mMapDrawTileOriginal.get(tileSetName).x / tileWidth;
		
		Point newPosition = mapRef.get(drawTileRect.x/tileWidth+drawTileRect.y/tileWidth*tilesPerRow);
		Rect newReturningRect = new Rect (newPosition.x, newPosition.y, tileWidth, tileWidth);
		
		return newReturningRect;
	}

}
