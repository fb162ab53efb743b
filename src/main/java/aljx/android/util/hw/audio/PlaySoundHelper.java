/*
 * Plays one queued sound at a time on a MediaPlayer that the instance owns. setAudioTask stores a
 * task; play takes and clears it, replaces any previous player, loads the sound from a raw
 * resource or a path, sets stream type and looping, then prepares synchronously and starts. Player
 * errors and explicit releaseMp calls both tear the player down and drop any queued task, so
 * another setAudioTask must come before play can sound again.
 */
package aljx.android.util.hw.audio;

import aljx.java.util.debug.Tracer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

public class PlaySoundHelper implements MediaPlayer.OnErrorListener {
	
	private static final boolean PRINT_LOG = true;
	
	public static final class AudioTask {
		public final int resId;
		public final int streamType;
		public final int loopCount;
		public final String path;
		
		public AudioTask(int resId, int streamType) {
			this.resId = resId;
			this.streamType = streamType;
			this.loopCount = 0;
			this.path = null;
		}
		
		public AudioTask(int resId, int streamType, int loopCount) {
			this.resId = resId;
			this.streamType = streamType;
			this.loopCount = loopCount;
			this.path = null;
		}
	}
	
	private final AtomicReference<AudioTask> mAudioTask = new AtomicReference<AudioTask>(null);
	
	private MediaPlayer mMp;
	
	public PlaySoundHelper() {}
	
	public void setAudioTask(AudioTask audioTask) {
		mAudioTask.set(audioTask);
	}
	
	public void releaseMp() {
		
		Tracer.print();
		
		mAudioTask.set(null);
		
		if (mMp != null) {
			mMp.setOnCompletionListener(null);
			mMp.setOnPreparedListener(null);
			mMp.setOnErrorListener(null);
			
			mMp.release();
			mMp = null;
		}
	}
	
	public void play(Context context) {
		
		if (PRINT_LOG) {
			Tracer.print();
		}
		
		// getAndSet makes each task play at most once; a second play without a new task returns
		// early.
		AudioTask audioTask = mAudioTask.getAndSet(null);
		if (audioTask == null) {
			return;
		}
		
		// Listeners are detached before release so the discarded player can no longer call back
		// into this helper.
		if (mMp != null) {
			mMp.setOnCompletionListener(null);
			mMp.setOnPreparedListener(null);
			mMp.setOnErrorListener(null);
			mMp.release();
		}
		
		mMp = new MediaPlayer();
		
		setDataSource(context, audioTask, mMp);
		
		mMp.setAudioStreamType(audioTask.streamType);
		
		// loop count 0 means endless playback
		mMp.setLooping(audioTask.loopCount == 0);
		
		mMp.setOnErrorListener(this);
		
		// A loopCount of 1 or a negative value plays once with no listener. Above 1 the listener
		// replays: for 3, completions leave counts 2, 1 and 0, restarting after the first two, so
		// the sound plays three times.
		if (audioTask.loopCount > 1) {
			mMp.setOnCompletionListener(new LoopOnCompletionListener(audioTask.loopCount, mMp));
		}
		
		try {
			mMp.prepare();
			mMp.start();
		} catch (IllegalStateException e) {
			Tracer.e(e);
		} catch (IOException e) {
			Tracer.e(e);
		}
	}
	
	private static class LoopOnCompletionListener implements MediaPlayer.OnCompletionListener {
		
		private int mLoopCount;
		private final MediaPlayer mMp;
		
		public LoopOnCompletionListener(int loopCount, MediaPlayer mp) {
			mLoopCount = loopCount;
			mMp = mp;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			
			--mLoopCount;
			
			// The identity check restarts only the player this listener was created for; a failed
			// restart sets the count to 0 to stop further replays.
			if (mLoopCount > 0 && mMp == mp) {
				try {
					mp.seekTo(0);
					mp.start();
				} catch (IllegalStateException e) {
					mLoopCount = 0;
					Tracer.e(e);
				}
			}
		}
		
	}
	
	private void setDataSource(Context context, final AudioTask audioTask, MediaPlayer mp) {
		
		if (audioTask.path == null) {
			
			try {
				Resources res = context.getResources();
				AssetFileDescriptor afd = res.openRawResourceFd(audioTask.resId);
				// The player keeps its own copy of the descriptor, so this one is closed here.
				try {
					mp.setDataSource(afd.getFileDescriptor(), 
							afd.getStartOffset(), afd.getLength());
				} finally {
					afd.close();
				}
			} catch (IllegalArgumentException e) {
				Tracer.e(e);
			} catch (IllegalStateException e) {
				Tracer.e(e);
			} catch (IOException e) {
				Tracer.e(e);
			}
			
		} else {
			
			try {
				mp.setDataSource(audioTask.path);
			} catch (IllegalArgumentException e) {
				Tracer.e(e);
			} catch (IllegalStateException e) {
				Tracer.e(e);
			} catch (IOException e) {
				Tracer.e(e);
			}
			
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		
		if (PRINT_LOG) {
			Tracer.print("mp = " + mp + " what = " + what + " extra = " + extra);
		}
		
		// Returning true marks the error as handled, so the player does not go on to call its
		// completion listener.
		releaseMp();
		
		return true;
	}
	
}
