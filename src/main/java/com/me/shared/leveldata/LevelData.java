/*
 * Keeps one tile-grid level: header values (names, grid and collision sizes, per-layer scroll
 * speeds and depths, four free data strings), a grid of Tile objects and a list of Parallax
 * backgrounds. save writes the same level four ways: a line-based text header, an XML header, a
 * compact deduplicated .nll table file and a per-tile .nld file, after backing up the old .nld.
 * loadAsGame and loadAsEditor read a header first, because the grid size and tileset name it sets
 * are needed to build the grid and resolve draw rectangles, and only then read tile data. Drawing
 * goes through DrawList: each layer has an inner LayerDrawer that reads this object's grid, speeds
 * and depths directly when it is drawn.
 */
package com.me.shared.leveldata;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;
import com.me.shared.assets.AnimTileManager;
import com.me.shared.assets.TextureManager;
import com.me.shared.game.GameCamera;
import com.me.shared.graphics.DrawList;
import com.me.shared.graphics.DrawTool;
import com.me.shared.interfaces.DrawQueue;
import com.me.shared.interfaces.Draws;
import com.me.shared.utils.CSVReader;
import com.me.shared.utils.Point;
import com.me.shared.utils.Rect;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;

public final class LevelData {

	public String mLevelName = "DEFAULT";
	public String mFileName = "DEFAULT";
	public String mTilesetName = null;
	/**
	 * Parallax directory name under data/parallax; null or empty makes reloadParallax load
	 * nothing.
	 */
	public String mParallaxSet = "";
	
	public int mGridTileSize = 64;
	public int mGridSizeX = 25;
	public int mGridSizeY = 25;
	/**
	 * Each tile's collision array has mCollisionSizeX * mCollisionSizeY cells stored row by row,
	 * so cell k is column k % mCollisionSizeX and row k / mCollisionSizeX.
	 */
	public int mCollisionSizeX = 2;
	public int mCollisionSizeY = 2;
	/**
	 * Four free-form strings, fixed at length 4, that are written under DATA (XML) or at the end
	 * of the text header and read back by position.
	 */
	public String[] mDataArray = new String[4];

	public int mAmountOfLayers = 3;

	public float[] mLayerSpeedsArrayX;
	public float[] mLayerSpeedsArrayY;
	/**
	 * Relative depth of each layer, multiplied by the caller's maxDepth in LayerDrawer.getDepth.
	 */
	public float[] mLayerDepthsArray;
	public LayerDrawer[] mLayerDrawerArray;
	
	/**
	 * Indexed [x][y]; the loaders rebuild it as mGridSizeX by mGridSizeY from the header values.
	 */
	public Tile[][] mTileData;
	public Array<Parallax> mListParallax;
	private Texture _mTilesetTexture;
	
	/**
	 * Written as the VERSION attribute of the XML header; loadHeader reads that attribute but does
	 * not use it.
	 */
	private static final float CURRENT_VERSION = 1.0f;
	
	public LevelData(){

		for ( int i = 0; i < mDataArray.length; i ++ ){
			mDataArray[i] = "NULLD" + i;
		}
		// At this point the grid uses the default 25 by 25 size, since no header has been read
		// yet.
		createNewTileData();
		mListParallax = new Array<Parallax>();
		mLayerSpeedsArrayX = new float[mAmountOfLayers];
		mLayerSpeedsArrayY = new float[mAmountOfLayers];
		mLayerDepthsArray = new float[mAmountOfLayers];
		mLayerDrawerArray = new LayerDrawer[mAmountOfLayers];
		for ( int i = 0; i < mAmountOfLayers; i ++ ){
			mLayerSpeedsArrayX[i] = 0;
			mLayerSpeedsArrayY[i] = 0;
			// Depths fall evenly from the front: with 3 layers they are 1.0, 0.667 and 0.333.
			mLayerDepthsArray[i] = 1.0f-(float)i/(float)mAmountOfLayers;
			mLayerDrawerArray[i] = new LayerDrawer();
		}
	}	
	
	/**
	 * Writes to local storage under data/lvl using mFileName, while both loaders read from
	 * internal storage.
	 */
	public void save(){	
		String file = "data/lvl/"+mFileName;
		FileHandle data = Gdx.files.local(file+".nld");
		FileHandle newData = Gdx.files.local(file+".nll");

		FileHandle newHeader = Gdx.files.local(file+".xml");

		
		FileHandle dataCopy = Gdx.files.local(file+".nld.bak");
		FileHandle header = Gdx.files.local(file+".nlh");
		
		// The previous .nld is copied to .nld.bak before its writer (opened with append false)
		// overwrites it.
		if ( data.exists() ){
			data.copyTo(dataCopy);
		}
		
		try {

			BufferedWriter writer = new BufferedWriter(header.writer(false));
			saveHeader( writer);
			writer.close();
			
			XmlWriter xmlWriter = new XmlWriter(newHeader.writer(false));
			saveHeader(xmlWriter);
			xmlWriter.close();
			
			BufferedWriter writerNewDataFormat = new BufferedWriter(newData.writer(false));
			saveNewDataFormat(writerNewDataFormat);
			writerNewDataFormat.close();
			
			writer = new BufferedWriter(data.writer(false));
			// The .nld is just each tile's own save output in column-major order (x outer, y
			// inner), which loadAsEditor reads back in the same order through Tile.load.
			for ( int i = 0; i < mTileData.length; i ++ ){
				for ( int j = 0; j < mTileData[0].length; j ++ ){
					mTileData[i][j].save(writer);
				}
			}
			writer.close();
			
		} catch (IOException e) {
			System.err.print("FAILED TO SAVE FILE");
		}
	}
	
	// Writes deduplicated tables of collision, draw tiles, things and props,
	// then the distinct tile arrangements, then one arrangement index per tile.
	public void saveNewDataFormat(BufferedWriter writer) throws IOException{
		Array<String> collision = new Array<String>();
		Array<String> rectangle = new Array<String>();
		Array<String> thing = new Array<String>();
		Array<String> prop = new Array<String>();
		
		// For every cell these hold the index of that cell's string in the matching table, so
		// identical strings are stored once and shared by index.
		int[][] collisionMap = new int[mTileData.length][mTileData[0].length];
		int[][] rectangleMap = new int[mTileData.length][mTileData[0].length];
		int[][] thingMap = new int[mTileData.length][mTileData[0].length];
		int[][] propMap = new int[mTileData.length][mTileData[0].length];
		
		for ( int i = 0; i < mTileData.length; i ++ ){
			for ( int j = 0; j < mTileData[0].length; j ++ ){
				Tile tile = mTileData[i][j];
				// For example, if cells (0,0) and (0,1) give the same collision string, the first
				// call adds it as entry 0 and the second call maps (0,1) to 0 as well.
				fillMap(i, j, collision, collisionMap, tile.getCollisionString());
				fillMap(i, j, rectangle, rectangleMap, tile.getRectangleString());
				fillMap(i, j, thing, thingMap, tile.getThingString());
				fillMap(i, j, prop, propMap, tile.getPropsString());
			}
		}
		
		writeArray(writer, collision);
		writeArray(writer, rectangle);
		writeArray(writer, thing);
		writeArray(writer, prop);
		
		// An arrangement is the four table indices joined by commas, for example "0,2,0,1";
		// identical arrangements are stored once and each cell is then written as one arrangement
		// index.
		Array<String> arrangementArray = new Array<String>();
		IntArray finalArray = new IntArray();
		for ( int i = 0; i < mTileData.length; i ++ ){
			for ( int j = 0; j < mTileData[0].length; j ++ ){
				int mapCollision = collisionMap[i][j];
				int mapRectangle = rectangleMap[i][j];
				int mapThing = thingMap[i][j];
				int mapProp = propMap[i][j];
				String arrangement = mapCollision + "," + mapRectangle + "," + mapThing + "," + mapProp;
				// indexOf with identity false compares with equals, and because it is a linear
				// scan, the cost grows with the number of distinct arrangements.
				int location = arrangementArray.indexOf(arrangement, false);
				if ( location == -1 ){
					arrangementArray.add(arrangement);
					finalArray.add(arrangementArray.size - 1);
				} else {
					finalArray.add(location);
				}
			}
		}
		writeArray(writer, arrangementArray);
		
		// The last line holds one index per cell in x-outer, y-inner order with no trailing comma
		// or newline; loadNewData reads it back in the same order.
		for ( int i = 0; i < finalArray.size; i ++ ){
			writer.write(String.valueOf(finalArray.get(i)));
			if ( i < finalArray.size - 1 ){
				writer.write(',');
			}
		}
	}
	
	/**
	 * Writes a count line and then one line per entry; every fill method in loadNewData first
	 * reads that count and then reads exactly that many lines.
	 */
	private void writeArray(BufferedWriter writer, Array<String> array) throws IOException{
		writer.write(String.valueOf(array.size)); writer.newLine();
		for ( int i = 0; i < array.size; i ++ ){
			writer.write(array.get(i)); writer.newLine();
		}
	}
	
	/**
	 * Stores in map[i][j] the index of string in array, adding it at the end first if it is new.
	 */
	private void fillMap(int i, int j, Array<String> array, int[][] map, String string){
		int location = array.indexOf(string, false);
		if ( location == -1 ){
			array.add(string);
			map[i][j] = array.size - 1;
		} else {
			map[i][j] = location;
		}
	}
	
	/**
	 * Element names are mirrored by loadHeader(XmlReader.Element); the per-layer and DATA children
	 * are named by their index ("0", "1", …), which is how the loader finds them.
	 */
	public void saveHeader(XmlWriter xmlWriter) throws IOException{
		xmlWriter.element("LEVEL_HEADER");
		xmlWriter.attribute("VERSION", CURRENT_VERSION);
		{
		xmlWriter.element("LEVEL_NAME", mLevelName);
		xmlWriter.element("TILESET_NAME", mTilesetName);
		xmlWriter.element("PARALLAX", mParallaxSet);
		xmlWriter.element("GRID_TILE_SIZE", mGridTileSize);
		xmlWriter.element("GRID_SIZE_X", mGridSizeX);
		xmlWriter.element("GRID_SIZE_Y", mGridSizeY);
		xmlWriter.element("COLLISION_SIZE_X", mCollisionSizeX);
		xmlWriter.element("COLLISION_SIZE_Y",mCollisionSizeY);
		xmlWriter.element("LAYERS", mAmountOfLayers);
		
		xmlWriter.element("LAYER_DATA");
			for(int i = 0; i < mAmountOfLayers;i++){
				xmlWriter.element(String.valueOf(i));
				xmlWriter.attribute("SPEED_X",mLayerSpeedsArrayX[i]);
				xmlWriter.attribute("SPEED_Y",mLayerSpeedsArrayY[i]);
				xmlWriter.attribute("DEPTH", mLayerDepthsArray[i]);
				xmlWriter.pop();
			}
		xmlWriter.pop();
		
		xmlWriter.element("DATA");
		for(int i = 0; i < mDataArray.length;i++){
			// The two-argument element call writes the value as the child's text and closes it, so
			// no pop is needed here, unlike the layer elements above.
			xmlWriter.element(String.valueOf(i), mDataArray[i]);
		}
		xmlWriter.pop();
		}	
	
		
		// Closes LEVEL_HEADER; the braced block above only groups its children.
		xmlWriter.pop();
	}
	
	public void loadHeader(XmlReader.Element element){
		element.getFloat("VERSION");
		mLevelName = element.get("LEVEL_NAME");
		mTilesetName = element.get("TILESET_NAME");
		// Only PARALLAX has a default (empty string), so headers without it still load; every
		// other field must be present.
		mParallaxSet = element.get("PARALLAX", "");
		mGridTileSize = element.getInt("GRID_TILE_SIZE");
		mGridSizeX = element.getInt("GRID_SIZE_X");
		mGridSizeY = element.getInt("GRID_SIZE_Y");
		mCollisionSizeX = element.getInt("COLLISION_SIZE_X");
		mCollisionSizeY = element.getInt("COLLISION_SIZE_Y");
		mAmountOfLayers = element.getInt("LAYERS");
		
		// The layer arrays are replaced to match the loaded layer count, but mTileData is not
		// resized here; loadNewData rebuilds it from the new grid size.
		mLayerSpeedsArrayX = new float[mAmountOfLayers];
		mLayerSpeedsArrayY = new float[mAmountOfLayers];
		mLayerDepthsArray = new float[mAmountOfLayers];
		mLayerDrawerArray = new LayerDrawer[mAmountOfLayers];
		
		XmlReader.Element layerData = element.getChildByName("LAYER_DATA");
		for(int i = 0; i < mAmountOfLayers;i++){
			XmlReader.Element currentLayerData = layerData.getChildByName(String.valueOf(i));
			mLayerSpeedsArrayX[i] = currentLayerData.getFloat("SPEED_X");
			mLayerSpeedsArrayY[i] = currentLayerData.getFloat("SPEED_Y");
			mLayerDepthsArray[i] = currentLayerData.getFloat("DEPTH");
			mLayerDrawerArray[i] = new LayerDrawer();
		}
		
		XmlReader.Element data = element.getChildByName("DATA");
		for(int i = 0; i < mDataArray.length;i++){
			mDataArray[i] = data.get(String.valueOf(i));
		}
	}

	
	/**
	 * Line order must match exactly what loadHeader(String) reads: version tag, names, sizes,
	 * layer count, three lines per layer, then the four data strings.
	 */
	public void saveHeader(BufferedWriter writer) throws IOException{

		writer.write("V1"); writer.newLine();
		writer.write(mLevelName); writer.newLine();
		// String.valueOf lets a null tileset name be written, as the text "null".
		writer.write(String.valueOf(mTilesetName)); writer.newLine();
		writer.write(mParallaxSet); writer.newLine();
		writer.write(String.valueOf(mGridTileSize)); writer.newLine();
		writer.write(String.valueOf(mGridSizeX)); writer.newLine();
		writer.write(String.valueOf(mGridSizeY)); writer.newLine();
		writer.write(String.valueOf(mCollisionSizeX)); writer.newLine();
		writer.write(String.valueOf(mCollisionSizeY)); writer.newLine();
		writer.write(String.valueOf(mAmountOfLayers)); writer.newLine();
		for(int i = 0; i < mAmountOfLayers;i++){
			writer.write(String.valueOf(mLayerSpeedsArrayX[i])); writer.newLine();
			writer.write(String.valueOf(mLayerSpeedsArrayY[i])); writer.newLine();
			writer.write(String.valueOf(mLayerDepthsArray[i])); writer.newLine();
		}
		for(int i = 0; i < mDataArray.length;i++){
			writer.write(mDataArray[i]); writer.newLine();
		}
	}

	/**
	 * Expects the level's .nld file name and reads the matching .nlh text header from internal
	 * storage.
	 */
	private void loadHeader(String fileName) {
		try {
			String headerName = fileName.replace(".nld", ".nlh");
		
			FileHandle handle = Gdx.files.internal("data/lvl/" + headerName);
			String stringDump = handle.readString();
			BufferedReader reader = new BufferedReader(new StringReader(stringDump));

			mFileName = fileName.replace(".nld","");
			// Only an IOException is turned into an Error below; a malformed number line instead
			// throws NumberFormatException out of this method.
			reader.readLine(); // format version line, ignored
			mLevelName = reader.readLine();
			mTilesetName = reader.readLine();
			mParallaxSet = reader.readLine();
			mGridTileSize = Integer.parseInt(reader.readLine());
			mGridSizeX=Integer.parseInt(reader.readLine());
			mGridSizeY = Integer.parseInt(reader.readLine());
			mCollisionSizeX = Integer.parseInt(reader.readLine());
			mCollisionSizeY = Integer.parseInt(reader.readLine());
			mAmountOfLayers = Integer.parseInt(reader.readLine());
			
			mLayerSpeedsArrayX = new float[mAmountOfLayers];
			mLayerSpeedsArrayY = new float[mAmountOfLayers];
			mLayerDepthsArray = new float[mAmountOfLayers];
			mLayerDrawerArray = new LayerDrawer[mAmountOfLayers];
			
			for(int i = 0; i < mAmountOfLayers;i++){
				mLayerSpeedsArrayX[i] = Float.parseFloat(reader.readLine());
				mLayerSpeedsArrayY[i] = Float.parseFloat(reader.readLine());
				mLayerDepthsArray[i] = Float.parseFloat(reader.readLine());
				mLayerDrawerArray[i] = new LayerDrawer();
			}
			
			for(int i = 0; i < mDataArray.length;i++){
				mDataArray[i] = reader.readLine();
			}
			
			reader.close();
		} catch (IOException e) {
			throw new Error("FAILED TO LOAD LEVEL PROPERLY!!!");
		}
	}
	
	/**
	 * Depends on mTilesetName, so it must run after a header has been loaded.
	 */
	public void setTilesetTexture(){
		_mTilesetTexture = TextureManager.getInstance().getTexture("generated/tilesets/" + mTilesetName);
	}
	
	public void loadAsGame(String fileName) {
		try {
			FileHandle header = Gdx.files.internal("data/lvl/" + fileName.replace(".nld", ".xml"));
			// mFileName becomes the bare level name, which save later uses to build all four file
			// paths.
			mFileName = header.nameWithoutExtension();
			XmlReader xmlReader = new XmlReader();
			XmlReader.Element baseElement = xmlReader.parse(header.reader());
			loadHeader(baseElement);
			setTilesetTexture();
			
			FileHandle data = Gdx.files.internal("data/lvl/" + fileName.replace(".nld", ".nll"));
			CSVReader reader = new CSVReader(',',new BufferedReader(data.reader()));
			// Passing false makes every cell with the same arrangement share one Tile instance.
			loadNewData(reader,false);
			reader.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error("HEADER LOAD ERROR"+e.getMessage());
		}
		
	}
	
	/**
	 * Reads the sections in the order saveNewDataFormat writes them: collision, draw tiles,
	 * things, props, arrangements, then the grid line. Each section starts with a count line.
	 */
	public void loadNewData(CSVReader reader, boolean isEditor) throws IOException{
		Array<byte[]> collisionArray = new Array<byte[]>();
		fillCollision(reader, collisionArray);
		
		Array<DrawTile[]> drawTileArray = new Array<DrawTile[]>();
		fillDrawTiles(reader, drawTileArray);
		
		Array<ThingInstanceData> thingInstanceDataArray = new Array<ThingInstanceData>();
		fillThingInstanceData(reader, thingInstanceDataArray);
		
		Array<Array<Prop>> propArray = new Array<Array<Prop>>();
		fillPropsArray(reader, propArray);
		
		reader.readNewLine();
		Array<Tile> referenceTiles = new Array<Tile>();
		int arrangements = reader.getInt();
		for ( int i = 0 ; i < arrangements; i ++ ){
			reader.readNewLine();
			int locCollision = reader.getInt();
			int locDrawRects = reader.getInt();
			int locThing = reader.getInt();
			int locProp = reader.getInt();
			// Each arrangement line holds four indices into the tables just read; for example
			// "0,2,0,1" combines collision entry 0, draw entry 2, thing entry 0 and prop list 1.
			Tile tile = new Tile(
					collisionArray.get(locCollision), 
					drawTileArray.get(locDrawRects), 
					thingInstanceDataArray.get(locThing),
					propArray.get(locProp));
			referenceTiles.add(tile);
		}
		
		reader.readNewLine();
		// Uses mGridSizeX and mGridSizeY from the header already loaded, and reads exactly
		// mGridSizeX * mGridSizeY indices from the last line.
		createNewTileData();
		for ( int i = 0 ; i < mGridSizeX; i ++ ){
			for ( int j = 0 ; j < mGridSizeY; j ++ ){
				int tileLoc = reader.getInt();
				// In the editor each cell gets its own Tile built by the copy constructor instead
				// of sharing the reference tile.
				if ( !isEditor ){
					mTileData[i][j] = referenceTiles.get(tileLoc);
				} else {
					mTileData[i][j] = new Tile(referenceTiles.get(tileLoc));
				}
			}
		}
	}

	/**
	 * Each line is a prop count followed by five fields per prop: name, x, y, depth and rotation.
	 */
	private void fillPropsArray(CSVReader reader, Array<Array<Prop>> propArray) throws IOException {
		reader.readNewLine();
		int amountOfProps = reader.getInt();
		for ( int i = 0 ; i < amountOfProps; i ++ ){
			reader.readNewLine();
			int currentAmount = reader.getInt();
			
			Array<Prop> props = new Array<Prop>();
			for ( int j = 0 ; j < currentAmount; j ++ ){
				String name = reader.getString();
				float x = reader.getFloat();
				float y = reader.getFloat();
				float depth = reader.getFloat(); 
				float rotation = reader.getFloat();
				Prop prop = new Prop();
				prop.mName = name;
				prop.mPositionX = x;
				prop.mPositionY = y;
				prop.mDepth = depth;
				prop.mRotation = rotation;
				props.add(prop);
			}
			propArray.add(props);
		}
		
	}

	private void fillThingInstanceData(CSVReader reader, Array<ThingInstanceData> thingInstanceDataArray) throws IOException {
		reader.readNewLine();
		int amountThings = reader.getInt();
		for ( int i = 0 ; i < amountThings; i ++ ){
			reader.readNewLine();
			String name = reader.getString();
			// A "NULL" entry still adds a null slot, so the indices stay aligned with the
			// arrangement lines that refer to them.
			if ( !name.equals("NULL")){
				ThingInstanceData data = new ThingInstanceData();
				data.mName = name;
				
				// After the name come a node count with that many x,y integer pairs, then a data
				// count with that many strings.
				int amountOfNodes = reader.getInt();
				for ( int j = 0 ; j < amountOfNodes; j ++ ){
					int x = reader.getInt();
					int y = reader.getInt();
					Point point = new Point(x,y);
					data.mListNodePositions.add(point);
				}
				
				int amountOfData = reader.getInt();
				for ( int j = 0 ; j < amountOfData; j ++ ){
					String currentData = reader.getString();
					data.mListData.add(currentData);
				}
				thingInstanceDataArray.add(data);
			} else {
				thingInstanceDataArray.add(null);
			}
		}
		
	}

	private void fillDrawTiles(CSVReader reader, Array<DrawTile[]> drawTileArray) throws IOException {
		reader.readNewLine();
		int amountDrawTiles = reader.getInt();
		for ( int i = 0 ; i < amountDrawTiles; i ++ ){
			reader.readNewLine();
			int drawTileArraySize = reader.getInt();
			DrawTile[] drawtiles = new DrawTile[drawTileArraySize];
			for ( int j = 0 ; j < drawTileArraySize; j ++ ){
				DrawTile drawTile = new DrawTile();
				String type = reader.getString();
				// RECT is followed by four integers for the tileset region and ANIM by one
				// animation name; any other type leaves the DrawTile in its default state and
				// reads no more fields.
				if ( type.equals("RECT")){
					int x = reader.getInt();
					int y = reader.getInt();
					int width = reader.getInt();
					int height = reader.getInt();
					Rect rect = new Rect(x,y,width,height);
					drawTile.loadRectangle(rect, mTilesetName);
				} else if ( type.equals("ANIM")){
					String animName = reader.getString();
					drawTile.loadAnimation(animName);
				}
				drawtiles[j] = drawTile;
			}
			drawTileArray.add(drawtiles);
		}
	}

	/**
	 * Each line is a byte count followed by that many collision bytes.
	 */
	private void fillCollision(CSVReader reader, Array<byte[]> collisionArray) throws IOException {
		reader.readNewLine();
		int amountCollision = reader.getInt();
		for ( int i = 0 ; i < amountCollision; i ++ ){
			reader.readNewLine();
			int collisionSize = reader.getInt();
			byte[] collision = new byte[collisionSize];
			for ( int j = 0 ; j < collisionSize; j ++ ){
				collision[j] = reader.getByte();
			}
			collisionArray.add(collision);
		}
	}
	
	public void loadAsEditor(String name) {
		try{

			FileHandle xmlHeader = Gdx.files.internal("data/lvl/" + name.replace(".nld", ".xml"));
			// The XML header is preferred; without it, the line-based .nlh header is read, and
			// that path also sets mFileName.
			if ( xmlHeader.exists() ){
				mFileName = xmlHeader.nameWithoutExtension();
				XmlReader xmlReader = new XmlReader();
				XmlReader.Element element = xmlReader.parse(xmlHeader);
				loadHeader(element);
			} else {
				loadHeader(name);
			}
			setTilesetTexture();
			
			FileHandle newData = Gdx.files.internal("data/lvl/" + name.replace(".nld", ".nll"));
			// Without a .nll file, the per-tile .nld is read in the same x-outer, y-inner order
			// that save wrote it.
			if(!newData.exists()){
				FileHandle handle = Gdx.files.internal("data/lvl/" + name);
				String stringDump = handle.readString();
				BufferedReader reader = new BufferedReader(new StringReader(stringDump));
				createNewTileData();
				for ( int i = 0 ; i < mTileData.length; i ++ ){
					for ( int j = 0 ; j < mTileData[0].length; j ++ ){
						mTileData[i][j].load(reader,mTilesetName);
					}
				}
				reader.close();
			} else {
				CSVReader reader = new CSVReader(',',new BufferedReader(newData.reader()));
				loadNewData(reader,true);
				reader.close();
			}
			// Parallax layers are loaded here; loadAsGame does not call reloadParallax.
			reloadParallax();
			
		} catch ( IOException e ){
			throw new Error("FAILED TO LOAD LEVEL PROPERLY!!!");
		}	
	}
	
	public void reloadParallax() throws IOException{
		// The list is cleared first, so repeated calls replace the backgrounds instead of adding
		// to them.
		mListParallax.clear();
		if ( mParallaxSet == null ) return;
		if ( mParallaxSet.equals("")) return;
		
		Array<String> paths = new Array<String>();
		FileHandle currentFile = Gdx.files.internal("data/parallax/" + mParallaxSet );
		// Every file in the set's directory is parsed as XML into one Parallax, in the order
		// list() returns them.
		for ( FileHandle file: currentFile.list()){
			paths.add(file.path());
		}
		
		for ( int i = 0 ; i < paths.size; i ++ ){
			currentFile = Gdx.files.internal(paths.get(i));
			XmlReader reader = new XmlReader();
			XmlReader.Element baseElement = reader.parse(currentFile);
			Parallax parallax = new Parallax();
			parallax.load(baseElement);
			mListParallax.add(parallax);
		}
	}
	
	/**
	 * Marks cells that hold a thing with the texture named after it, placed at the cell position
	 * plus half a tile; it indexes mTileData directly over the camera's tile range.
	 */
	public void drawEntityTiles(SpriteBatch spriteBatch, GameCamera camera){
		for ( int i = camera.getCameraX1(); i < camera.getCameraX2(); i ++ ){
			for ( int j = camera.getCameraY1(); j < camera.getCameraY2(); j ++ ){
				if ( mTileData[i][j].mInstanceData != null ){
					DrawTool.draw(spriteBatch, 
							TextureManager.getInstance().getTexture("editor/things/"+ mTileData[i][j].mInstanceData.mName),
							getCameraPosition(i, j).x+mGridTileSize/2, 
							getCameraPosition(i, j).y+mGridTileSize/2, 
							mGridTileSize, 
							mGridTileSize, 
							0,0,mGridTileSize,mGridTileSize,
							Color.WHITE,0,1,false,false);
				}
			}
		}
	}
	
	public void addPropsToDrawList(DrawList drawList, GameCamera camera){
		// The x range is widened by three tiles on each side and clamped to the grid; for example,
		// camera columns 1 to 10 become 0 to 13. The y range is used as the camera gives it.
		int xBegin = camera.getCameraX1()-3;
		int xEnd = camera.getCameraX2()+3;
		if ( xBegin < 0 ) xBegin = 0;
		if ( xEnd > mTileData.length ) xEnd = mTileData.length;
		
		for ( int i = xBegin; i < xEnd; i ++ ){
			
			int yBegin = camera.getCameraY1();
			int yEnd = camera.getCameraY2();
			for ( int j = yBegin; j < yEnd; j ++ ){
				for ( int k = 0 ; k < mTileData[i][j].mListProps.size; k ++ ){
					mTileData[i][j].mListProps.get(k).addToDrawQueue(drawList);
				}
			}
		}
	}

	public void drawCollision(SpriteBatch spriteBatch, ObjectMap<Byte, Color> colorMap, GameCamera camera) {
		for ( int i = camera.getCameraX1(); i < camera.getCameraX2(); i ++ ){
			for ( int j = camera.getCameraY1(); j < camera.getCameraY2(); j ++ ){
				for ( int k = 0 ; k < mTileData[i][j].mCollisionArray.length; k ++ ){
					if ( mTileData[i][j].mCollisionArray[k] != 0 ){
						// Example with a tile size of 64 and a 2 by 2 collision grid: k = 3 gives
						// xDiff = 32 * (3 % 2) = 32 and yDiff = 32 * (3 / 2) = 32, which is the
						// far quarter cell.
						int xDiff = (mGridTileSize / mCollisionSizeX) * ( k % mCollisionSizeX );
						int yDiff = (mGridTileSize /mCollisionSizeY) * ( k / mCollisionSizeX );
						byte collisionType = mTileData[i][j].mCollisionArray[k];
						// Cells holding 0 and cells holding 0x81 are not drawn; every other value
						// is filled with its colour from colorMap.
						if ( collisionType != (byte) 0x81){
						DrawTool.drawRectangle(spriteBatch, 
								i * mGridTileSize + xDiff, 
								j * mGridTileSize + yDiff, 
								mGridTileSize/mCollisionSizeX,
								mGridTileSize/mCollisionSizeY,
								colorMap.get(collisionType),
								true);
						}
					}
				}
			
			}
		}		
	}
	
	/**
	 * Draws nothing without a tileset. Each layer drawer is reconfigured on every call and then
	 * queued, so priority, maxDepth and the parallax flag apply to the next draw.
	 */
	public void addTilesToDrawList(DrawList drawList, float maxDepth, int priority, boolean disableParallaxEffect, boolean isGame, GameCamera camera){
		if ( mTilesetName == null ) return;
		for ( int i = 0 ; i < mLayerDrawerArray.length; i ++ ){
			mLayerDrawerArray[i].setLayer(_mTilesetTexture, i,priority, maxDepth,disableParallaxEffect,camera);
			mLayerDrawerArray[i].addToDrawQueue(drawList);
		}
	}
	
	/**
	 * Sizes the grid from mGridSizeX and mGridSizeY and fills every cell with a fresh Tile.
	 */
	private void createNewTileData(){
		mTileData = new Tile[mGridSizeX][mGridSizeY];
		for ( int i = 0 ; i < mGridSizeX; i ++ ){
			for ( int j = 0 ; j < mGridSizeY; j ++ ){
				mTileData[i][j] = new Tile(this);
			}
		}
	}
	
	public void addParallaxToDrawList(DrawList drawList, GameCamera camera, boolean interp){
		for ( int i = 0 ; i < mListParallax.size; i ++ ){
			Parallax parallax = mListParallax.get(i);
			parallax.setupParallax(camera,interp);
			parallax.addToDrawQueue(drawList);
		}
	}
	
	/**
	 * Checks against the real array dimensions, not mGridSizeX and mGridSizeY.
	 */
	public boolean isSafe(int x, int y){
		if ( x >= 0 && y >= 0 && x < mTileData.length && y < mTileData[0].length){
			return true;
		}
		return false;
	}
	
	public Vector2 getCameraPosition(int x, int y){
		// Converts a cell to world pixels; for example, cell (2,3) with a tile size of 64 gives
		// (128,192).
		return new Vector2(x * mGridTileSize, y * mGridTileSize);
	}
	
	public Point getGridPosition(Rect rect){
		return new Point(rect.getCenterX()/mGridTileSize, rect.getCenterY()/mGridTileSize);
	}
	
	public Point getGridPosition(Point point){
		return new Point(point.x/mGridTileSize, point.y/mGridTileSize);
	}
	
	public int getCameraPositionX(int x){
		return x * mGridTileSize;
	}
	
	public int getCameraPositionY(int y){
		return y * mGridTileSize;
	}
	
	/**
	 * Keeps the cells that fall inside both the old and new sizes and creates fresh Tiles beyond
	 * the old size; for example, going from 25x25 to 30x20 keeps columns 0 to 24 and rows 0 to 19,
	 * and adds new tiles in columns 25 to 29. The old size is read from mGridSizeX and mGridSizeY,
	 * which this method leaves unchanged.
	 */
	public void rebuildGrid(int sizeX, int sizeY){
		Tile[][] temp = new Tile[sizeX][sizeY];
		for(int i = 0; i < sizeX;i++){
			for(int j = 0;j < sizeY;j++){
				if ( i < sizeX && j < sizeY ){
					if ( i < mGridSizeX && j < mGridSizeY ){
						if ( mTileData[i][j] != null ){
							temp[i][j] = mTileData[i][j];	
						}
					} else {
						temp[i][j] = new Tile(this);
					}
				}
			}
		}
		mTileData = temp;
	}
	
	public void rebuildTileData(int sizeX, int sizeY){
		// Same copy as rebuildGrid, but it returns early when the requested size already equals
		// mGridSizeX and mGridSizeY.
		if ( sizeX == mGridSizeX && sizeY == mGridSizeY ) return;
		Tile[][] temp = new Tile[sizeX][sizeY];
		for(int i = 0; i < sizeX;i++){
			for(int j = 0;j < sizeY;j++){
				if ( i < sizeX && j < sizeY ){
					if ( i < mGridSizeX && j < mGridSizeY ){
						if ( mTileData[i][j] != null ){
							temp[i][j] = mTileData[i][j];	
						}
					} else {
						temp[i][j] = new Tile(this);
					}
				}
			}
		}
		mTileData = temp;
	}
	
	/**
	 * Resizes each tile's drawing array, keeping the layers below the new count and filling added
	 * layers with empty DrawTiles; mAmountOfLayers itself is not changed here.
	 */
	public void rebuildLayers(int newAmountOfLayers){
		if ( newAmountOfLayers == mAmountOfLayers) return;
		for(int i = 0; i < mTileData.length;i++){
			for(int j = 0;j < mTileData[0].length;j++){
				if ( mTileData[i][j] != null ){
					DrawTile[] oldDrawingTiles = mTileData[i][j].mDrawingTilesArray;
					mTileData[i][j].mDrawingTilesArray = new DrawTile[newAmountOfLayers];
					for ( int k = 0 ; k < mTileData[i][j].mDrawingTilesArray.length; k ++ ){
						if ( k < oldDrawingTiles.length ){
							mTileData[i][j].mDrawingTilesArray[k] = oldDrawingTiles[k];
						} else {
							mTileData[i][j].mDrawingTilesArray[k] = new DrawTile();
						}
					}
				}
			}
		}
		mLayerSpeedsArrayX = new float[newAmountOfLayers];
		mLayerSpeedsArrayY = new float[newAmountOfLayers];
		mLayerDepthsArray = new float[newAmountOfLayers];
		mLayerDrawerArray = new LayerDrawer[newAmountOfLayers];
		for ( int i = 0; i < newAmountOfLayers; i ++ ){
			mLayerSpeedsArrayX[i] = 0;
			mLayerSpeedsArrayY[i] = 0;
			// All speeds are reset to 0, and depths restart at 0.666 and fall evenly; for 2 layers
			// they are 0.666 and 0.333.
			mLayerDepthsArray[i] = 0.666f*(1.0f-(float)i/(float)newAmountOfLayers);
			mLayerDrawerArray[i] = new LayerDrawer();
		}
	}
	
	/**
	 * Gives every tile a new zero-filled collision array of the new size, so existing collision is
	 * dropped; for example, going from 2x2 to 4x4 gives 16 zero bytes. mCollisionSizeX and
	 * mCollisionSizeY are left unchanged.
	 */
	public void rebuildLevelCollision(int newCollisionSizeX, int newCollisionSizeY){
		if ( newCollisionSizeX != mCollisionSizeX || newCollisionSizeY != mCollisionSizeY){
			for(int i = 0; i < mTileData.length;i++){
				for(int j = 0;j < mTileData[0].length;j++){
					if ( mTileData[i][j] != null ){
						mTileData[i][j].mCollisionArray = new byte[ newCollisionSizeX * newCollisionSizeY];
					}
				}
			}
		}
	}
	
	/**
	 * Draws one layer of the outer grid over the camera's tile range. setLayer must be called
	 * before draw, because draw relies on the stored camera and layer index.
	 */
	private class LayerDrawer implements Draws,DrawQueue{
		private int _mLayer;
		private Texture _mTex;
		private int _mPriority;
		private boolean _mDisableParallaxEffect;
		private float _mMaxDepth;
		@Override
		public void draw(float delta, SpriteBatch spriteBatch) {
			// The parallax shift is the camera position times the layer speed; for example, camera
			// left 1000 and speed 0.5 move the layer by 500 pixels, and a speed of 0 keeps it
			// fixed.
			float offsetX = _mCamera.getCameraLeft() * mLayerSpeedsArrayX[_mLayer];
			float offsetY = _mCamera.getCameraTop() * mLayerSpeedsArrayY[_mLayer];
			if (_mDisableParallaxEffect ) {
				offsetX = 0;
				offsetY = 0;
			}

			int lowerX =_mCamera.getCameraX1();
			int lowerY = _mCamera.getCameraY1();
			int upperX = _mCamera.getCameraX2();
			int upperY = _mCamera.getCameraY2();

			for(int i = lowerX; i < upperX; i ++ ){
				  for(int j = lowerY; j < upperY; j ++ ){

					  Color tint = Color.WHITE;
					  // A priority of -1 leaves every layer white; otherwise only the priority
					  // layer stays white and all other layers are greyed.
					  if ( _mPriority != -1 && _mPriority != _mLayer ){
						  tint = Color.GRAY;
					  }						
					  
					  // Rectangle tiles are drawn from the tileset texture at the cell centre;
					  // animated tiles go through AnimTileManager; a tile that is neither draws
					  // nothing.
					  if ( mTileData[i][j].mDrawingTilesArray[_mLayer].isRectangle() ){
						  Rect rect = mTileData[i][j].mDrawingTilesArray[_mLayer].getOffsetRectangle();
						  DrawTool.draw(spriteBatch,
								  _mTex,
								  i * mGridTileSize + mGridTileSize/2+offsetX,
								  j * mGridTileSize + mGridTileSize/2+offsetY,
								  mGridTileSize,
								  mGridTileSize,
								  rect.x,
								  rect.y,
								  rect.width,
								  rect.height,
								  tint,
								  0,
								  1,
								  false,
								  false);
					  } else {
						  // In this branch the tint is carried by the batch colour, which is set
						  // back to white afterwards so later draws are not tinted.
						  spriteBatch.setColor(tint);
						  if ( mTileData[i][j].mDrawingTilesArray[_mLayer].isAnimation() ){
							 AnimTileManager.getInstance().getAnimatedTile(
									 mTileData[i][j].mDrawingTilesArray[_mLayer].getAnimationLocation(),
									 mGridTileSize
									 ).draw( 
									 spriteBatch,
									 getCameraPositionX(i)+mGridTileSize/2+offsetX,
									 getCameraPositionY(j)+mGridTileSize/2+offsetY);
						  }
						  spriteBatch.setColor(Color.WHITE);
					  }
					}
				}
		}

		@Override
		public float getDepth() {
			// The priority layer sorts at depth 1; any other layer uses its depth times maxDepth,
			// for example 0.333 * 0.9 = 0.3.
			if ( _mPriority == _mLayer) return 1;
			return mLayerDepthsArray[_mLayer]*_mMaxDepth;
			
		}
		
		public void setLayer(Texture tex, int layer, int priority, float maxDepth, boolean disableParallaxEffect, GameCamera camera){
			this._mTex = tex;
			this._mLayer = layer;
			this._mPriority = priority;
			this._mMaxDepth = maxDepth;
			this._mDisableParallaxEffect = disableParallaxEffect;
			this._mCamera = camera;
		}
		
		private GameCamera _mCamera;

		@Override
		public void addToDrawQueue(DrawList drawList) {
			drawList.addDraw(this);
		}
	}

}
