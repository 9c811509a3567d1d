/*
 * Base for one frame of recorded input, saved to and loaded from CSV streams.
 */
package com.me.shared.level;

import com.me.shared.utils.CSVReader;
import com.me.shared.utils.CSVWriter;

import java.io.IOException;

public abstract class RecordingFrame
{
	public abstract void saveInput(CSVWriter rWriter) throws IOException;
	
	public abstract void loadInput(CSVReader rReader);
}
