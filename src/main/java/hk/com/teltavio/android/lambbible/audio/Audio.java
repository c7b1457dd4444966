/*
 * Plays sound files from the app's assets through one shared MediaPlayer held by a lazily created
 * singleton. Each play call stops and resets the player before loading the new asset, so a new
 * sound cuts off the current one. The completion and error callbacks stop the player when playback
 * ends or fails.
 */
package hk.com.teltavio.android.lambbible.audio;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class Audio implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private String logTag = Audio.class.getName();

	protected static Audio audio = null;
	
	MediaPlayer mediaPlayer;
	
	protected Audio()
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}
	
	/**
	 * Creation happens under a class lock so concurrent first calls get the same instance.
	 */
	public static Audio getInstance()
	{
		synchronized(Audio.class)
		{
			if (audio == null)
			{
				audio = new Audio();
			}
		}
		
		return audio;
	}
	
	public void playAudioWithFileName(final String audioFileName, AssetManager assetManager)
		throws IOException
	{
		AssetFileDescriptor assetFileDescriptor = assetManager.openFd(audioFileName);
		
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
		}
		// reset returns the player to its idle state, which setDataSource requires.
		mediaPlayer.reset();
		
		mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), 
				assetFileDescriptor.getStartOffset(), 
				assetFileDescriptor.getLength());
		mediaPlayer.prepare();
		mediaPlayer.start();
		
		assetFileDescriptor.close();
	}
	
	public void stop()
	{
		mediaPlayer.stop();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(logTag, "! audio playback completed");
		mp.stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(logTag, "! failed to play audio");
		mp.stop();
		
		return false;
	}

}
