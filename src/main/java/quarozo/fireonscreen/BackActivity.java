/*
 * Starts Animscreen from onCreate and finishes in the same call, so no layout of its own is ever
 * set and the activity does not stay beneath the fire screen.
 */
package quarozo.fireonscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a custom push notification: brings the user into the app by opening the fire screen,
 * then closes itself.
 */
public class BackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, Animscreen.class));
		finish();
	}
}
