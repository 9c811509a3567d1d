/*
 * Collects drawables for one frame in ascending depth order and draws them in that order.
 * Everything is cleared after each draw, so items have to be added again every frame.
 */
package com.me.shared.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.me.shared.interfaces.Draws;

public class DrawList
{
	private Array<Draws> _mListDraw;
	
	public DrawList()
	{
		_mListDraw = new Array<Draws>(500);
	}
	
	public void addDraw(Draws newDraw)
	{
		float newDrawDepth = newDraw.getDepth();
		
		int indexToInsertAt = _mListDraw.size;
		for (int i = 0; i < _mListDraw.size; i++)
		{
			Draws currentDraw = _mListDraw.get(i);
			
			// A new item goes before the first strictly deeper item, so equal depths keep the
			// order they were added in, e.g. a new depth 2 into [1,2,2,3] lands at index 3.
			if (newDrawDepth < currentDraw.getDepth())
			{
				indexToInsertAt = i;
				break;
			}
		}
		
		_mListDraw.insert(indexToInsertAt, newDraw);
	}
	
	public void draw(float delta, SpriteBatch spriteBatch)
	{
		for (int i = 0; i < _mListDraw.size; i++)
		{
			_mListDraw.get(i).draw(delta, spriteBatch);
		}
		
		_mListDraw.clear();
	}
}
