/*
 * Shows an otherwise empty screen with a custom title bar reading the saved-places label.
 */
package com.jallarex.mrcx_app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.jallarex.mrcx.app.R;

/**
 * 收藏的地点
 */
public class LikeAddressActivity extends Activity {
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since window features cannot be added once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.activity_like_address);
        
        title = (TextView) findViewById(R.id.title);
        title.setText("收藏的地点");
	}

}
