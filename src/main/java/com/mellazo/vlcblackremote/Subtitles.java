/*
 * Lets the user choose aspect ratio, subtitle track and audio track, and drag to change subtitle
 * and audio delay, sending each change as a command to NowPlaying.server. The track lists and
 * starting delays are parsed once in onCreate from the status text in NowPlaying.serverStatus. A
 * drag starts on one of the swipe images, whose listener records the start x and time, picks the
 * track and stops the scroll view intercepting. onTouchEvent then adds the drag speed to that
 * track's delay and, on release, sends it and restores interception.
 */
package com.mellazo.vlcblackremote;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellazo.vlcblackremote.adapters.KVPListItemAdapter;
import com.mellazo.vlcblackremote.adapters.KeyValuePair;
import com.mellazo.vlcblackremote.util.I18n;
import com.mellazo.vlcblackremote.util.MutableInt;
import com.mellazo.vlcblackremote.util.StringUtils;
import com.mellazo.vlcblackremote.util.VlcCommandExecutor;
import com.mellazo.vlcblackremotedemo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Subtitles extends Activity {
	/**
	 * Static and shared by every instance; each key is sent as the command value and each value is
	 * shown in the spinner.
	 */
	static List<KeyValuePair> arList = new ArrayList<KeyValuePair>();
	static
	{
		// The empty key selects the player's default ratio; its label is replaced by the localised
		// string in onCreate.
		arList.add(new KeyValuePair("", "Default"));
		arList.add(new KeyValuePair("1:1", "1:1"));
		arList.add(new KeyValuePair("4:3", "4:3"));
		arList.add(new KeyValuePair("5:4", "5:4"));
		arList.add(new KeyValuePair("16:9", "16:9"));
		arList.add(new KeyValuePair("16:10", "16:10"));
		// Keys use whole-number ratios while the labels show the decimal form.
		arList.add(new KeyValuePair("221:100", "2.21:1"));
		arList.add(new KeyValuePair("235:100", "2.35:1"));
		arList.add(new KeyValuePair("239:100", "2.39:1"));
	}
	/**
	 * Keys are stream ids parsed from the status text; values are the language or a generic label.
	 */
	List<KeyValuePair> subsList = new ArrayList<KeyValuePair>();
	List<KeyValuePair> audioStreamsList = new ArrayList<KeyValuePair>();
	
	public enum TRACK {SUBS, AUDIO};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		I18n.setLocale(this);
		
		String status = NowPlaying.serverStatus;
		if (status == null)
			finish();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subtitles);
		
		// The list is static, so its first label is refreshed whenever the locale string differs.
		if ( ! arList.get(0).getValue().equals(this.getResources().getString(R.string.defaultStr)) )
		{
			arList.get(0).setValue(this.getResources().getString(R.string.defaultStr));
		}
		
		ImageView imageView = (ImageView) findViewById(R.id.swipeSubs);
		imageView.setOnTouchListener(new Subtitles.ScrollStartListener(TRACK.SUBS));
		
		ImageView imageView2 = (ImageView) findViewById(R.id.swipeAudio);
		imageView2.setOnTouchListener(new Subtitles.ScrollStartListener(TRACK.AUDIO));
		
		Spinner arSpinner = (Spinner) findViewById(R.id.spinnerAR);
		arSpinner.setAdapter(new KVPListItemAdapter(this, arList));
		arSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		        	if (NowPlaying.server != null)
		        	{
		                String command = "aspectratio&val=" + arList.get(position).getKey();

		                // start runs the request on its own thread; NowPlaying.instance receives
		                // the reply.
		                new VlcCommandExecutor(NowPlaying.server, command, NowPlaying.instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		        	}
		        }
		        @Override
		        public void onNothingSelected(AdapterView<?> parentView) {
		        }
		    });

		Spinner subsSpinner = (Spinner) findViewById(R.id.spinnerSubs);
		subsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	                String command = "subtitle_track&val=" + subsList.get(position).getKey();

	                new VlcCommandExecutor(NowPlaying.server, command, NowPlaying.instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		        }
		        @Override
		        public void onNothingSelected(AdapterView<?> parentView) {
		        }
		    });

		Spinner audiosSpinner = (Spinner) findViewById(R.id.spinnerAudios);
		audiosSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
	                String command = "audio_track&val=" + audioStreamsList.get(position).getKey();
	                new VlcCommandExecutor(NowPlaying.server, command, NowPlaying.instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		        }
		        @Override
		        public void onNothingSelected(AdapterView<?> parentView) {
		        }
		    });
		
		// parse subtitle tracks and audio streams
		MutableInt lastPos = new MutableInt(0);
		while (true)
		{
			// Tries a second category spelling when the first is not found.
			String streamStr = StringUtils.find(status, "<category name='Stream", "</category>", lastPos);
			if (streamStr == null)
				streamStr = StringUtils.find(status, "<category name='Flux", "</category>", lastPos);
			if (streamStr == null)
				break;
			
			// The id is the text between the first space and the next quote in the category.
			String id = StringUtils.find(streamStr, " ", "'");
			String type = StringUtils.find(streamStr, "<info name='Type", ">", "</info>", null);
			String lang = StringUtils.find(streamStr, "<info name='Lang", ">", "</info>", null);
			// Streams without a Type, or with a type other than audio or subtitle, are skipped.
			if (type != null)
			{
				type = type.trim();
				if (type.equals("Audio"))
				{
					if (lang == null)
						lang = getResources().getString(R.string.audio);
					audioStreamsList.add(new KeyValuePair(id, lang));
				}
				else if (type.equals("Subtitle") || type.equals("Sous-titres"))
				{
					if (lang == null)
						lang = getResources().getString(R.string.subtitle);
					subsList.add(new KeyValuePair(id, lang));
				}
			}
			
			// A negative position ends the scan once the text is used up.
			if (lastPos.getValue() < 0)
				break;
		}
		
		audiosSpinner.setAdapter(new KVPListItemAdapter(this, audioStreamsList));
		subsSpinner.setAdapter(new KVPListItemAdapter(this, subsList));
		
		// parse audio and subs delays
		String sd = StringUtils.find(status, "<subtitledelay>", "</subtitledelay>");
		// Delays are read only when a subtitle delay is present; if the audio delay is missing,
		// parsing throws, the audio delay stays 0 and the subtitle delay is left untruncated.
		if (sd != null)
		{
			try {
				subsDelay = Float.parseFloat(sd);
				sd = StringUtils.find(status, "<audiodelay>", "</audiodelay>");
				audioDelay = Float.parseFloat(sd);
				// Truncates toward zero to one decimal, so 1.27 gives 1.2 and -0.35 gives -0.3.
				subsDelay = (int) (subsDelay * 10) / 10f;
				audioDelay = (int) (audioDelay * 10) / 10f;
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		

		TextView audioText = (TextView) findViewById(R.id.textViewAudioDelay);
		TextView subsText = (TextView) findViewById(R.id.textViewSubsDelay);
		delayStr = getResources().getString(R.string.delay);
		subsText.setText(delayStr + ": " + df.format(subsDelay) + "s");
		audioText.setText(delayStr + ": " + df.format(audioDelay) + "s");
	}

	/* scroll initialization */
	class ScrollStartListener implements ImageView.OnTouchListener {
		TRACK track;
		ScrollStartListener (TRACK track)
		{
			this.track = track;
		}
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			lastX = motionEvent.getX(0);
			lastTime = motionEvent.getEventTime();
			Subtitles.this.track = track;
			
			MyScrollView scroll = (MyScrollView) Subtitles.this.findViewById(R.id.ScrollView01);
			scroll.setInterceptingTouchEvent(false);

			// Returning false leaves the touch unconsumed.
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_subtitles, menu);
		return true;
	}
	
	float lastX;
	
	/* scroll event handler */
	public boolean onTouchEvent(MotionEvent event) {
		// On release the full stored delay, not the truncated shown value, is sent for the chosen
		// track, and the track is cleared so later events are ignored.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			MyScrollView scroll = (MyScrollView) findViewById(R.id.ScrollView01);
			scroll.setInterceptingTouchEvent(true);
			if (NowPlaying.server != null)
			{
				if (this.track == TRACK.SUBS)
				{
					String cmd = "subdelay&val=" + subsDelay;
					new VlcCommandExecutor(NowPlaying.server, cmd, NowPlaying.instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
				}
				else if (this.track == TRACK.AUDIO)
				{
					String cmd = "audiodelay&val=" + audioDelay;
					new VlcCommandExecutor(NowPlaying.server, cmd, NowPlaying.instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
				}
			}
			this.track = null;
		}

		TRACK track = this.track;
		
		if (track == null)
		{
			return super.onTouchEvent(event);
		}

		// Speed is pixels per millisecond added directly as seconds; for example, 30 pixels in 15
		// ms adds 2.0 s.
		float move = (event.getX(0) - lastX);
		float deltaTime = event.getEventTime() - lastTime;
		// Two events with the same time are treated as 1 ms apart to avoid dividing by zero.
		if (deltaTime == 0)
			deltaTime = 1;
		float speed = move / deltaTime;

		if (track == TRACK.SUBS)
		{
			subsDelay += speed;
			TextView text = (TextView) findViewById(R.id.textViewSubsDelay);
			text.setText(delayStr + ": " + df.format((int) (subsDelay * 10) / 10f) + "s");
		}
		else
		{
			audioDelay += speed;
			TextView text = (TextView) findViewById(R.id.textViewAudioDelay);
			text.setText(delayStr + ": " + df.format((int) (audioDelay * 10) / 10f) + "s");
		}
		
		// Each move is measured from the previous event, not from where the drag started.
		lastX = event.getX(0);
		lastTime = event.getEventTime();
		
		return super.onTouchEvent(event);
	}

	float subsDelay = 0;
	float audioDelay = 0;
	String delayStr = "Delay";
	long lastTime = 0;
	TRACK track;
	/**
	 * Shows one decimal place with thousands grouping.
	 */
	DecimalFormat df = new DecimalFormat("#,###,###,##0.0");
}
