/*
 * Plays navigation text as a sequence of clips cut from one downloaded data file, whose name and
 * expected size come from shared preferences. init checks the file and builds a FileMap from it;
 * play and queue turn text into rows and append their offset and length to a queue. One
 * MediaPlayer plays an entry at a time, and its completion listener advances the index and plays
 * the next, telling the StateListener when the queue ends. A second player plays any file
 * descriptor apart from the queue.
 */
package com.jalroza.rawanyol.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.jalroza.rawanyol.data.Util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SimpleTts implements Tts {
	private static final String TAG = "SimpleTts";
	/**
	 * Fixed name of the older data file, located by getOldTtsFile.
	 */
	private static final String OLD_TTS_FILE_NAME = "dat2.dat";

	private static final String KEY_FILE_NAME = "ttsFileName";
	private static final String KEY_FILE_SIZE = "ttsFileSize";
	private static final String KEY_NAME = "ttsName";
    private static final String KEY_ID = "ttsId";
    public static final String TEXT_WELCOME = "百度导航持续为您服务";
    public static final String TEXT_CRUISE_STOPPED = "电子狗已关闭";
    private Util.Error mError = Util.Error.NO_ERROR;

	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private final String mFileName;
	private final long mFileSize;
	private Context mContext;
	private File mDataFile;

	private FileMap mFileMap;

    private StateListener mStateListener;
    /**
     * Entry playing now; reset to 0 whenever the queue is cleared.
     */
    private int mQueueIndex;
    /**
     * Each entry is {offset, length} into mDataFile.
     */
    private List<Integer[]> mWavQueue = new ArrayList<>();
    private int mVolume;

    /**
     * The same value goes to both channels; a player error is ignored but the value is still
     * stored.
     */
    public void setVolume(int volume) {
        try {
            mMediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
        }
        mVolume = volume;
    }

    public int getVolume() {
        return mVolume;
    }

    /**
     * Must run before play, since it builds the FileMap that queue uses. The player is replaced so
     * the listener is set on a fresh instance; returns the first error found.
     */
    @Override
    public Util.Error init(Context context) {
        mContext = context.getApplicationContext();
        parseDataFile();
        mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        mVolume = 30;

        // Completion drives the queue: each finished clip starts the next, and the last one
        // triggers onPlayCompleted.
        mMediaPlayer.setOnCompletionListener(mp -> {
            if (nextInQueue()) {
                playQueue();
            } else {
                if (mStateListener != null) {
                    mStateListener.onPlayCompleted();
                }
            }
        });
        return mError;
    }

    public interface StateListener {
        void onText(String text, List<FileMap.Row> rows);

        void onPlay();

        void onPlayCompleted();
    }


    MediaPlayer mAssetMediaPlayer = new MediaPlayer();

    public void setStateListener(StateListener stateListener) {this.mStateListener = stateListener;}


    /**
     * Advances the index; at the end it clears the queue and returns false.
     */
    private boolean nextInQueue() {
        mQueueIndex ++;
        if (mQueueIndex >= mWavQueue.size()) {
            clearQueue();
            return false;
        } else {
            return true;
        }
    }
    /**
     * True when the current entry is the last or none remain; e.g. with 3 entries index 2 counts
     * as finished, so isPlaying then asks the player.
     */
    private boolean isQueueFinished() {
        return mWavQueue.isEmpty() || mQueueIndex >= mWavQueue.size() - 1;
    }
    private void clearQueue() {
        mWavQueue.clear();
        mQueueIndex = 0;
    }

    private void addQueue(List<FileMap.Row> rows) {
        for(FileMap.Row row : rows) {
            addQueue(row);
        }
    }

    private void addQueue(FileMap.Row row) {
        mWavQueue.add(new Integer[] {row.offset, row.length});
    }

    /**
     * Checks permission, directory and file in that order; the FileMap is built only if all
     * passed.
     */
    private void parseDataFile() {

        Util util = Util.getInstance(mContext).checkPermission();
        mError = util.getError();
        File dir = util.checkDir();
        checkFile(dir);
        if (mError != Util.Error.NO_ERROR) {
			return;
        }

        mFileMap = new FileMap(mDataFile);
        if (mFileMap.getState() != FileMap.Error.NO_ERROR) {
            mError = Util.Error.DATA_FILE_INVALID;
        }
	}

	/**
	 * Keeps an earlier error; otherwise records the first failing check: no stored name, not a
	 * file, or a length other than the stored size.
	 */
	private void checkFile(File dir) {
        if (mError != Util.Error.NO_ERROR) {
            return;
        }
	    if (mFileName == null) {
            mError = Util.Error.DATA_FILE_NOT_READY;
	        return;
        }

		mDataFile = new File(dir, mFileName);
		if (!mDataFile.isFile()) {
            mError = Util.Error.DATA_FILE_NOT_FOUND;
			return;
		}
		if (mDataFile.length() != mFileSize) {
            mError = Util.Error.DATA_FILE_SIZE_MISMATCH;
			return;
		}
	}

	public SimpleTts(String fileName, long fileSize) {
        this.mFileName = fileName;
        this.mFileSize = fileSize;
    }

    /**
     * A missing size reads as -1, which no file length equals.
     */
    public static SimpleTts fromPref(Context context) {
        String fileName = getPrefFileName(context);
        long fileSize = getPrefFileSize(context);
        return new SimpleTts(fileName, fileSize);
    }


	private static int getPrefFileSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_FILE_SIZE, -1);
	}

    public static String getPrefFileName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FILE_NAME, null);
    }

    public static String getPrefName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_NAME, null);
    }

    public static void setPref(Context context, TtsInfo item) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_ID, item.id);
        editor.putString(KEY_NAME, item.name);
		editor.putString(KEY_FILE_NAME, item.downloadInfo.name);
		editor.putInt(KEY_FILE_SIZE, (int) item.downloadInfo.size);
		editor.commit();
	}
	
	

	
	/**
	 * Returns null when the permission or directory check failed.
	 */
	public static File getOldTtsFile(Context context) {
		Util util = Util.getInstance(context).checkPermission();
		File dir = util.checkDir();
		Util.Error error = util.getError();
		if (error != Util.Error.NO_ERROR) {
			return null;
		}
		return new File(dir, OLD_TTS_FILE_NAME);
	}


	public Util.Error getState() {return mError;}


	/**
	 * Clears the queue first so new text replaces anything still queued.
	 */
	@Override
	public void play(String text) {
        clearQueue();
        queue(text);
    }

    /**
     * Appends to the current queue and starts playing at the current index; the listener gets the
     * text and rows even when none were found.
     */
    public void queue(String text) {
        List<FileMap.Row> rows = mFileMap.getByText(text);
        if (!rows.isEmpty()) {
            addQueue(rows);
            playQueue();
        }
        if (mStateListener != null) {
            mStateListener.onText(text, rows);
        }
    }

    private void playQueue() {
        if (mQueueIndex < mWavQueue.size()) {
            Integer[] wav = mWavQueue.get(mQueueIndex);
            playWav(wav[0], wav[1]);
        }
    }

    /**
     * The stream is open only while the data source is set; preparation is synchronous before
     * start.
     */
    private void playWav(int offset, int length) {
        try {
            mMediaPlayer.reset();
            try (FileInputStream fis = new FileInputStream(mDataFile)) {
                mMediaPlayer.setDataSource(fis.getFD(), offset, length);
            }
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            // A clip that cannot be played is skipped as if it had completed.
            if (nextInQueue()) {
                playQueue();
            } else if (mStateListener != null) {
                mStateListener.onPlayCompleted();
            }
            return;
        }
        if (mStateListener != null) {
            mStateListener.onPlay();
        }
    }

	/**
	 * Plays a whole descriptor on the separate asset player, starting when asynchronous
	 * preparation ends; a null descriptor is ignored.
	 */
	public void playAudio(FileDescriptor fd) {
        if (fd == null) {
            return;
        }
		try {
			mAssetMediaPlayer.reset();
			mAssetMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mAssetMediaPlayer.start();
				}
			});
			// The asset player is kept after playback or error: the reset() above re-arms it
			// for the next call.
			mAssetMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so no completion callback
					// follows.
					return true;
				}
			});

			mAssetMediaPlayer.setDataSource(fd);
			mAssetMediaPlayer.prepareAsync();
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the queue before stopping so no further entries start.
	 */
	@Override
	public void stop() {
        clearQueue();
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {

        }
	}

	/**
	 * True while queued clips remain, even between clips; otherwise asks the player, and a player
	 * in a bad state counts as not playing.
	 */
	@Override
	public boolean isPlaying() {
		if (!isQueueFinished()) {
		    return true;
        }
		try {
			return mMediaPlayer.isPlaying();
		}catch (Exception e) {}
		return false;
	}
	/**
	 * Releases only the queue player.
	 */
	public void release() {
		try {
			mMediaPlayer.release();
		}catch (Exception e) {}
	}
}
