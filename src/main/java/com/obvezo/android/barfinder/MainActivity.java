/*
 * Main screen: a tab host whose tabs swap fragments into one content area, plus a device location
 * tracker that saves its latest fix to the "locationSave" preferences for other screens to read.
 * Location updates run only between onResume and onPause: the Play services client connects, then
 * asks for high-accuracy updates. The back key needs two presses within two seconds to finish the
 * activity, and the options menu opens the favourites list.
 */
package com.obvezo.android.barfinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class MainActivity extends FragmentActivity 
	implements GooglePlayServicesClient.ConnectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener,
			LocationListener
{
	public static final String TAG = "MainActivity";
	
	TabHost tHost;
	FragmentManager fm;
	FragmentTransaction ft;
	int cnt;
	Spinner spin;
	private double lat;
	private double lng;
	
	/**
	 * Counts back presses; CntTimer resets it to 0 two seconds after a first press.
	 */
	public int isTwoClickBack; //두번 클릭 종료를 위한 변수

	private LocationClient mLocationClient;
	/**
	 * Updates come about every 5 seconds, accepting ones as close as 16 ms apart, at high
	 * accuracy.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
	        .setInterval(5000)
	        .setFastestInterval(16)
	        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		tHost = (TabHost) findViewById(android.R.id.tabhost);
		tHost.setup();
	
		// On every switch all tracked fragments are detached, and the chosen tab's one is attached
		// again, or added the first time. An unknown tab id falls back to Notice.
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				fm = getSupportFragmentManager();
				Fragment myLocation = fm.findFragmentByTag("mylocation");
				Fragment notice = fm.findFragmentByTag("notice");
				Fragment setting = fm.findFragmentByTag("setting");
				Fragment addressSearch = fm.findFragmentByTag("addresssearch");

				// All detaches and the attach or add go into one transaction, so only the chosen
				// fragment stays attached after commit.
				ft = fm.beginTransaction();
				if (myLocation != null) ft.detach(myLocation);
				if (notice != null) ft.detach(notice);
				if (setting != null) ft.detach(setting);
				if (addressSearch != null) ft.detach(addressSearch);
				
				if (tabId.equalsIgnoreCase("mylocation")) {
					if (myLocation == null) ft.add(R.id.realtabcontent, new MyLocation(), "mylocation");
					else ft.attach(myLocation);
				} else if (tabId.equalsIgnoreCase("notice")) {
					if (notice == null) ft.add(R.id.realtabcontent, new Notice(), "notice");
					else ft.attach(notice);
				} else if (tabId.equalsIgnoreCase("setting")) {
					if (setting == null) ft.add(R.id.realtabcontent, new Setting(), "setting");
					else ft.attach(setting);
				} else if (tabId.equalsIgnoreCase("myfavorite")) {
					ft.add(R.id.realtabcontent, new MyFavoriteFragment(), "myfavorite");
				} else if (tabId.equalsIgnoreCase("addresssearch")) {
					if (addressSearch == null) ft.add(R.id.realtabcontent, new AddressSearch(), "addresssearch");
					else ft.attach(addressSearch);
				} else {
					if (notice == null) ft.add(R.id.realtabcontent, new Notice(), "notice");
					else ft.attach(notice);
				}
				ft.commit();
			}
		};
		// Registered before any addTab so it is in place when the first added tab, mylocation,
		// becomes current and gets its fragment.
		tHost.setOnTabChangedListener(tabChangeListener);
		
		//가장 먼저 시작하는 탭이다.
		TabHost.TabSpec tSpecMyLocation = tHost.newTabSpec("mylocation");
		tSpecMyLocation.setIndicator(getString(R.string.txt_my_location), getResources().getDrawable( R.drawable.list ));
		// The fragments themselves go into R.id.realtabcontent through the listener, not through
		// this tab content.
		tSpecMyLocation.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(tSpecMyLocation);
		
		TabHost.TabSpec tSpecAddressSearch = tHost.newTabSpec("addresssearch");
		tSpecAddressSearch.setIndicator(getString(R.string.txt_address_search), getResources().getDrawable( R.drawable.search ));
		tSpecAddressSearch.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(tSpecAddressSearch);

		TabHost.TabSpec tSpecSetting = tHost.newTabSpec("setting");
		tSpecSetting.setIndicator(getString(R.string.txt_setting_title), getResources().getDrawable( R.drawable.setting ));
		tSpecSetting.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(tSpecSetting);

		TabHost.TabSpec tSpecNotice = tHost.newTabSpec("notice");
		tSpecNotice.setIndicator(getString(R.string.txt_notice), getResources().getDrawable( R.drawable.recommand ));
		tSpecNotice.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(tSpecNotice);
		
		// Restores the last saved fix, which is stored as strings; "0.0" means no fix yet, the
		// same default MyLocation checks.
		SharedPreferences pref = getSharedPreferences("locationSave", MODE_PRIVATE);
		lat = Double.parseDouble(pref.getString("lat", "0.0"));
		lng = Double.parseDouble(pref.getString("lng", "0.0"));
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // The client is built once and reused; connect runs on every resume because onPause
	    // disconnects it.
	    setUpLocationClientIfNeeded();
	    mLocationClient.connect();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    if (mLocationClient != null) {
	        mLocationClient.disconnect();
	    }
	}
	
	private void setUpLocationClientIfNeeded() {
	    if (mLocationClient == null) {
	        mLocationClient = new LocationClient(getApplicationContext(), this, this);
	    }
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Each update overwrites the saved fix, and commit writes it synchronously so MyLocation
		// reads the new values.
		lat = location.getLatitude();
		lng = location.getLongitude();

		//전역변수 설정
		SharedPreferences pref = getSharedPreferences("locationSave", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("lat", String.valueOf(lat));
		editor.putString("lng", String.valueOf(lng));
		editor.commit();
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
        // Updates are requested only once connected; disconnecting in onPause ends them.
        mLocationClient.requestLocationUpdates(REQUEST, this);
	}
	
	@Override
	public void onDisconnected() {
	    // Disconnecting the client invalidates it.
	}
	
	/*
	 * Called when the Activity could not connect to Google Play services
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		//구글 플레이 서비스가 연결되어 있지 않는 경우처리되는 부분 꼭 들어가야 한다.
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The single item has id 1; onOptionsItemSelected opens MyFavorite for any item without
		// checking the id.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.txt_my_favorite).setIcon(R.drawable.my_favorite);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, MyFavorite.class);
		startActivity(intent);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press shows a toast and starts a 2-second timer; a second press before the
		// timer's onFinish resets the count finishes the activity. Every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isTwoClickBack++;

			if (isTwoClickBack >= 2) {
				finish();
				return true;
			}
			Toast.makeText(getApplicationContext(), getString(R.string.sign_check_end), Toast.LENGTH_SHORT).show();

			// The interval is 1 ms with an empty onTick; only onFinish matters.
			CntTimer cnt = new CntTimer(2000, 1);
			cnt.start();
		}

		return false;
	}

	private class CntTimer extends CountDownTimer {
		public CntTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			isTwoClickBack = 0;
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}		
	}	
}
