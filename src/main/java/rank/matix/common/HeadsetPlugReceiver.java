/*
 * Reacts to headset plug broadcasts by routing call audio. On the first event it fetches the audio
 * service and switches to communication mode. After that it turns the speakerphone on when the
 * headset is unplugged and off when it is plugged in. changeMode restores normal mode with the
 * speakerphone off, but only once a broadcast has created the audio manager.
 */
package rank.matix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {

    AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            boolean hasMicrophone;
            boolean hasHeadphones = intent.getIntExtra("state", 0) == 1;
            // A microphone counts only while the headset is plugged in; for example, state 0 with
            // microphone 1 still gives false.
            hasMicrophone = intent.getIntExtra("microphone", 0) == 1 && hasHeadphones;
            String name = intent.getStringExtra("name");
            if (!hasHeadphones) {
                audioManager.setSpeakerphoneOn(true);
                Log.e("headphone", "unplugged");
            } else {
                audioManager.setSpeakerphoneOn(false);
                Log.e("headphone", "plugged in");
            }
            if (hasMicrophone) {
                Log.e("microphone", "plugged in");
            }
        }
    }

    public void changeMode() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
    }
}
