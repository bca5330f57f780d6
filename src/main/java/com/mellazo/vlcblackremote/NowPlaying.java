/*
 * Runs a remote-control screen for a media server. Buttons, key presses and seek bars each start a
 * VlcCommandExecutor with a command and a request kind, and the replies come back through
 * onVlcServerStatus, which parses a status page or a playlist page into the views. The current
 * server, the last status page, the looping MediaPlayer, the broadcast receiver and the phone
 * listener are static fields, so they outlive a single activity instance and are shared between
 * instances. onCreate restores the last server saved by setServer in settings.txt, or opens
 * ServersList when none is saved. The wake lock and keyguard flags follow RCSettings and are
 * reapplied on resume.
 */
package com.mellazo.vlcblackremote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mellazo.vlcblackremote.adapters.PlaylistItemAdapter;
import com.mellazo.vlcblackremote.util.I18n;
import com.mellazo.vlcblackremote.util.MutableInt;
import com.mellazo.vlcblackremote.util.PlaylistModel;
import com.mellazo.vlcblackremote.util.StringUtils;
import com.mellazo.vlcblackremote.util.VlcCommandExecutor;
import com.mellazo.vlcblackremote.util.VlcServer;
import com.mellazo.vlcblackremote.util.VlcServerStatusProcessor;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NowPlaying extends Activity implements VlcServerStatusProcessor
{
	/**
	 * Set in onCreate and passed to each executor as the callback, so replies go to the most
	 * recently created activity.
	 */
	public static NowPlaying instance;
	public static VlcServer server;
	/**
	 * Last status page handed to onVlcServerStatus. It stays null until one arrives and is reset
	 * by setServer, and the subtitles menu checks its length.
	 */
	public static String serverStatus=null;
	/**
	 * Static, so one player survives activity restarts. startMP creates it only while it is null,
	 * and the exit dialog releases it and sets it back to null.
	 */
	private static MediaPlayer mp=null;
	public static long start=System.currentTimeMillis();
	static MediaEventReceiver receiver;
	static VlcPhoneStateListener phoneListener = null;


	/**
	 * Maps the server's state words to localized text. The extra "locale" key records which
	 * language the entries were built for (see checkStrings).
	 */
	static Map<String, String> PLAY_STATUSES = null;
	/**
	 * Name shown for the current item. It is cleared at the start of each status page and set
	 * while parsing it, and the subtitles menu needs it to be non-null.
	 */
	String fileNamePlaying;

	/**
	 * Backing list handed to the adapter. It is refilled in place and the adapter is then
	 * notified, so this same object must be kept.
	 */
	private ArrayList<PlaylistModel> playlist = new ArrayList<PlaylistModel>();
	PlaylistItemAdapter listAdapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lock may never have been created (setting off), or onPause may already have released
		// it.
		if (wakeLock!=null && wakeLock.isHeld()) {
			wakeLock.release();

		}

	}

	PowerManager.WakeLock wakeLock = null;
	Resources resources = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Settings are reloaded and the locale is set before super.onCreate and setContentView, so
		// the layout is inflated in the chosen language.
		RCSettings.getInstance(this).reload(this);
		I18n.setLocale(this);

		super.onCreate(savedInstanceState);

		this.resources = this.getResources();

		setContentView(com.mellazo.vlcblackremotedemo.R.layout.activity_now_playing);
		
		SharedPreferences settings = getSharedPreferences("settings.txt", MODE_PRIVATE);
		String lastServerName = settings.getString("lastServer.name", null);
		String lastServerAddress = settings.getString("lastServer.address", null);
		String lastServerPass = settings.getString("lastServer.password", null);
		
		// Only the address decides whether a saved server exists; the name and password may still
		// be null.
		if (lastServerAddress!=null)
		{
			NowPlaying.server=new VlcServer(lastServerAddress, lastServerName, lastServerPass);
		}
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The receiver is static, so it is created and registered once, on the application
		// context, and shared by every instance of this activity.
		if (receiver==null)
		{
			receiver = new MediaEventReceiver();
			IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
			filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
			getApplicationContext().registerReceiver(receiver, filter);
		}
		
		ImageView ivPlay = (ImageView) findViewById(com.mellazo.vlcblackremotedemo.R.id.imageButtonPlay);
		ivPlay.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	new VlcCommandExecutor(server,  "pl_pause", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		    }
		});

		
		ImageView ivStop = (ImageView) findViewById(com.mellazo.vlcblackremotedemo.R.id.imageButtonStop);
		ivStop.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	new VlcCommandExecutor(server,  "pl_stop", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		    }
		});

		ImageView ivNext = (ImageView) findViewById(com.mellazo.vlcblackremotedemo.R.id.imageButtonNext);
		ivNext.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	new VlcCommandExecutor(server,  "pl_next", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		    }
		});

		ImageView ivFullscreen= (ImageView) findViewById(com.mellazo.vlcblackremotedemo.R.id.fullscreenButton);
		ivFullscreen.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
		    	new VlcCommandExecutor(server,  "fullscreen", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		    }
		});

		ImageView ivPrev = (ImageView) findViewById(com.mellazo.vlcblackremotedemo.R.id.imageButtonPrev);
		ivPrev.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) {
				new VlcCommandExecutor(server,  "pl_previous", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
		    }
		});
		
		SeekBar volBar = (SeekBar) findViewById(com.mellazo.vlcblackremotedemo.R.id.volumeBar);
		// Range is 0 to 512 with 256 as the start. The label treats 256 as 100 percent, so 128
		// shows 50% and 512 shows 200%.
		volBar.setMax(512);
		volBar.setProgress(256);
		volBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is sent once, when the thumb is released, not on every drag step.
				new VlcCommandExecutor(server, "volume&val=" + seekBar.getProgress() , instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// A nonzero volStart marks the user as handling the volume; onVlcServerStatus
				// applies the server's volume only while it is 0.
				StatusThread.volStart = System.currentTimeMillis();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				StatusThread.volStart = System.currentTimeMillis();
				Button b = (Button) findViewById(com.mellazo.vlcblackremotedemo.R.id.volumeButton);
				b.setText(""+ (seekBar.getProgress() * 100 / 256) + "%");
			}
		});

		SeekBar seekBar = (SeekBar) findViewById(com.mellazo.vlcblackremotedemo.R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seek is sent on release with the bar position, which is in the server's own
				// units because onVlcServerStatus fills the bar from <time> and <length>.
				new VlcCommandExecutor(server, "seek&val=" + seekBar.getProgress() , instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});

		
		
		Button btn = (Button) findViewById(com.mellazo.vlcblackremotedemo.R.id.volumeButton);
		btn.setWidth(ivPrev.getWidth());
		btn.setOnClickListener(new OnClickListener() {
		    @Override
			public void onClick(View v) 
		    {
		    	SeekBar seekBar = (SeekBar) findViewById(com.mellazo.vlcblackremotedemo.R.id.volumeBar);
		    	if (seekBar.getVisibility()==SeekBar.VISIBLE) {
		    		// Hiding the bar resets volStart to 0 so status replies can move it again;
		    		// showing it stamps the current time instead.
		    		StatusThread.volStart = 0;
		    		seekBar.setVisibility(SeekBar.INVISIBLE);
		    	} else {
		    		StatusThread.volStart = System.currentTimeMillis();
		    		seekBar.setVisibility(SeekBar.VISIBLE);
		    	}
		    }
		});


		
	    AdView adView = (AdView)this.findViewById(com.mellazo.vlcblackremotedemo.R.id.adMobAd);
	    adView.loadAd(new AdRequest());
	    adView.setAdListener(new AdListener() {
			
	    	

			@Override
			public void onReceiveAd(Ad ad) {
				
			}
			
			@Override
			public void onPresentScreen(Ad ad) {
				
			}
			
			@Override
			public void onLeaveApplication(Ad ad) {
				
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
				Log.d("onFailedToReceiveAd", ad+" "+error);
				
			}
			
			@Override
			public void onDismissScreen(Ad ad) {
				
			}
		});
	    
		// Starts the looping player before the playlist and status requests below.
		this.startMP();

		//set up playlist	    
		ListView lv = (ListView) findViewById(android.R.id.list);

		listAdapter = new PlaylistItemAdapter(this, playlist);
		lv.setAdapter(listAdapter);
	    
		// Assigned before the first requests below, which pass instance as their callback. The
		// click listeners read it only when clicked.
		instance=this;
		
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// One listener for all activity instances; listening again with it replaces its registration.
		if (phoneListener == null)
			phoneListener = new VlcPhoneStateListener();
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		StatusThread.createThread();
		
		// With a saved server, both pages are requested at once; otherwise the user has to pick a
		// server in ServersList.
		if (server!=null)
		{
			new VlcCommandExecutor(server, "", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start(); 
			new VlcCommandExecutor(server, "", instance, VlcCommandExecutor.VLC_REQUEST_PLAYLIST).start(); 
		}
		else
		{
			Intent intent = new Intent(this, ServersList.class);
			this.startActivity(intent);			
		}
		
		getWL(); 
		if (RCSettings.getInstance().isNoKeyGuard()){
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); 
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
		
	}
	
	/**
	 * Acts only when the wake-lock setting is on. It creates the lock once per activity and
	 * acquires it only if it is not held, so repeated onCreate and onResume calls don't stack
	 * acquisitions.
	 */
	private void getWL() {
		if (RCSettings.getInstance(this).isWakeLock())
		{

			if (wakeLock==null) {
				PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);  
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "VLC Black Remote"); 
			}
	
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{ 
		I18n.setLocale(this);
		// Clearing before inflating keeps items from being added twice.
		menu.clear();
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.mellazo.vlcblackremotedemo.R.menu.activity_now_playing, menu); 
		return true; 
	} 

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it is prepared; clearing first keeps items from repeating.
		menu.clear();
		getMenuInflater().inflate(com.mellazo.vlcblackremotedemo.R.menu.activity_now_playing, menu); 
	    return super.onPrepareOptionsMenu(menu);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Both volume keys toggle pause on release instead of changing volume. Their press and
        // release events are consumed too, so the system volume stays put. A toggle within 1000 ms
        // of the last one is dropped; the timestamp is shared with MediaEventReceiver.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
    		    	if (System.currentTimeMillis() - MediaEventReceiver.lastAction > 1000)
    		    	{
    		    		new VlcCommandExecutor(server,  "pl_pause", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
    		    		MediaEventReceiver.lastAction = System.currentTimeMillis();
    		    	}
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_UP) {
    		    	if (System.currentTimeMillis() - MediaEventReceiver.lastAction > 1000)
    		    	{
    		    		new VlcCommandExecutor(server,  "pl_pause", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
    		    		MediaEventReceiver.lastAction = System.currentTimeMillis();
    		    	}
                }
                break;
             default:
                return super.dispatchKeyEvent(event);
        }

        return true;
    }	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean b=true;
    	switch (item.getItemId()) 
    	{ 
    		case com.mellazo.vlcblackremotedemo.R.id.menu_servers: 
    		{ 
    			Intent intent = new Intent(this, ServersList.class); 
    			this.startActivity(intent); 
    			break; 
    		} 
    		case com.mellazo.vlcblackremotedemo.R.id.settings_menu_item: 
    		{ 
    			Intent intent = new Intent(this, SettingsActivity.class); 
    			this.startActivity(intent);
    			break; 
    		}
    		case com.mellazo.vlcblackremotedemo.R.id.exit_menu_item: 
    		{ 
    			// OK stops and frees the shared player and then brings up the home screen; this
    			// activity is not finished.
    			AlertDialog.Builder builder = new AlertDialog.Builder(this);
    			builder.setTitle(resources.getText(com.mellazo.vlcblackremotedemo.R.string.exit_question));
    			
    			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
    	    			mp.stop();    	    			
    	    			mp.release();
    	    			mp=null;

    	    			Intent intent = new Intent(Intent.ACTION_MAIN);
    	    			intent.addCategory(Intent.CATEGORY_HOME);
    	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    			startActivity(intent);
					}
				};
    			
    			builder.setPositiveButton(android.R.string.ok, dialogClickListener);
    			builder.setNegativeButton(android.R.string.cancel, null);
    			AlertDialog dialog = builder.create();
    			dialog.show();
    			break; 
    		}
    		case com.mellazo.vlcblackremotedemo.R.id.menu_subs:
    		{
    			// Subtitles open only when a status page of at least 100 characters and a file
    			// name are both known; otherwise a toast reports that the status is unavailable.
    			if (serverStatus!=null && serverStatus.length()>=100 && fileNamePlaying!=null)
    			{
    				Intent intent = new Intent(this, Subtitles.class);
    				this.startActivity(intent);
    			}
    			else
    				Toast.makeText(this, resources.getString(com.mellazo.vlcblackremotedemo.R.string.vlc_server_status_na), Toast.LENGTH_LONG).show();
    			break;
    		}
    		default:
    		{
    			b=super.onOptionsItemSelected(item);
    			break;
    		}
    	}
    	return b;
    }
    
	/**
	 * Stores the server and drops the old status, then starts a fresh NowPlaying and saves the
	 * server under the same keys onCreate reads. Passing null only clears the two static fields.
	 */
	public void setServer(VlcServer server)
	{
		NowPlaying.server=server;
		NowPlaying.serverStatus=null;
		if (server!=null)
		{
			Intent intent = new Intent(this, NowPlaying.class);
			this.startActivity(intent);
			this.setTitle(server.getName()+" "+resources.getString(com.mellazo.vlcblackremotedemo.R.string.title_activity_now_playing));
	
			//save this server
	        SharedPreferences settings = getSharedPreferences("settings.txt", MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("lastServer.name", server.getName());
	        editor.putString("lastServer.address", server.getAddress());
	        editor.putString("lastServer.password", server.getPassword());
			editor.commit();
		}
	}

	
	
	
	/**
	 * VLC_REQUEST_STATUS brings a status page and VLC_REQUEST_PLAYLIST a playlist page. Pages are
	 * ignored when server is null.
	 */
	@Override
	public void onVlcServerStatus(VlcServer server, String httpPage, int request)
	{
		if (server!=null)
		{

			// Refreshes the translated state words if the language changed since the last reply.
			checkStrings();
			
			this.setTitle(server.getName()+" "+resources.getString(com.mellazo.vlcblackremotedemo.R.string.title_activity_now_playing));

			if (request==VlcCommandExecutor.VLC_REQUEST_STATUS)
			{
				serverStatus=httpPage;
				TextView tv1 = (TextView) findViewById(com.mellazo.vlcblackremotedemo.R.id.statusTxt);
				String status="";
				// Cleared first so that a reply without a file name leaves none behind.
				fileNamePlaying=null;
				if (httpPage==null)
					Log.d("NowPlaying.onVlcServerStatus", "null page");
				else if (httpPage.startsWith("ERROR:"))
				{
					// Drops the 6-character "ERROR:" prefix, so "ERROR:x" shows "x".
					status=httpPage.substring(6);
					tv1.setText(status);
				}
				else if (httpPage.startsWith("MSG:"))
				{
					// Drops the 4-character "MSG:" prefix.
					status=httpPage.substring(4);
					tv1.setText(status);
				}
				else if (httpPage.endsWith("</p><!-- VLC_PASSWORD_NOT_SET --></body></html>"))
				{
					// A page ending with the password-not-set marker is shown as a localized
					// notice.
					status=resources.getString(com.mellazo.vlcblackremotedemo.R.string.http_interface_disabled_password);
					tv1.setText(status);
				}
				else
				{
					String filename = StringUtils.find(httpPage, "<info name='filename'>", "</info>");
					String title = StringUtils.find(httpPage, "<info name='title'>", "</info>");
					String artist = StringUtils.find(httpPage, "<info name='artist'>", "</info>");
					
					// Title takes precedence over filename. With an artist as well it becomes
					// "artist - title"; for example, artist A and title B give "A - B".
					if (title!=null)
					{
						if (artist==null)
							filename=title;
						else
							filename=artist+" - "+title;
					}
	
					if (filename!=null)
					{
						filename=StringUtils.unescape(filename).toString();
						fileNamePlaying=filename;
					}
	
					String playStatus = StringUtils.find(httpPage, "<state>", "</state>");
					
					String time = StringUtils.find(httpPage, "<time>", "</time>");	
					String length = StringUtils.find(httpPage, "<length>", "</length>");
					// The seek bar changes only when both values exist. Length becomes the
					// maximum, so time 30 of length 120 puts the thumb a quarter of the way along.
					if (time!=null && length!=null)
					{
						
						SeekBar sb = (SeekBar) findViewById(com.mellazo.vlcblackremotedemo.R.id.seekBar);
						sb.setMax(Integer.parseInt(length));
						sb.setProgress(Integer.parseInt(time)); 
	
					}
					
					String volume = StringUtils.find(httpPage, "<volume>", "</volume>");
					if (volume!=null)
					{	
						
						// The server's volume is applied only while volStart is 0, so a reply
						// cannot move the bar while the user is adjusting it.
						if (StatusThread.volStart==0)
						{
							VerticalSeekBar volBar = (VerticalSeekBar) findViewById(com.mellazo.vlcblackremotedemo.R.id.volumeBar);
							int intVol = Integer.parseInt(volume);
							volBar.setProgressAndThumb(intVol);
						
							Button b = (Button) findViewById(com.mellazo.vlcblackremotedemo.R.id.volumeButton);
							b.setText(""+ (intVol * 100 / 256) + "%");
							

							// A page with a volume but no state is shown as stopped; this happens
							// only when the volume was applied.
							if (playStatus==null)
								playStatus="stopped";
						}
					}
					
					// The line is built as "name: state", or as just one of them when the other is
					// missing. For example, name "Song" with state "paused" gives "Song: " plus
					// the translated paused text. Unknown states appear untranslated.
					status = (filename==null ? "" : filename);
					if (playStatus!=null)
					{
						ImageView ivPlay = (ImageView) findViewById(com.mellazo.vlcblackremotedemo.R.id.imageButtonPlay);
						if(playStatus.equals("playing"))
							ivPlay.setImageResource(android.R.drawable.ic_media_pause);
						else
							ivPlay.setImageResource(android.R.drawable.ic_media_play);


						String playStatusTranslated = PLAY_STATUSES.get(playStatus);
						if (playStatusTranslated==null)
							playStatusTranslated = playStatus;
						
						if (status.length()>0)
							status+=": "+playStatusTranslated;
						else
							status=playStatusTranslated;
					}
					
					String oldStatus = ""+tv1.getText();
					
					// A changed status line triggers a playlist request. The comparison uses the
					// TextView text from before it is updated below.
					if (!oldStatus.equals(status))
						new VlcCommandExecutor(NowPlaying.server, "", instance, VlcCommandExecutor.VLC_REQUEST_PLAYLIST).start();
					// An empty status leaves the previous text in place.
					if (status!=null && status.length()>0)
						tv1.setText(status);						
				}							
			}
			else if (request==VlcCommandExecutor.VLC_REQUEST_PLAYLIST)					
			{
				if (httpPage!=null)
				{
					try {
						String pl;
						// The playlist node is matched by its English name, then by its French
						// name. VLC writes the node's attributes in no fixed order.
						pl = StringUtils.find(httpPage, "name=\"Playlist\"", "</node>");
						if (pl==null)
							pl=StringUtils.find(httpPage, "name=\"Liste de lecture\"", "</node>");
							
						int currentIndex = -1;
						if (pl!=null)
						{
		    			    // lastPos carries the search offset between finds, so each pass
		    			    // returns the next <leaf .../> after the previous one.
		    			    MutableInt lastPos = new MutableInt(0);
		    			    String leaf;
		    			    playlist.clear();
		    			    do
		    			    {		    				
		    			    	leaf=StringUtils.find(pl, "<leaf", "/>", lastPos);
		    			    	if (leaf==null)
		    			    		break;
		    			    	
		    			    	String item=StringUtils.find(leaf, "name=\"", "\"");
		    			    	// A leaf without a numeric id throws NumberFormatException, which
		    			    	// is caught below; leaves without a name are skipped.
		    			    	int id = Integer.parseInt(StringUtils.find(leaf, "id=\"", "\""));
		    			    	String current=StringUtils.find(leaf, "current=\"", "\"");		    			    	
		    			    	if (item!=null)
		    			    	{
		    			    		PlaylistModel model = new PlaylistModel(id, Html.fromHtml(item).toString(), current!=null);
		    			    		playlist.add(model);
		    			    		// Remembers the first leaf flagged as current so the list can
		    			    		// scroll to it.
		    			    		if (currentIndex == -1 && current!=null)
		    			    			currentIndex = playlist.size() - 1;
		    			    	}
		    			    } while (leaf!=null);
		    			    
		    			    // An empty playlist shows one placeholder row with id -1.
		    			    if (playlist.isEmpty())
		    			    	playlist.add(new PlaylistModel(-1, resources.getString(com.mellazo.vlcblackremotedemo.R.string.playlist_empty), false));
		    			    
		    			    listAdapter.notifyDataSetChanged();
	
		    			    if (currentIndex!=-1)
		    			    {
			    				ListView lv = (ListView) findViewById(android.R.id.list); 
		    			    	lv.setSelection(currentIndex);
		    			    }
		    			    
		    			    
						}
					} catch (NumberFormatException e) {
						// The parse error is logged, and the items added before it stay in the
						// list.
						Log.d("VLCBlackRemote", "NowPlaying", e);
					}
				}
			}					
		}
	}
	
	/**
	 * Posts to the UI thread, so it can be called from a worker thread.
	 */
	public void hideVolumeBar() {
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				((SeekBar)findViewById(com.mellazo.vlcblackremotedemo.R.id.volumeBar)).setVisibility(SeekBar.INVISIBLE);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the lock on pause lets the screen dim while another activity is in front;
		// getWL re-acquires it in onResume.
		if (wakeLock!=null && wakeLock.isHeld()) {
			wakeLock.release();
		}

	}
	
	@Override
	protected void onResume() {

		// When the current language differs from the chosen locale, the activity restarts with its
		// own intent. The rest of onResume still runs for this instance.
		if (!resources.getConfiguration().locale.getLanguage().equals(RCSettings.getInstance(this).getLocale())) {
			Intent intent = getIntent();
		    finish();
		    startActivity(intent);
		}

		super.onResume();
		// Recreates the player if the exit dialog released it.
		this.startMP();

		if (server!=null)
		{
			new VlcCommandExecutor(server, "", instance, VlcCommandExecutor.VLC_REQUEST_STATUS).start(); 
			new VlcCommandExecutor(server, "", instance, VlcCommandExecutor.VLC_REQUEST_PLAYLIST).start();
		}
		getWL();
		if (RCSettings.getInstance().isNoKeyGuard()){
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); 
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} 

		AdView adView = (AdView)this.findViewById(com.mellazo.vlcblackremotedemo.R.id.adMobAd);
	    adView.loadAd(new AdRequest());

	}
	
	/**
	 * Only when no player exists, it loads the one-second asset and starts looped playback. Any
	 * failure is logged rather than thrown.
	 */
	void startMP()
	{
		try
		{	if (mp==null)
			{		
				
				mp = new MediaPlayer();
				mp.reset();
				
				AssetFileDescriptor afd = getAssets().openFd("silence-1sec.wav");
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// The descriptor is closed once the data source has been set; prepare then runs
				// synchronously.
				afd.close();
				mp.prepare();
				mp.setLooping(true);
				mp.start();
			}
		}
		catch (Exception e)
		{
			Log.e("NowPlaying", "startMP", e);
		}
		
		
	}
	
	void checkStrings() {
		// The locale entry starts empty so that the first call always fills the map.
		if (PLAY_STATUSES == null) {
			PLAY_STATUSES = new HashMap<String, String>();
			PLAY_STATUSES.put("locale", "");			
		}
		
		// Entries are rebuilt only when the current language differs from the stored one.
		if (!resources.getConfiguration().locale.getLanguage().equals(PLAY_STATUSES.get("locale"))) {
			PLAY_STATUSES.put("locale", resources.getConfiguration().locale.getLanguage());
			PLAY_STATUSES.put("playing", resources.getString(com.mellazo.vlcblackremotedemo.R.string.status_playing));
			PLAY_STATUSES.put("paused", resources.getString(com.mellazo.vlcblackremotedemo.R.string.status_paused));
			PLAY_STATUSES.put("stopped", resources.getString(com.mellazo.vlcblackremotedemo.R.string.status_stopped));
		}
		
	}

}
