package com.me.shared.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.me.shared.graphics.Animation;
import com.me.shared.graphics.Sheet;
import com.me.shared.interfaces.AssetManager;
import com.me.shared.utils.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * <p>The manager to load and use Sheets.</p>
 * <p>To make use of the Sheets, it should generally be used after creating:</p>
 * <pre><code>Sheet mSheet = SheetManager.getInstance().getSheet("SheetName");</code></pre>
 * <p>or</p>
 * <pre><code>Sheet mSheet = SheetManager.getInstance().getSheet("SheetName00");</code></pre>
 * <p>If created, an Animation with a certain amount of frames can be used to call specifically
 * "the 4th frame of an animation consisting of 10 images, padded such as: 03" by:</p>
 * <pre><code>Sheet mSheet = Animation.getAnimation("SheetName", 10)[3];</code></pre>
 * <p>For example, calling <code>Animation.getAnimation("rollingBeachBall", 4)[2]</code> would get the image of
 * "rollingBeachBall02".
 */
public class SheetManager implements AssetManager {
	// Attributes that allow for loading, singleton, etc.:
	private static final SheetManager _mInstance = new SheetManager();
	private static final String SHEET_DIRECTORY = "data/gfx/generated/sheets/";
	private ObjectMap<String, Sheet> _mMapSheet;
	
	/*
	 * The Sheet Manager must take care of loading, creating, and binding Sheets to support inter-dependencies.
	 * It also uses Animations to prepare them for use by other Thing objects, so it manages those as well.
	 * The use cases are:
	 * 1. A Sheet is loaded through loading a generated sheet texture file.
	 * 2. A Sheet is constructed with a proper name, buffered with necessary fields.
	 * 3. After loading, the completedLoading() function is called to perform extra dependent procedures.
	 * The most crucial is to bind the textures of all Sheets to a proper image.
	 * 4. Now, if the goal is to easily get a Sheet based on name, the Animation can help. Based on the
	 * sheets created, it can check for names that could be an Animation, like "playerWalk00". This check is 
	 * extremely easy. If the name ends with a run of '0' characters, then an animation of that naming convention
	 * must exist. Now, to create an animation with the proper amount of frames, scan for other sheets with the
	 * same naming convention and the same length.
	 * Example: If the Sheet "player00" and "player01" exist, then an Animation "player", 2 can be created.
	 * Yes, a Sheet can be used in multiple Animation objects. That's intended.
	 */
	
	private SheetManager() {
		_mMapSheet = new ObjectMap<String, Sheet>();
	}
	
	/**
	 * <p>Gets the only instance of the SheetManager.</p>
	 * @return The instance.
	 */
	public static SheetManager getInstance() {
		return _mInstance;
	}
	
	/**
	 * <p>Gets the Sheet with the given name.</p>
	 * @param name The name of the Sheet.
	 * @return The Sheet, or null if the Sheet is not loaded.
	 */
	public Sheet getSheet(String name) {
		return _mMapSheet.get(name);
	}
	
	@Override
	public void loadAsset(String fileName) throws IOException {
		FileHandle currentFile = Gdx.files.internal(SHEET_DIRECTORY + fileName);
		String stringDump = currentFile.readString();
		
		BufferedReader reader = new BufferedReader(new StringReader(stringDump));
		
		// Each line must read "name = x y width height". The name is everything before the first
		// '=', and the four numbers are separated by single spaces. A line without '=', a blank
		// line, or doubled spaces throws and ends the load of this file.
		for(String dump = reader.readLine(); dump != null; dump = reader.readLine()) {
			String name = dump.substring(0, dump.indexOf('=')).trim();
			String rect = dump.substring(dump.indexOf('=') + 1, dump.length()).trim();
			
			// Figure out the dimensions:
			int index1 = rect.indexOf(' ');
			int index2 = rect.indexOf(' ', index1 + 1);
			int index3 = rect.indexOf(' ', index2 + 1);
			
			int x = Integer.parseInt(rect.substring(0, index1));
			int y = Integer.parseInt(rect.substring(index1 + 1, index2));
			int width = Integer.parseInt(rect.substring(index2 + 1, index3));
			int height = Integer.parseInt(rect.substring(index3 + 1, rect.length()));
			
			// Create the sheet:
			Rect rectangle = new Rect(x, y, width, height);
			
			// Example: "hero.txt" becomes "generated/sheets/hero". Every ".txt" in the name is
			// removed, not only the extension.
			String location = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
			location = ("generated/sheets/" + location).replace(".txt", "");
			// A name already present, even one from another file, is overwritten.
			_mMapSheet.put(name, new Sheet(rectangle, location));
		}
		
		reader.close();
	}

	@Override
	public int getAssetType() {
		return 4;
	}

	@Override
	public void completedLoading() {
		// Textures are bound before the animation scan, so every sheet is usable by the time
		// animations are registered.
		for(Sheet s : _mMapSheet.values()) {
			s.bindTexture();
		}
		
		// Keys are copied into an Array so the nested scan below can index them by position.
		Array<String> names = new Array<String>();
		for(String s : _mMapSheet.keys()) {
			names.add(s);
		}
		
		for(int i = 0; i < names.size; i++) {
			String sheetName = names.get(i);
			
			int sheetNameLength = sheetName.length();
			
			// Only a name ending in '0' can be a first frame. An empty sheet name throws here.
			if(sheetName.charAt(sheetNameLength - 1) == '0') {
				
				int numberOfDigits = 0;
				// A non-zero digit in the trailing digits means this is not a first frame:
				boolean isFirstFrame = true;
				
				// Walks the trailing digits from back to front. "walk00" gives two digits and base
				// "walk". "walk10" hits the '1' and is not a first frame. The loop stops before
				// index 0, so the first character is never counted.
				for(int j = sheetNameLength - 1; j > 0; j--) {
					if(!Character.isDigit(sheetName.charAt(j))) {
						break;
					} else {
						// in this case, it is a digit and it is 0:
						if(sheetName.charAt(j) == '0') {
							numberOfDigits++;
						} else {
							isFirstFrame = false;
							break;
						}
					}
				}
				
				if(isFirstFrame) {
					// The name without the digits:
					String baseName = sheetName.substring(0, sheetName.length() - numberOfDigits);
					
					// Counts every name with the same total length, the same base and an all-digit
					// suffix, including this one. "player00", "player01" and "player02" give 3
					// frames. "player00" and "player07" give 2, since gaps are not checked.
					// "player000" has a different length and forms its own animation.
					int frames = 0;				
					for(int j1 = 0; j1 < names.size; j1++) {
						// Has to be the same size:
						if(names.get(j1).length() == sheetNameLength) {
							String stringCheck = names.get(j1);
							// Cutting at the base length cannot fail because every candidate here
							// has the same length as the first-frame name.
							String baseCheck = stringCheck.substring(0, baseName.length());
							String numberCheck = stringCheck.substring(baseName.length(), stringCheck.length());
							
							if(baseName.equals(baseCheck)) {
								// Now just gotta see if numberCheck has all digits:
								boolean allValuesAreDigits = true;
								
								for(int k = 0; k < numberCheck.length(); k++) {
									if(!Character.isDigit(numberCheck.charAt(k))) {
										allValuesAreDigits = false;
									}
								}
								
								if(allValuesAreDigits) {
									frames++;
								}
							}
						}
					}
					
					Animation.addToAnimationMap(baseName, frames, numberOfDigits);
				}
			} else {
				// In this case, the last character is not a zero, so an animation has no chance of occuring
				// because all frames must be referred to by zero, first.
			}
		}
	}
	
	/**
	 * <p>This is a forced directory load used when the directory is changed, such as during a major development step
	 * where the game wants to be tested.</p>
	 */
	public void forcedDirectoryLoad() {
		// Everything loaded before is dropped first, so only sheets from this directory remain.
		_mMapSheet.clear();
		
		FileHandle directory = Gdx.files.internal(SHEET_DIRECTORY);
		FileHandle[] files = directory.list();
		
		// The try wraps the whole loop, so an IOException stops loading the remaining files, yet
		// completedLoading() still runs on what was read. Parse errors are not caught here.
		try {
			for(int i = 0; i < files.length; i++) {
				if(files[i].extension().equals("txt")) {
					// Only the bare file name is passed, because loadAsset adds SHEET_DIRECTORY
					// itself.
					loadAsset(files[i].name());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		completedLoading();
	}
}
