// Stand-in for the 360 game center SDK's screen (sign-in, pay, quit); it shows nothing.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
