/*
 * An Activity subclass with no members of its own, so it behaves exactly like Activity.
 */
package com.jallarex.mrcx_app.util;

import android.app.Activity;

public class Collect_util extends Activity{

}
