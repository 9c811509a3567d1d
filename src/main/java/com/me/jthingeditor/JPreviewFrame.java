/*
 * A Swing panel, 640 by 480 by default, whose centre is filled by a libGDX canvas driven by a
 * JPreviewImage; getPreviewImage hands that image to the editor so it can change what is drawn.
 */
package com.me.jthingeditor;

import com.badlogic.gdx.backends.lwjgl.LwjglAWTCanvas;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The editor's Preview panel: a libGDX canvas that draws the preview image.
 */
public class JPreviewFrame extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JPreviewImage _mPreviewImage;
	private LwjglAWTCanvas _mCanvas;
	
	public JPreviewFrame() {
		super(new BorderLayout());
		setPreferredSize(new Dimension(640, 480));
		
		_mPreviewImage = new JPreviewImage();
		_mCanvas = new LwjglAWTCanvas(_mPreviewImage);
		add(_mCanvas.getCanvas(), BorderLayout.CENTER);
	}
	
	public JPreviewImage getPreviewImage() {
		return _mPreviewImage;
	}
}
