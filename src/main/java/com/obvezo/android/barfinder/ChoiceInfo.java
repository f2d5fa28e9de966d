/*
 * Small option screen for one place, opened with phone and cid extras, which can close, dial the
 * phone or mark the place as a favorite in the finds table by matching cid against google_id.
 * Every choice finishes the activity, and leaving the screen does too.
 */
package com.obvezo.android.barfinder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ChoiceInfo extends Activity implements View.OnClickListener {

	ImageView choice_x;
	TextView choice_phone, choice_favorite;

	Intent i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choiceinfo_view);

		choice_x = (ImageView) findViewById(R.id.choice_x);
		choice_phone = (TextView) findViewById(R.id.choice_phone);
		choice_favorite = (TextView) findViewById(R.id.choice_favorite);

		choice_x.setOnClickListener(this);
		choice_phone.setOnClickListener(this);
		choice_favorite.setOnClickListener(this);

		i = getIntent();

		// The dial option is hidden when no phone, or an empty one, was passed.
		if (i.getStringExtra("phone") == null
				|| i.getStringExtra("phone").equals(""))
			choice_phone.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.choice_x) {
			finish();
		} else if (v.getId() == R.id.choice_phone) {
			String phone = i.getStringExtra("phone");
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
			finish();
		} else if (v.getId() == R.id.choice_favorite) {

			MyDBHelper dbHelper;
			SQLiteDatabase db;
			int updateCnt = 0;

			String cid = i.getStringExtra("cid");

			dbHelper = new MyDBHelper(this);
			db = dbHelper.getReadableDatabase();

			ContentValues values = new ContentValues();
			values.put("is_favorite", 1);

			// Success needs exactly one matching row; zero rows, or several sharing the google_id,
			// show the failure toast.
			updateCnt = db.update("finds", values, "google_id=?",
					new String[] { String.valueOf(cid) });

			db.close();
			dbHelper.close();

			if (updateCnt == 1) {
				Toast.makeText(this, R.string.txt_success_add_myfavorite,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.txt_fail_add_myfavorite,
						Toast.LENGTH_SHORT).show();
			}

			finish();
		}
	}

	@Override
	protected void onStop() {
		// Finishing here means the screen does not stay behind once another activity covers it.
		super.onStop();

		finish();
	}
}
