/*
 * Receives the broadcasts sent by the playback notification's buttons and turns each action string
 * into calls on the MainActivity singleton and the static helpers of MusicService. "delete" pauses
 * playback, calls exitApps, stops the service and relaunches MainActivity in a cleared task.
 * "next" and "previous" skip tracks, while "pause" and "play" swap the notification image and
 * toggle playback. Every branch catches and drops any exception, so a failing call, such as one
 * made when getInstance returns null, leaves that button with no effect.
 */
package com.example.notificationreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.tuneup.MainActivity;
import com.example.tuneup.MusicService;

public class MusicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Handle notification control actions

        if(intent.getAction().equals("delete")){
            try{
                MainActivity.getInstance().pause();
                MusicService.exitApps(context);
                Intent i = new Intent(context,MusicService.class);
                context.stopService(i);

                Intent in  = new Intent(context, MainActivity.class);
                // A receiver context starts an activity only in a new task.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(in);


            }catch(Exception e){

            }


        }else if(intent.getAction().equals("next")){
            try{
                MainActivity.getInstance().playNext();
            }catch(Exception e){

            }

        }else if(intent.getAction().equals("pause")){
            try{
                // Pause acts only while something is playing, so repeated pause taps leave the
                // image alone; play below has no such check.
                if(MainActivity.getInstance().isPlaying()){
                    MusicService.play_Image();
                   MainActivity.getInstance().pause();
                }
            }catch(Exception e){

            }

        }else if(intent.getAction().equals("play")){
            try{
                MusicService.pause_Image();
                MainActivity.getInstance().start();

            }catch(Exception e){

            }

        }else if(intent.getAction().equals("previous")){
            try{
                MainActivity.getInstance().playPrev();
            }catch(Exception e){

            }
        }
    }
}
