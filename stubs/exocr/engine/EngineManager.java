// Plain stand-in for the exocr card-recognition engine (exocr), an OCR engine that no registry serves
// and that is not rebuilt: there is no engine to load or free.
package exocr.engine;

import android.content.Context;

public class EngineManager {

	private static final EngineManager INSTANCE = new EngineManager();

	public static EngineManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Context context) {
	}

	public void finishEngine() {
	}
}
