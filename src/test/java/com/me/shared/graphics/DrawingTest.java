/*
 * Drives drawing code against a Mockito SpriteBatch and checks the exact draw calls made for
 * sheets, frame-stepping animations, filled rectangles, text, parallax layers, props and menu
 * objects. setUp starts the example game so the sheet and texture managers hold the example
 * assets. Each test then verifies arguments on the mock rather than pixels. The parallax helper
 * builds a layer from an XML string and binds it to the game level's camera, and the parallax
 * tests capture x positions to check that the tiled copies span the camera's view.
 */
package com.me.shared.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;
import com.me.example.ExampleGame;
import com.me.shared.TestGdx;
import com.me.shared.assets.FontManager;
import com.me.shared.assets.SheetManager;
import com.me.shared.assets.TextureManager;
import com.me.shared.game.GameCamera;
import com.me.shared.leveldata.Parallax;
import com.me.shared.leveldata.Prop;
import com.me.shared.menu.MenuObject;
import com.me.shared.menu.MenuObjectDrawAnimation;
import com.me.shared.menu.MenuObjectDrawBackground;
import com.me.shared.menu.MenuObjectDrawSheet;
import com.me.shared.menu.MenuObjectDrawText;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class DrawingTest {
	private ExampleGame _mGame;
	private SpriteBatch _mSpriteBatch;
	
	@Before
	public void setUp() {
		_mGame = TestGdx.startExample();
		_mSpriteBatch = mock(SpriteBatch.class);
	}
	
	/**
	 * Checks the draw call for a 24 by 24 sheet: origin at its centre 12,12, unit scale and no
	 * rotation. The source region starts at the sheet's x and row 0, and the sheet is flipped only
	 * vertically.
	 */
	private void verifySheetDrawn(Sheet sheet, float x, float y) {
		verify(_mSpriteBatch).draw(sheet.getTexture(), x, y, 12f, 12f, 24f, 24f, 1f, 1f, 0f,
				sheet.getRectangle().x, 0, 24, 24, false, true);
	}
	
	@Test
	public void sheetsAnimationsRectanglesAndTextAreDrawn() {
		Sheet walker = SheetManager.getInstance().getSheet("walker00");
		assertEquals(24, walker.getRectangle().x);
		assertSame(TextureManager.getInstance().getTexture("generated/sheets/example"), walker.getTexture());
		walker.draw(_mSpriteBatch, 100, 50, Color.WHITE, 0, 1, false, false, true);
		// The sheet is drawn centred, so 100,50 minus half of 24 gives the corner 88,38.
		verifySheetDrawn(walker, 88, 38);
		
		// Per the checks below, the frame changes every second update: walker00 after the first,
		// walker01 after the second, and walker00 again after the fourth.
		Animation animation = new Animation("walker", 2);
		animation.update();
		assertSame(walker, animation.getCurrentSheet());
		animation.update();
		assertSame(SheetManager.getInstance().getSheet("walker01"), animation.getCurrentSheet());
		animation.update();
		animation.update();
		assertSame(walker, animation.getCurrentSheet());
		animation.setIsLoopingDisabled(true);
		// With looping off, the animation stops on its last frame, walker01, and reports complete
		// instead of wrapping.
		for(int i = 0; i < 6; i++) animation.update();
		assertTrue(animation.getIsAnimationComplete());
		assertSame(SheetManager.getInstance().getSheet("walker01"), animation.getCurrentSheet());
		// reset rewinds to the first frame and clears completion.
		animation.reset();
		assertFalse(animation.getIsAnimationComplete());
		assertSame(walker, animation.getCurrentSheet());
		
		DrawTool.drawRectangle(_mSpriteBatch, 5, 6, 20, 10, Color.RED, false);
		// An 8 by 8 blank texture region is stretched to 20 by 10 at 5,6, with origin 0,0 and no
		// flip.
		verify(_mSpriteBatch).draw(TextureManager.getInstance().getTexture("special/blank_square"), 5f, 6f, 0f, 0f, 20f, 10f, 1f, 1f, 0f, 0, 0, 8, 8, false, false);
		
		DrawTool.drawTextAbsolute(_mSpriteBatch, FontManager.getInstance().getFont(), "HELLO", Color.WHITE, 100, 100, 0, 0, false, true, false, BitmapFont.HAlignment.CENTER);
		// Text goes through the vertex array overload of draw, so only that overload is checked.
		verify(_mSpriteBatch, atLeastOnce()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
	}
	
	private Parallax parallax(String positionX) throws Exception {
		Parallax parallax = new Parallax();
		// The layer uses the player sheet at the x given by the caller and y 100, with half
		// horizontal speed and no vertical speed.
		parallax.load(new XmlReader().parse("<PARALLAX VERSION=\"1\"><SHEET_NAME>player</SHEET_NAME><DEPTH>0.1</DEPTH>"
				+ "<POSITION_X>" + positionX + "</POSITION_X><POSITION_Y>100</POSITION_Y><SPEED_X>0.5</SPEED_X><SPEED_Y>0</SPEED_Y>"
				+ "<IS_LOCKED_X>false</IS_LOCKED_X><IS_LOCKED_Y>false</IS_LOCKED_Y><IS_FLIPPED_X>false</IS_FLIPPED_X>"
				+ "<IS_FLIPPED_Y>false</IS_FLIPPED_Y><IS_ANIMATION>false</IS_ANIMATION><ANIMATED_FRAMES>0</ANIMATED_FRAMES>"
				+ "<FLIP_SPEED>0</FLIP_SPEED></PARALLAX>"));
		// Binds the layer to the running game's level camera, whose position the parallax tests
		// change.
		parallax.setupParallax(_mGame.getStateGame().getLevel().getCamera(), false);
		return parallax;
	}
	
	@Test
	public void parallaxLayersAndPropsAreDrawn() throws Exception {
		Parallax parallax = parallax("0");
		DrawList drawList = new DrawList();
		parallax.addToDrawQueue(drawList);
		
		Prop prop = new Prop("player,100,50,0.5,0");
		prop.addToDrawQueue(drawList);
		// The prop text places sheet player at 100,50, and its 24 pixel rectangle is centred
		// there, so its left edge is 88.
		assertEquals(88, prop.getRectangle().x);
		assertEquals(24, prop.getRectangle().height);
		
		// One pass draws both the prop and the parallax layer queued above.
		drawList.draw(0f, _mSpriteBatch);
		verifySheetDrawn(SheetManager.getInstance().getSheet("player"), 88, 38);
		// The layer at y 100 is drawn at 88. Covering a 640 wide view with 24 wide copies takes at
		// least 640 / 24 + 1 = 27 of them.
		verify(_mSpriteBatch, atLeast(640 / 24 + 1)).draw(any(Texture.class), anyFloat(), eq(88f), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
				anyFloat(), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(), anyInt(), anyBoolean(), anyBoolean());
	}
	
	@Test
	public void parallaxTilesCoverTheWholeView() throws Exception {
		GameCamera camera = _mGame.getStateGame().getLevel().getCamera();
		// the 24 wide sheet moving at half speed left a bare strip at the right edge here
		camera.setPosition(364, 240);
		// This is the left edge of the view in world coordinates; the copies must reach from here
		// to left plus the camera width.
		float left = 364 - camera.getCameraWidth() / 2;
		// Two start positions check that the tiling covers the view wherever the layer's x begins.
		for(String positionX : new String[] {"0", "1000"}) {
			SpriteBatch spriteBatch = mock(SpriteBatch.class);
			parallax(positionX).draw(0f, spriteBatch);
			ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
			verify(spriteBatch, atLeastOnce()).draw(any(Texture.class), x.capture(), eq(88f), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
					anyFloat(), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(), anyInt(), anyBoolean(), anyBoolean());
			assertTrue(Collections.min(x.getAllValues()) <= left);
			// Adding the sheet width of 24 to the rightmost copy's x gives the right end of the
			// drawn strip.
			assertTrue(Collections.max(x.getAllValues()) + 24 >= left + camera.getCameraWidth());
		}
		
		// a layer locked horizontally keeps its place on the screen as the camera moves
		float[] firstX = new float[2];
		for(int i = 0; i < 2; i++) {
			camera.setPosition(364 + i * 10, 240);
			Parallax locked = parallax("0");
			// The lock and zero speed are set after loading, so they replace the values from the
			// XML.
			locked.mIsLockedX = true;
			locked.mSpeedX = 0;
			SpriteBatch spriteBatch = mock(SpriteBatch.class);
			locked.draw(0f, spriteBatch);
			ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class);
			verify(spriteBatch, atLeastOnce()).draw(any(Texture.class), x.capture(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
					anyFloat(), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(), anyInt(), anyBoolean(), anyBoolean());
			// Subtracting the camera's shift turns the leftmost x into an offset from the view,
			// which must match across both runs.
			firstX[i] = Collections.min(x.getAllValues()) - i * 10;
		}
		assertEquals(firstX[0], firstX[1], 0f);
	}
	
	@Test
	public void menuObjectsDrawTheirSheetsAnimationsAndText() throws Exception {
		String[] files = {"data/gfx/generated/sheets/menu.txt", "data/gfx/generated/sheets/menu.png"};
		// The menu sheet files are copied in only for loading and are removed in finally whether
		// or not loading succeeds.
		TestGdx.install(files);
		try {
			SheetManager.getInstance().loadAsset("menu.txt");
			SheetManager.getInstance().completedLoading();
		} finally {
			TestGdx.remove(files);
		}
		
		new MenuObjectDrawBackground().drawHUD(_mSpriteBatch);
		// The 32 by 16 background sheet is drawn with scale 20 on both axes, which is 640 by 320.
		// It is not flipped horizontally but is flipped vertically.
		verify(_mSpriteBatch).draw(eq(SheetManager.getInstance().getSheet("consoleBG").getTexture()), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
				eq(32f), eq(16f), eq(20f), eq(20f), eq(0f), eq(0), eq(0), eq(32), eq(16), eq(false), eq(true));
		
		new MenuObjectDrawSheet(0.5f, 0.5f, "player", MenuObject.TYPE_RELATIVE).drawHUD(_mSpriteBatch);
		// At relative position 0.5,0.5 of a 640 by 480 view the sheet centres on 320,240, so its
		// corner is 308,228.
		verifySheetDrawn(SheetManager.getInstance().getSheet("player"), 308, 228);
		
		MenuObjectDrawAnimation animation = new MenuObjectDrawAnimation(0.5f, 0.5f, 1, false, false, "walker00", "walker01");
		animation.update();
		// With the arguments given here, two updates finish the non-looping animation, after which
		// drawHUD draws nothing.
		animation.update();
		SpriteBatch completeBatch = mock(SpriteBatch.class);
		animation.drawHUD(completeBatch);
		verify(completeBatch, never()).draw(any(Texture.class), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
				anyFloat(), anyFloat(), anyFloat(), anyInt(), anyInt(), anyInt(), anyInt(), anyBoolean(), anyBoolean());
		
		MenuObjectDrawText text = new MenuObjectDrawText(0.5f, 0.5f, "PLAY", Color.WHITE, true, false, MenuObject.TYPE_RELATIVE);
		text.drawHUD(_mSpriteBatch);
		verify(_mSpriteBatch, atLeastOnce()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
		// A text object starts unselected.
		assertFalse(text.mIsSelected);
	}
}
