/*
 * Holds one level tile: its collision bytes, one DrawTile per layer, an optional ThingInstanceData
 * and a list of Props. It converts them to and from text. A tile is built empty from the level's
 * sizes, deep-copied from another tile, or wrapped around parts the caller already has. The
 * get…String methods each write a count first and then comma-separated values. save writes the
 * whole tile as one line of four '|' sections, and load reads one such line back into the same
 * fields.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.utils.Array;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;

/**
 * One tile of a level: its collision bits, a draw tile per layer, the thing that stands on it and its props.
 */
public final class Tile {
	/**
	 * Holds collisionSizeX * collisionSizeY bytes when built from a level; load resizes it to
	 * however many values its line holds.
	 */
	public byte[] mCollisionArray;
	public DrawTile[] mDrawingTilesArray;
	public ThingInstanceData mInstanceData;
	public Array<Prop> mListProps;
	/**
	 * Set from whether mInstanceData is non-null by the four-argument constructor and by load; the
	 * level constructor leaves it false and the copy constructor takes the source's value.
	 */
	public boolean mIsEntityPresent;
	
	public Tile(LevelData level) {
		// A 4 by 4 collision grid, for example, gives 16 bytes, all starting at 0.
		mCollisionArray = new byte[level.mCollisionSizeX * level.mCollisionSizeY];
		mDrawingTilesArray = new DrawTile[level.mAmountOfLayers];
		// Every layer gets an empty DrawTile, so save and getRectangleString can call save on each
		// entry without a null check.
		for(int i = 0; i < mDrawingTilesArray.length; i++) {
			mDrawingTilesArray[i] = new DrawTile();
		}
		mListProps = new Array<Prop>();
	}
	
	/**
	 * Makes a deep copy: the collision array is cloned and each DrawTile and Prop is rebuilt, so
	 * later edits to the copy leave the source alone; instance data is copied only when the source
	 * has some, otherwise it stays null.
	 */
	public Tile(Tile newCopy) {
		mCollisionArray = newCopy.mCollisionArray.clone();
		mDrawingTilesArray = new DrawTile[newCopy.mDrawingTilesArray.length];
		for(int i = 0; i < mDrawingTilesArray.length; i++) {
			mDrawingTilesArray[i] = new DrawTile(newCopy.mDrawingTilesArray[i]);
		}
		if(newCopy.mInstanceData != null) {
			mInstanceData = new ThingInstanceData(newCopy.mInstanceData);
		}
		mListProps = new Array<Prop>();
		for(Prop prop : newCopy.mListProps) {
			// Only name, position, depth and rotation are carried over; any other Prop field keeps
			// its default value.
			Prop copy = new Prop();
			copy.mName = prop.mName;
			copy.mPositionX = prop.mPositionX;
			copy.mPositionY = prop.mPositionY;
			copy.mDepth = prop.mDepth;
			copy.mRotation = prop.mRotation;
			mListProps.add(copy);
		}
		mIsEntityPresent = newCopy.mIsEntityPresent;
	}
	
	/**
	 * Stores the given references as they are, so this tile shares the arrays and the list with
	 * the caller.
	 */
	public Tile(byte[] collisionArray, DrawTile[] drawingTilesArray, ThingInstanceData instanceData, Array<Prop> listProps) {
		mCollisionArray = collisionArray;
		mDrawingTilesArray = drawingTilesArray;
		mInstanceData = instanceData;
		mListProps = listProps;
		mIsEntityPresent = instanceData != null;
	}
	
	public String getCollisionString() {
		// The count comes first, then each byte, so {0, 1, 1} becomes "3,0,1,1".
		StringBuilder builder = new StringBuilder().append(mCollisionArray.length);
		for(byte bit : mCollisionArray) {
			builder.append(',').append(bit);
		}
		return builder.toString();
	}
	
	public String getRectangleString() throws IOException {
		// The count is appended straight to the StringWriter before it is wrapped, so it comes
		// before everything the buffer later flushes into it.
		StringWriter writer = new StringWriter().append(String.valueOf(mDrawingTilesArray.length));
		BufferedWriter buffer = new BufferedWriter(writer);
		for(DrawTile drawTile : mDrawingTilesArray) {
			buffer.write(',');
			drawTile.save(buffer);
		}
		// Without this flush the buffered draw tiles would still sit in the buffer and
		// writer.toString() would return only the count.
		buffer.flush();
		return writer.toString();
	}
	
	public String getThingString() {
		// "NULL" is the same marker that load checks for in the thing section.
		if(mInstanceData == null) return "NULL";
		
		// Gives the name, the node count, x,y pairs, the data count, then the data; name W with
		// node (3, 4) and data ["2"] gives "W,1,3,4,1,2".
		StringBuilder builder = new StringBuilder(mInstanceData.mName);
		builder.append(',').append(mInstanceData.mListNodePositions.size);
		for(Point point : mInstanceData.mListNodePositions) {
			builder.append(',').append(point.x).append(',').append(point.y);
		}
		builder.append(',').append(mInstanceData.mListData.size);
		for(String data : mInstanceData.mListData) {
			builder.append(',').append(data);
		}
		return builder.toString();
	}
	
	public String getPropsString() throws IOException {
		// Same count-then-flush pattern as getRectangleString, applied to the props.
		StringWriter writer = new StringWriter().append(String.valueOf(mListProps.size));
		BufferedWriter buffer = new BufferedWriter(writer);
		for(Prop prop : mListProps) {
			buffer.write(',');
			prop.save(buffer);
		}
		buffer.flush();
		return writer.toString();
	}
	
	/**
	 * Writes the tile as one line of the older .nld form: collision bits, draw tiles, thing and props, split by '|'.
	 */
	public void save(BufferedWriter writer) throws IOException {
		// Commas go only between bytes, so the section has no leading comma that load's split
		// would turn into an empty value.
		for(int i = 0; i < mCollisionArray.length; i++) {
			if(i != 0) writer.write(',');
			writer.write(String.valueOf(mCollisionArray[i]));
		}
		writer.write('|');
		for(int i = 0; i < mDrawingTilesArray.length; i++) {
			// Tiles are separated by ';', which load splits on before it splits each tile on ','.
			if(i != 0) writer.write(';');
			mDrawingTilesArray[i].save(writer);
		}
		writer.write('|');
		if(mInstanceData == null) {
			writer.write("NULL");
		} else {
			mInstanceData.save(writer);
		}
		writer.write('|');
		for(int i = 0; i < mListProps.size; i++) {
			if(i != 0) writer.write(';');
			mListProps.get(i).save(writer);
		}
		// Ends the record, because load reads exactly one line per tile.
		writer.newLine();
	}
	
	public void load(BufferedReader reader, String tilesetName) throws IOException {
		// The limit of -1 keeps trailing empty sections; a tile with no props ends in '|', and
		// without the limit sections[3] would not exist.
		String[] sections = reader.readLine().split("[|]", -1);
		
		// The number of values on the line, not the level's size, sets the collision array length.
		String[] bits = sections[0].split("[,]");
		mCollisionArray = new byte[bits.length];
		for(int i = 0; i < bits.length; i++) {
			mCollisionArray[i] = Byte.parseByte(bits[i]);
		}
		
		String[] drawTiles = sections[1].split("[;]");
		mDrawingTilesArray = new DrawTile[drawTiles.length];
		for(int i = 0; i < drawTiles.length; i++) {
			String[] values = drawTiles[i].split("[,]");
			mDrawingTilesArray[i] = new DrawTile();
			// The first value picks the kind: RECT is followed by x, y, width and height and uses
			// the tileset name, ANIM by an animation name; any other tag leaves an empty DrawTile.
			if(values[0].equals("RECT")) {
				mDrawingTilesArray[i].loadRectangle(new Rect(Integer.parseInt(values[1]), Integer.parseInt(values[2]),
						Integer.parseInt(values[3]), Integer.parseInt(values[4])), tilesetName);
			} else if(values[0].equals("ANIM")) {
				mDrawingTilesArray[i].loadAnimation(values[1]);
			}
		}
		
		// Any section other than "NULL" is parsed as a whole by ThingInstanceData's string
		// constructor.
		mInstanceData = sections[2].equals("NULL") ? null : new ThingInstanceData(sections[2]);
		mIsEntityPresent = mInstanceData != null;
		
		mListProps = new Array<Prop>();
		// Splitting "" would give one empty string, so this check keeps a tile with no props from
		// building a Prop out of "".
		if(!sections[3].isEmpty()) {
			for(String prop : sections[3].split("[;]")) {
				mListProps.add(new Prop(prop));
			}
		}
	}
}
