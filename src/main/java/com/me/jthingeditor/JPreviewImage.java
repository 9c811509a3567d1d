/*
 * Keeps a list of preview entries that the editor adds and clears, and draws them every frame. The
 * list and the collision settings are guarded by the object's lock, which render also holds, so
 * entries never change during a draw. Adding an entry only records its data; the texture or
 * animation is looked up on the entry's first render.
 */
package com.me.jthingeditor;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.assets.TextureManager;
import com.me.shared.globals.GeneralTools;
import com.me.shared.graphics.Animation;
import com.me.shared.graphics.DrawTool;

/**
 * The image drawn in the editor's preview: every image and animation added, centred on the canvas
 * at its offset and rotation and scaled by mCurrentScale, and the collision box when it is shown.
 * The editor calls it from Swing's thread; textures are made on the canvas's GL thread.
 */
public class JPreviewImage implements ApplicationListener {
	private static final String IMAGE_DIRECTORY = "data/gfx/game/";
	/**
	 * Half-transparent red, so images under the collision box stay visible.
	 */
	private static final Color COLLISION_COLOR = new Color(1f, 0f, 0f, 0.5f);
	
	public float mCurrentScale = 1f;
	
	private SpriteBatch _mSpriteBatch;
	private OrthographicCamera _mCamera;
	private Array<PreviewData> _mListPreview = new Array<PreviewData>();
	
	private boolean _mShowCollision;
	private int _mCollisionWidth;
	private int _mCollisionHeight;
	
	private class PreviewData {
		public String mName;
		public boolean mAnimates;
		public float mFlipSpeed;
		public int mOffsetX;
		public int mOffsetY;
		public float mRotation;
		public Texture mTexture;
		public Animation mAnimation;
	}
	
	public synchronized void addImage(String name, int offsetX, int offsetY, float rotation) {
		// A still image is an entry that does not animate and has no flip speed.
		addAnimation(name, false, 0f, offsetX, offsetY, rotation);
	}
	
	public synchronized void addAnimation(String name, boolean animates, float flipSpeed, int offsetX, int offsetY, float rotation) {
		PreviewData data = new PreviewData();
		data.mName = name;
		data.mAnimates = animates;
		data.mFlipSpeed = flipSpeed;
		data.mOffsetX = offsetX;
		data.mOffsetY = offsetY;
		data.mRotation = rotation;
		_mListPreview.add(data);
	}
	
	public synchronized void clearImage() {
		_mListPreview.clear();
	}
	
	public synchronized int getImageCount() {
		return _mListPreview.size;
	}
	
	public synchronized void updateCollision(boolean show, int width, int height) {
		_mShowCollision = show;
		_mCollisionWidth = width;
		_mCollisionHeight = height;
	}
	
	@Override
	public void create() {
		_mSpriteBatch = new SpriteBatch();
		_mCamera = new OrthographicCamera();
	}
	
	@Override
	public void resize(int width, int height) {
		// Flips y so it points down, as the game's screen camera does; render centres on half of
		// this viewport.
		_mCamera.setToOrtho(true, width, height);
	}
	
	@Override
	public synchronized void render() {
		Gdx.gl.glClearColor(0.5f, 0.5f, 0.5f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		float centerX = _mCamera.viewportWidth / 2;
		float centerY = _mCamera.viewportHeight / 2;
		
		// Updates the matrices before they are handed to the batch, so a resize takes effect this
		// frame.
		_mCamera.update();
		_mSpriteBatch.setProjectionMatrix(_mCamera.combined);
		_mSpriteBatch.begin();
		for(PreviewData data : _mListPreview) {
			float x = centerX + data.mOffsetX * mCurrentScale;
			// Offsets are scaled with the image: on a 640 by 480 canvas at scale 2, an offset of
			// (10, -5) draws at (340, 230).
			float y = centerY + data.mOffsetY * mCurrentScale;
			
			if(data.mAnimates) {
				if(data.mAnimation == null) {
					// The flip speed in seconds is turned into logic frames, and the frames come
					// from getFrameNames; the animation is built once and kept.
					data.mAnimation = new Animation(GeneralTools.getFloatToFrames(data.mFlipSpeed), getFrameNames(data.mName));
				}
				data.mAnimation.update();
				data.mAnimation.draw(_mSpriteBatch, x, y, Color.WHITE, data.mRotation, mCurrentScale, false, false, true);
			} else {
				if(data.mTexture == null) {
					data.mTexture = TextureManager.getInstance().getTexture("game/" + data.mName);
				}
				Texture texture = data.mTexture;
				DrawTool.draw(_mSpriteBatch, texture, x, y, texture.getWidth(), texture.getHeight(),
						0, 0, texture.getWidth(), texture.getHeight(), Color.WHITE, data.mRotation, mCurrentScale, false, false, true);
			}
		}
		if(_mShowCollision) {
			float width = _mCollisionWidth * mCurrentScale;
			float height = _mCollisionHeight * mCurrentScale;
			// The box is centred on the canvas and ignores the image offsets: 32 by 16 at scale 2
			// spans 64 by 32 from (288, 224) on a 640 by 480 canvas.
			DrawTool.drawRectangle(_mSpriteBatch, centerX - width / 2, centerY - height / 2, width, height, COLLISION_COLOR, true);
		}
		_mSpriteBatch.end();
	}
	
	/**
	 * Finds the frames of an animation: the images named like it followed only by digits, in order.
	 */
	private String[] getFrameNames(String name) {
		FileHandle image = Gdx.files.internal(IMAGE_DIRECTORY + name);
		String baseName = image.name();
		
		Array<String> frames = new Array<String>();
		for(FileHandle file : image.parent().list(".png")) {
			String frame = file.nameWithoutExtension();
			// For the name enemy/walk the base is walk: walk1 and walk12 match, while walk,
			// walking and walk_2 do not.
			if(frame.startsWith(baseName) && frame.substring(baseName.length()).matches("[0-9]+")) {
				// Each frame is kept as game/ plus the name plus the digits, such as
				// game/enemy/walk12.
				frames.add("game/" + name + frame.substring(baseName.length()));
			}
		}
		final int numberStart = ("game/" + name).length();
		// Sorts by the number after the name rather than as text, so walk2 comes before walk10.
		frames.sort((one, two) -> Integer.valueOf(one.substring(numberStart)).compareTo(Integer.valueOf(two.substring(numberStart))));
		return frames.toArray(String.class);
	}
	
	@Override
	public void pause() {}
	
	@Override
	public void resume() {}
	
	@Override
	public void dispose() {
		_mSpriteBatch.dispose();
	}
}
