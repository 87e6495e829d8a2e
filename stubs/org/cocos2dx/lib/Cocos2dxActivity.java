// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt): a plain Activity whose
// game frame is an empty FrameLayout.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	protected static FrameLayout framelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		framelayout = new FrameLayout(this);
		setContentView(framelayout);
	}
}
