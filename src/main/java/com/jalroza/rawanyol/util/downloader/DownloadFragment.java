/*
 * Shows one file download in a fragment and reports it to a Listener. begin first checks on a
 * worker thread whether the target file in the destination directory already exists with the
 * expected size and CRC32; if not, OkGo fetches it into that directory and it is checked again.
 * Each result is posted back to the views' thread, where progress, success or fail update the text
 * views and progress bar, call the listener and set the state back to IDLE. newInstance puts the
 * DownloadInfo, title and directory into the arguments that onCreate reads, and begin relies on
 * the views found in onViewCreated.
 */
package com.jalroza.rawanyol.util.downloader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.data.Util;
import com.jalroza.rawanyol.speed.R;
import com.jalroza.rawanyol.tts.SimpleTts;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.Font;

import java.io.File;

public class DownloadFragment extends Fragment {
	/**
	 * When the title equals this value and the target file is missing, the file from
	 * SimpleTts.getOldTtsFile can be moved into place instead of downloaded.
	 */
	public static final String TTS_TITLE = "DAT2";
	private static final String ARG_DOWNLOAD_INFO = "downloadInfo";
	private static final String ARG_TITLE = "title";
	private static final String ARG_DESTINATION_DIR = "destDir";
	private DownloadInfo mDownloadInfo;
	private String mTitleText, mDestDir;
	private File mOldTtsFile;
	private TextView mTitle, mStatus, mPercent, mBytes;
	private ProgressBar mProgressBar;
	private Listener mListener;
	/**
	 * DOWNLOADING from begin until success or fail runs, so a second begin in between does
	 * nothing.
	 */
	private State mState = State.IDLE;

	/**
	 * Puts the arguments into a Bundle; DownloadInfo goes in as a Serializable.
	 */
	public static DownloadFragment newInstance(DownloadInfo downloadInfo, String title, String destDir) {
		DownloadFragment fragment = new DownloadFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_DOWNLOAD_INFO, downloadInfo);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_DESTINATION_DIR, destDir);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mDownloadInfo = (DownloadInfo) getArguments().getSerializable(ARG_DOWNLOAD_INFO);
			mTitleText = getArguments().getString(ARG_TITLE);
			mDestDir = getArguments().getString(ARG_DESTINATION_DIR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_download, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Font.setFontRecursive(this);
		mTitle = view.findViewById(R.id.title);
		mStatus = view.findViewById(R.id.status);
		mPercent = view.findViewById(R.id.percent);
		mBytes = view.findViewById(R.id.bytes);
		mProgressBar = view.findViewById(R.id.progress);
		mTitle.setText(mTitleText);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public DownloadFragment.State getState() {
		return mState;
	}

	/**
	 * Returns at once without a listener, because progress, success and fail all call it, and
	 * while a download is already running. The state is set before the thread starts, so a
	 * repeated call made meanwhile is ignored.
	 */
	public void begin() {
		if (mListener == null) {
			return;
		}
		if (mState == State.DOWNLOADING) {
			return;
		}
		mStatus.setText(R.string.downloading);
		mState = State.DOWNLOADING;
		File out = new File(mDestDir, mDownloadInfo.name);
		// The checks read the whole file, so they run off the UI thread and their outcome is
		// posted back.
		new Thread(() -> {
			boolean valid = isExistsAndValid(out, true);
			// Posting to mStatus moves the rest of the work to the thread that owns the views.
			mStatus.post(() -> {
				if (valid) {
					success(out);
					return;
				}
				// The tag joins this fragment's toString with the expected CRC32. FileCallback
				// writes to the same directory and name as out.
				OkGo.<File>get(mDownloadInfo.url).tag(DownloadFragment.this.toString() + mDownloadInfo.crc32).execute(new FileCallback(mDestDir, mDownloadInfo.name) {
					@Override
					public void onSuccess(Response<File> response) {
						File downloaded = response.body();
						// Runs the same check as the first one, but a downloaded file that fails
						// is handed to fail and is not deleted.
						new Thread(() -> {
							Err err = isValid(downloaded);
							mStatus.post(() -> {
								if (err != null) {
									fail(err, downloaded);
								} else {
									success(downloaded);
								}
							});
						}).start();
					}

					@Override
					public void downloadProgress(Progress progress) {
						super.downloadProgress(progress);
						progress(progress);
					}

					@Override
					public void onError(Response<File> response) {
						super.onError(response);
						// On a request error, fail gets no file.
						fail(Err.DOWNLOAD_ERROR, null);
					}
				});
			});
		}).start();
	}

	private void progress(Progress progress) {
		// Cuts to one decimal place: a fraction of 0.12345 gives 123 tenths, shown as 12.3.
		float percent = ((int) (progress.fraction * 1000)) / 10f;
		percentUi(percent);
		mBytes.setText(AppUtil.getRoundSizeText((int) progress.currentSize) + "/" + AppUtil.getRoundSizeText((int) progress.totalSize));
		mListener.onProgress(percent, progress.currentSize, progress.totalSize);
	}

	private void percentUi(float percent) {
		mPercent.setText(percent + "%");
		// The bar gets only the whole part, so 12.3 sets 12.
		mProgressBar.setProgress((int) percent);
	}

	private void fail(Err err, File file) {
		// Shows a fixed prefix followed by the enum name, such as SIZE_MISMATCH.
		mStatus.setText("خاتالىق: " + err.name());
		mListener.onFailed(err, file);
		mState = State.IDLE;
	}

	private void success(File file) {
		mStatus.setText("چۈشۈپ بولدى");
		// Shows the expected size from DownloadInfo; every path that reaches success has checked
		// that the file length equals it.
		mBytes.setText(AppUtil.getRoundSizeText((int) mDownloadInfo.size));
		percentUi(100);
		mListener.onSuccess(file);
		mState = State.IDLE;
	}

	/**
	 * Returns null when the file passes, or else the first failing check. The length must equal
	 * size, and only when crc32 is positive is the CRC32 computed and compared. A computed value
	 * of 0 is reported as CHECKSUM_IO_ERROR.
	 */
	private Err isValid(File file) {
		if (file.length() != mDownloadInfo.size) {
			return Err.SIZE_MISMATCH;
		}
		if (mDownloadInfo.crc32 > 0) {
			// Runs off the UI thread, so the status text is posted.
			mStatus.post(() -> mStatus.setText("تەكشۈرىۋاتىدۇ"));
			long crc = Util.checksumCrc32(file);
			if (crc == 0L) {
				return Err.CHECKSUM_IO_ERROR;
			}
			if (mDownloadInfo.crc32 != crc) {
				return Err.INVALID_CHECKSUM;
			}
		}
		return null;
	}

	/**
	 * An existing file that fails isValid is deleted when asked, so the download writes to an
	 * empty path. A missing file counts as valid only for the TTS_TITLE download, and only when
	 * the old TTS file matches and renameTo moves it to the target.
	 */
	private boolean isExistsAndValid(File file, boolean deleteIfInvalid) {
		if (file.exists()) {
			if (isValid(file) == null) {
				return true;
			} else {
				if (deleteIfInvalid) {
					//noinspection ResultOfMethodCallIgnored
					file.delete();
				}
				return false;
			}
		} else {
			return TTS_TITLE.equals(mTitleText) && isOldTtsFileExistsAndValid() && mOldTtsFile.renameTo(file);
		}
	}

	/**
	 * Checks only that a regular file exists with the expected length; no CRC32 is computed. A
	 * match is stored in mOldTtsFile for the rename that follows.
	 */
	private boolean isOldTtsFileExistsAndValid() {
		File oldTtsFile = SimpleTts.getOldTtsFile(getContext());
		boolean ok = oldTtsFile != null && oldTtsFile.isFile() && oldTtsFile.length() == mDownloadInfo.size;
		if (ok) mOldTtsFile = oldTtsFile;
		return ok;
	}

	public interface Listener {
		void onProgress(float percent, long currentSize, long totalSize);

		void onSuccess(File file);

		void onFailed(DownloadFragment.Err err, File file);
	}

	public enum State {
		IDLE, DOWNLOADING
	}

	public enum Err {
		DOWNLOAD_ERROR, CHECKSUM_IO_ERROR, INVALID_CHECKSUM, SIZE_MISMATCH;
		/**
		 * True for the two errors that mean the file's contents are wrong, false for
		 * DOWNLOAD_ERROR and CHECKSUM_IO_ERROR.
		 */
		public boolean isInvalid() {
			return this == DownloadFragment.Err.INVALID_CHECKSUM || this == DownloadFragment.Err.SIZE_MISMATCH;
		}
	}
}
