/*
 * When the phone starts ringing, sends pl_forcepause to NowPlaying.server with no result
 * processor; the idle and off-hook states do nothing.
 */
package com.mellazo.vlcblackremote;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mellazo.vlcblackremote.util.VlcCommandExecutor;

public class VlcPhoneStateListener extends PhoneStateListener {
	public VlcPhoneStateListener() {
		super();
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d("DEBUG", "RINGING");
			new VlcCommandExecutor(NowPlaying.server, "pl_forcepause", null, VlcCommandExecutor.VLC_REQUEST_STATUS).start();
			break;
		}

	}
}
