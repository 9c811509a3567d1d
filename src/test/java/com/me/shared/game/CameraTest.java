/*
 * Checks a GameCamera built from the example level with a 0.5 easing value and a 640 by 480 view.
 * The tests cover easing toward a target, interpolation between steps, clamping of the visible
 * tile range, the size of the extended rectangle and zoom snapshots. setUp loads the level and
 * sizes the view before any test moves the camera.
 */
package com.me.shared.game;

import static org.junit.Assert.assertEquals;

import com.me.shared.TestGdx;
import com.me.shared.globals.SharedGlobals;
import com.me.shared.leveldata.LevelData;

import org.junit.Before;
import org.junit.Test;

public class CameraTest {
	private GameCamera _mCamera;
	
	@Before
	public void setUp() {
		TestGdx.start();
		LevelData level = new LevelData();
		level.loadAsGame("example.nld");
		_mCamera = new GameCamera(0.5f, level);
		_mCamera.resize(640, 480);
	}
	
	@Test
	public void theCameraEasesTowardsItsTarget() {
		_mCamera.setPosition(320, 240);
		_mCamera.moveTo(420, 140);
		// From 320,240 toward 420,140, one update closes half the gap to 370,190. The left edge is
		// then 370 - 320 = 50 and the top is 190 - 240 = -50.
		_mCamera.update();
		assertEquals(50, _mCamera.getCameraLeft());
		assertEquals(-50, _mCamera.getCameraTop());
		_mCamera.update();
		// The second update closes half of the remaining 50, giving 395.
		assertEquals(395f, _mCamera.getOrthoCamera().position.x, 0.01f);
		// Half a step between 370 and 395 interpolates to 382.5.
		assertEquals(382.5f, _mCamera.getInterpOrthoCamera(SharedGlobals.getCurrentStepLength() / 2).position.x, 0.01f);
		
		_mCamera.mIsCameraLocked = true;
		_mCamera.moveTo(0, 0);
		_mCamera.update();
		// While locked the new target is ignored: 407.5 is halfway from 395 to the old target of
		// 420.
		assertEquals(407.5f, _mCamera.getOrthoCamera().position.x, 0.01f);
	}
	
	@Test
	public void theTileBoundsAreClampedToTheGrid() {
		_mCamera.setPosition(320, 240);
		// Centred at 320,240, the 640 by 480 view spans columns 0 to 20 and rows 0 to 15 of 32
		// pixel tiles.
		assertEquals(0, _mCamera.getCameraX1());
		assertEquals(20, _mCamera.getCameraX2());
		assertEquals(0, _mCamera.getCameraY1());
		assertEquals(15, _mCamera.getCameraY2());
		
		_mCamera.setPosition(336, 256);
		assertEquals(0, _mCamera.getCameraX1());
		// A left edge at 16 still falls in column 0, and the extended range is clamped there
		// rather than going negative.
		assertEquals(0, _mCamera.getExtendedCameraX1());
		
		_mCamera.setPosition(320 + 5 * 32, 240);
		// Moving 5 tiles right lifts the left column to 4, while the right column stays clamped at
		// 20.
		assertEquals(4, _mCamera.getCameraX1());
		assertEquals(20, _mCamera.getCameraX2());
		
		_mCamera.setPosition(-1000, -1000);
		// Far outside the grid every bound clamps to 0, and far beyond the other side it clamps to
		// 20 and 15.
		assertEquals(0, _mCamera.getCameraX1());
		assertEquals(0, _mCamera.getCameraX2());
		assertEquals(0, _mCamera.getExtendedCameraY2());
		
		_mCamera.setPosition(3000, 3000);
		assertEquals(20, _mCamera.getCameraX1());
		assertEquals(15, _mCamera.getCameraY2());
	}
	
	@Test
	public void theExtendedRectangleIsAThirdLargerThanTheViewAtAnyZoom() {
		for(float zoom : new float[] {-0.5f, 1f}) {
			_mCamera.zoom(zoom);
			_mCamera.setPosition(320, 240);
			// Both a negative and a positive zoom are checked against the render size scaled by
			// 1.333 and truncated to int.
			assertEquals((int) (_mCamera.getRectRender().width * 1.333f), _mCamera.getRectExtended().width);
			assertEquals((int) (_mCamera.getRectRender().height * 1.333f), _mCamera.getRectExtended().height);
		}
	}
	
	@Test
	public void theCameraZoomsAndKeepsSnapshots() {
		_mCamera.setPosition(100, 100);
		_mCamera.setCameraSnapShot(1);
		_mCamera.zoom(1f);
		_mCamera.setPosition(500, 400);
		// Zoom 1 doubles the 640 wide render rectangle to 1280.
		assertEquals(1280, _mCamera.getRectRender().width);
		
		_mCamera.useCameraSnapShot(1);
		_mCamera.update();
		// The snapshot takes effect only after update, restoring both the width from before the
		// zoom and the centre of 100.
		assertEquals(640, _mCamera.getRectRender().width);
		assertEquals(100, _mCamera.getRectRender().getCenterX());
	}
}
