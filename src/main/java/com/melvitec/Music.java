package com.melvitec;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melvitec.yahsintrall.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Random;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Plays one song from the database. Next and previous restart this activity with a new index in
 * the "urelSong" extra and the song count in "tit".
 */
public class Music extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

	private MediaPlayer player;
	private SeekBar progressBar;
	private TextView totalTimeText;
	private TextView currentTimeText;
	private WaveLoadingView waveView;
	private TimeFormatter timeFormatter;
	private Handler handler = new Handler();
	private PlayPause playPauseView;
	ImageView nextButton;
	ImageView prevButton;
	SImageView coverImage;
	private boolean isPlaying;
	private AdView adView;
	private InterstitialAd interstitialA;
	private InterstitialAd interstitialB;
	private InterstitialAd interstitialC;
	private InterstitialAd interstitialD;
	int songIndex;
	int songCount;
	boolean needsLoad = true;
	int position = 0; // set to 1 once the player has been prepared
	/**
	 * Duration in milliseconds. It stays 0 until onPrepared stores it, so the total label reads
	 * zero until then.
	 */
	int duration;
	TextView titleText;
	String[] songInfo = new String[5];
	ItemDatabase loader = new ItemDatabase(this);

	/**
	 * Runs setDataSource and the blocking prepare() off the main thread, then starts playback in
	 * onPostExecute on the main thread, or says that the song can't be reached.
	 */
	class PrepareTrackTask extends AsyncTask<String, Integer, Boolean> {

		protected Boolean prepare(String... urls) {
			try {
				player.setDataSource(urls[0]);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// On completion the player is stopped and reset back to the idle state. It
					// must get a data source and be prepared again before it can play.
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
						player.stop();
						player.reset();
					}
				});
				player.prepare();
				return true;
			} catch (IllegalArgumentException ex) {
				Log.d("IllegarArgument", ex.getMessage());
				ex.printStackTrace();
			} catch (SecurityException ex) {
				ex.printStackTrace();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			// Any exception caught above ends here with false.
			return false;
		}

		protected void handleResult(Boolean result) {
			super.onPostExecute(result);
			Log.d("Prepared", "//" + result);
			// A finishing screen has released its player.
			if (isFinishing()) {
				return;
			}
			// On a resume, setting the source again fails, but the player was prepared before and
			// starts. A song that was never prepared can't start.
			if (result || position > 0) {
				player.start();
			} else {
				Toasty.error(Music.this, "Error Connecntin to Server! Please Try Again", Toast.LENGTH_SHORT, true).show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return prepare(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// to start playing the song
	public void startPlayback(int index) {
		// index is unused
		new PrepareTrackTask().execute(songInfo[2]);
		// The bar runs from 0 to 100 as a share of the duration. toProgress maps milliseconds onto
		// this range, and toPosition maps it back.
		progressBar.setProgress(0);
		progressBar.setMax(100);
		startProgressUpdates();
	}

	// update the progress bar for position
	private Runnable progressUpdater = new Runnable() {
		public void run() {
			long totalDuration = duration; // duration is set when the player is prepared
			long currentDuration = position;
			// Before preparation, position is 0 and the player is not queried. The catch also
			// covers calls made after the player has been released.
			if (position > 0) { // playback has been prepared
				try {
					currentDuration = player.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Updating time labels
			totalTimeText.setText(timeFormatter.formatTime(totalDuration));
			currentTimeText.setText(timeFormatter.formatTime(currentDuration));
			//Updating progress bar
			int progress = timeFormatter.toProgress(currentDuration, totalDuration);
			progressBar.setProgress(progress);
			// Running this thread again after 100 milliseconds
			handler.postDelayed(this, 100);
		}
	};

	public void startProgressUpdates() {
		handler.postDelayed(progressUpdater, 100);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(progressUpdater);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(Music.this, Data.class);
		Music.this.startActivity(myIntent);
		// The player cannot be used after release, so it is released just before the activity
		// finishes.
		player.release();
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_musi);

		// Forces left-to-right so the previous/next buttons and the seek bar keep their sides in
		// RTL locales.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		progressBar = (SeekBar) findViewById(R.id.seekBar);
		currentTimeText = (TextView) findViewById(R.id.textViewCurrent);
		totalTimeText = (TextView) findViewById(R.id.textViewTotal);
		waveView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		waveView.setProgressValue(0);

		// gets id's from xml
		titleText = (TextView) findViewById(R.id.textMusc);
		coverImage = (SImageView) findViewById(R.id.squareImageView);
		playPauseView = (PlayPause) findViewById(R.id.mPlayPauseView);
		prevButton = (ImageView) findViewById(R.id.prevImageView);
		nextButton = (ImageView) findViewById(R.id.nextImageView);
		Random r = new Random();
		// pass is in 1..9. An interstitial is created only for 2, 4, 7 or 9, so about 4 opens in 9
		// load one.
		int pass = 1 + r.nextInt(9);
		if (pass == 2) {
			interstitialA = new InterstitialAd(this);
			interstitialA.setAdUnitId(getString(R.string.interstitial_A));
			interstitialA.loadAd(adRequest);
			interstitialA.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialA.isLoaded()) {
						interstitialA.show();
					}
				}

			});
		}
		if (pass == 4) {
			interstitialB = new InterstitialAd(this);
			interstitialB.setAdUnitId(getString(R.string.interstitial_B));
			interstitialB.loadAd(adRequest);
			interstitialB.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialB.isLoaded()) {
						interstitialB.show();
					}
				}

			});
		}
		if (pass == 7) {
			interstitialC = new InterstitialAd(this);
			interstitialC.setAdUnitId(getString(R.string.interstitial_C));
			interstitialC.loadAd(adRequest);
			interstitialC.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialC.isLoaded()) {
						interstitialC.show();
					}
				}

			});
		}
		if (pass == 9) {
			interstitialD = new InterstitialAd(this);
			interstitialD.setAdUnitId(getString(R.string.interstitial_D));
			interstitialD.loadAd(adRequest);
			interstitialD.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialD.isLoaded()) {
						interstitialD.show();
					}
				}

			});
		}

		timeFormatter = new TimeFormatter();
		progressBar.setOnSeekBarChangeListener(this);

		// get the input
		Intent myIntent = getIntent(); // gets the previously created intent
		String data = myIntent.getStringExtra("urelSong"); // gets the string
		// If the extra is missing this defaults to 10.
		songCount = myIntent.getIntExtra("tit", 10); // gets the int

		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// "urelSong" must be decimal digits. A null or non-numeric extra throws
		// NumberFormatException here.
		songIndex = Integer.parseInt(data); // String array position of song clicked on
		// Index 1 fills the title and index 2 is the data source given to the player.
		songInfo = loader.getSongInfo(data); // data is a string representaion of songID
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.start();
				// The duration is read here because it is only valid once the player is prepared.
				duration = mediaPlayer.getDuration();
				position = mediaPlayer.getCurrentPosition();
				position = 1; // set to something other than 0, make progress bar display correctly
			}
		});

		if (needsLoad) {
			startPlayback(songIndex);
		}
		// Set before preparation finishes, so the first tap takes the pause branch.
		isPlaying = true; // we started playing a song
		titleText.setText(songInfo[1]);
		Glide.with(this).load(songInfo[4]).into(coverImage);


		// play/pause is pressed
		playPauseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPlaying) {
					((PlayPause) v).animateToPlaying();
					waveView.startAnimation(); // wave stuff begin
					if (needsLoad) {
						startPlayback(songIndex);
					} else {
						player.start();
					}
					isPlaying = true;
				} else {
					// If the player isn't playing yet, only the flag changes and the icon keeps
					// its state.
					if (player.isPlaying()) {
						player.pause();
						((PlayPause) v).animateToPaused();
						waveView.pauseAnimation(); // wave pause
					}
					isPlaying = false;
				}
			}
		});

		// next is pressed: restart this screen with the next index, wrapping around
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(), Music.class);
				player.release();
				// Wraps to the first song. For example, with songCount 10, index 9 becomes "0".
				myIntent.putExtra("urelSong", (songIndex + 1) % songCount + "");
				myIntent.putExtra("tit", songCount);
				startActivity(myIntent);
				finish();
			}
		});

		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = null; // a new intent
				// the first song wraps around to the last one
				if (songIndex == 0) { //if get first of list of songs
					myIntent = new Intent(getApplicationContext(), Music.class);
					player.release();
					// The first song wraps to the last one. For example, with 10 songs, index 0
					// becomes "9".
					myIntent.putExtra("urelSong", (songCount - 1) + "");
				} else {
					// calculate the previous song
					myIntent = new Intent(getApplicationContext(), Music.class);
					// songIndex is at least 1 here, so the modulo leaves songIndex - 1 unchanged.
					myIntent.putExtra("urelSong", (songIndex - 1) % songCount + "");
				}

				myIntent.putExtra("tit", songCount);
				player.release();
				startActivity(myIntent);
				finish();
			}
		});
	} //  end on create

	//SeekBar.OnSeekBarChangeListener
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The wave mirrors the seek bar value, 0 to 100.
		waveView.setProgressValue(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
		int totalDuration = player.getDuration();
		// Turns the 0..100 thumb value back into milliseconds for seekTo.
		int currentPosition = timeFormatter.toPosition(seekBar.getProgress(), totalDuration);

		//forward or backward to certain seconds
		player.seekTo(currentPosition);

		// update timer progress again
		startProgressUpdates();
	}
}
