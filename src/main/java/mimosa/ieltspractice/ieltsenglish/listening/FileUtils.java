/*
 * Downloads URLs into local files and reads them back, and also offers small time-formatting,
 * hashing and folder helpers. downloadToFile does the transfer: downloadToDirectory builds its
 * target path, readCachedText uses file age to decide whether to call it and then reads the file
 * as text, and the private download method runs it on a new thread and reports to callbacks
 * through a main-thread Handler. Each download sends the shared static sessionCookie when it is
 * non-empty. Results come back as return values: an absolute path on success or a cache hit, an
 * empty string on HTTP 404, and null otherwise.
 */
package mimosa.ieltspractice.ieltsenglish.listening;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import mimosa.ieltspractice.ieltsenglish.listening.model.Talk;

public class FileUtils {
	public static class FileDownloader {
		/**
		 * When the file exists, is non-empty and forced is false, its path comes back without any
		 * network call; an existing empty file counts as missing. A missing file is first created
		 * empty, and that empty file stays when the request gets a 404 or fails. On HTTP 200 the
		 * body goes into a sibling .ing file that replaces dstfile only after it is fully written
		 * and closed. The exception is a path with no parent folder (lastIndex 0), where the body
		 * is written straight into dstfile.
		 */
		public static String downloadToFile(String url, File dstfile, boolean forced,
				boolean move, boolean ignoreFailure) {
			if (dstfile == null) {
				return null;
			} else {
				if (!dstfile.exists()) {
					try {
						(new BufferedOutputStream(new FileOutputStream(dstfile)))
								.close();
					} catch (Throwable e) {
						Log.e("Utils", "IOException ", e);
					}
				} else {
					try {
						if (!forced && dstfile.length() > 0) {
							return dstfile.getAbsolutePath();
						}
					} catch (Throwable e) {
						Log.e("Utils", "Exception ", e);
					}
				}

				try {
					URL address = new URL(url);
					URLConnection httpConn = address.openConnection();
					HttpURLConnection urlConnHTTP = null;
					urlConnHTTP = (HttpURLConnection) httpConn;

					url.contains("page=");
					if (sessionCookie.length() > 0) {
						httpConn.setRequestProperty("Cookie",
								sessionCookie);
						httpConn.setDoOutput(true);
					}

					if (urlConnHTTP == null)
						Log.e("Utils", "httpConn == null!!!!  -" + url);
					int code = urlConnHTTP.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream is = urlConnHTTP.getInputStream();

						File downloadFile = dstfile;
						int lastIndex = dstfile.getAbsolutePath().lastIndexOf(
								File.separator);
						if (lastIndex > 0) {
							String dirpath = dstfile.getAbsolutePath()
									.substring(0, lastIndex);
							// The substring keeps the leading separator: /data/a/b.mp3 gives
							// dirpath /data/a and filepath /b.mp3, and new File(dirpath,
							// "/b.mp3.ing") resolves to /data/a/b.mp3.ing.
							String filepath = dstfile.getAbsolutePath()
									.substring(lastIndex,
											dstfile.getAbsolutePath().length());

							downloadFile = new File(dirpath, filepath + ".ing");
							// mkdirs creates the missing parent folders and also the temporary
							// path itself as a folder. delete then removes that empty folder, or a
							// leftover .ing file from an earlier attempt, so FileOutputStream can
							// create a plain file there.
							downloadFile.mkdirs();
							downloadFile.delete();

						}

						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(downloadFile));
						BufferedInputStream bis = new BufferedInputStream(is);

						byte[] buffer = new byte[8192];
						while (true) {
							int nlen = bis.read(buffer, 0, buffer.length - 1);
							if (nlen == -1)
								break;
							bos.write(buffer, 0, nlen);
						}
						bos.flush();
						bos.close();
						// This test is false whenever the .ing file was used. dstfile is deleted
						// first because File.renameTo may fail when the target already exists.
						if (downloadFile.getAbsolutePath().equalsIgnoreCase(
								dstfile.getAbsolutePath()) == false) {
							dstfile.delete();
							downloadFile.renameTo(dstfile);
						}

						return dstfile.getAbsolutePath();
					} else if (code == HttpURLConnection.HTTP_NOT_FOUND) {
						Log.d("Utils", " HTTP_NOT_FOUND !! "
								+ dstfile.getAbsolutePath() + " url :" + url);
						// An empty string, not null, lets callers tell a missing resource apart
						// from other failures; download() treats both as failure.
						return "";

					} else if (urlConnHTTP == null) {
						Log.e("Utils", "HTTP ERROR(" + code + ") : " + url);
					}
					return null;
				} catch (Throwable e) {
					Log.e("Utils", "MalformedURLException "
							+ dstfile.getAbsolutePath() + " url :" + url, e);
				}
			}
			return null;
		}

		/**
		 * With a null path, fileName alone is used as the file path. mkdirs failures are ignored
		 * here and show up later as a failed write, which gives null.
		 */
		public static String downloadToDirectory(String url, File path,
				String fileName, boolean forced, boolean move,
				boolean ignoreFailure) {
			if (path == null) {
				try {
					return downloadToFile(url, new File(fileName), forced,
							move, ignoreFailure);
				} catch (Exception e) {
					return null;
				}
			}

			try {
				path.mkdirs();
			} catch (Exception e) {
			}
			return downloadToFile(url, new File(path, fileName), forced, move,
					ignoreFailure);
		}

		/**
		 * Returns the cached file's text, downloading first when the file is missing, empty or
		 * older than cachetimeout seconds. A stale non-empty file is only fetched again when
		 * forced is true, because otherwise downloadToFile returns the existing path. If the
		 * download fails, the old file is still read. Every line, the last one included, ends with
		 * \r\n. The result is null when no file exists or reading throws.
		 */
		public static String readCachedText(String url, File path,
				String fileName, Context context, long cachetimeout,
				boolean forced, boolean forPage, boolean fromnetwork) {
			try {
				File cf = new File(path, fileName);

				if (cf.exists()) {
					cf.getAbsolutePath();
				}

				if (!cf.exists() || !isFileFresh(cf, cachetimeout)
						|| cf.length() == 0) {
					downloadToDirectory(url, path, fileName,
							forced, forPage, fromnetwork);
				}

				if (cf.exists()) {
					StringBuffer sb = new StringBuffer();

					BufferedReader br = new BufferedReader(
							new InputStreamReader(
									new FileInputStream(cf), "UTF-8"));
					String line = null;

					while ((line = br.readLine()) != null) {
						sb.append(line);
						sb.append("\r\n");
					}

					br.close();
					return sb.toString();
				}
			}
            catch (Exception e) {
				Log.d("Utils", e.getMessage());
			}
			return null;
		}

		/**
		 * cachetimeout is in seconds. Example: with a timeout of 600 and a file modified 5 minutes
		 * ago, lastModified + 600000 ms is later than now, so the result is true. A missing file
		 * reports lastModified 0.
		 */
		private static boolean isFileFresh(File f, long cachetimeout) {
			try {
				if (System.currentTimeMillis() < (f.lastModified() + cachetimeout * 1000)) {
					return true;
				}
			}
            catch (Exception e) {
			}

			return false;
		}
	}

	/**
	 * Sent as the Cookie header by every downloadToFile call while non-empty; all callers and
	 * threads share this one value.
	 */
	public static String sessionCookie = "";

	/**
	 * The two fields are seconds within the minute and hundredths of a second, and whole minutes
	 * are dropped. Example: 75230 ms gives 75 - 60 = 15 s and 230 / 10 = 23, so "15:23".
	 */
	public static String formatElapsedMinSec(int elapsed) {
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toSeconds(elapsed)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(elapsed)),
				(TimeUnit.MILLISECONDS.toMillis(elapsed)
						- TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS
								.toSeconds(elapsed))) / 10);
	}

	/**
	 * Same arithmetic as formatElapsedMinSec, but it takes a long so elapsed times beyond the int
	 * range are accepted.
	 */
	public static String formatElapsedMinSecLong(long elapsed) {
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toSeconds(elapsed)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(elapsed)),
				(TimeUnit.MILLISECONDS.toMillis(elapsed)
						- TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS
								.toSeconds(elapsed))) / 10);
	}

	/**
	 * Each field is the remainder after the next larger unit: 3723000 ms is 1 h, 62 - 60 = 2 min
	 * and 3723 - 3720 = 3 s, giving "01:02:03". Hours are not wrapped at 24.
	 */
	public static String formatHms(long millis) {
		return String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(millis),
				TimeUnit.MILLISECONDS.toMinutes(millis)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(millis)),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(millis)));

	}

	/**
	 * Masking with 0xFF turns the signed byte into 0..255, so byte -1 prints as "ff" rather than a
	 * negative number; each byte gives two lowercase digits.
	 */
	private static String toHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder(2 * bytes.length);

		for (int i = 0; i < bytes.length; i++) {
			hexString.append(String.format("%02x", 0xFF & bytes[i]));
		}

		return hexString.toString();
	}

	/**
	 * Form-style encoding, so a space becomes + and non-ASCII characters become percent-encoded
	 * UTF-8 bytes.
	 */
	public static String urlEncode(String source) {
		String enc = null;
		try {
			enc = URLEncoder.encode(source, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("Utils", "callGoogleToTranslate: ", e);
		}
		return enc;
	}

	/**
	 * Indices 0 to 3 each try a first field and then a fallback. When both are null, or for any
	 * other index, the result is getEnglishBow, which may itself be null. Example: index 2 with
	 * null content and null gender skips index 3's block and returns getEnglishBow.
	 */
	public static String pickTalkValue(Talk source, int index) {
		if (index == 0)
		{
			if (source.getDurationDf() != null) {
                return source.getDurationDf();
            } else if (source.getEnglishDef() != null) {
                return source.getEnglishDef();
            }
		}
		if (index == 1)
		{
			if (source.getEnglishPos() != null)
				return source.getEnglishPos();
			else if (source.getEnglishBow() != null)
				return source.getEnglishBow();
		}
		if (index == 2)
		{
			if (source.getContent() != null) {
                return source.getContent();
            } else if (source.getGender() != null) {
                return source.getGender();
            }
		}
		if (index == 3)
		{
			if (source.getGender() != null)
				return source.getGender();
			else if (source.getPerson() != null)
				return source.getPerson();
		}
		return source.getEnglishBow();
	}

	/**
	 * Hashes text.getBytes(), which uses the platform default charset. Returns "" if SHA-256 is
	 * unavailable, and null if hashing throws, such as for null text.
	 */
	public static String sha256Hex(String text) {
		try {
			MessageDigest m_digest = null;

			try {
                m_digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			if (m_digest != null) {
				m_digest.reset();
				byte[] digest = m_digest.digest(text.getBytes());
				return toHexString(digest);
			} else {
                return "";
            }

		} catch (Exception e) {

		}
		return null;
	}
	
	public static boolean fileExists(String path){
		File file = new File(path);
		return file.exists();
	}

	/** Whole file as UTF-8 text, or null when it cannot be read. */
	public static String readFile(File file) {
		try (FileInputStream in = new FileInputStream(file)) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding once, after all bytes are collected, keeps multi-byte UTF-8 characters
			// intact even when they straddle two 8192-byte reads.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("Utils", "readFile " + file, e);
			return null;
		}
	}

	/** Deletes a folder with everything in it. */
	public static void deleteFolder(File folder) {
		// Children are removed before the folder because File.delete fails on a non-empty
		// directory. listFiles returns null for a plain file, which ends the recursion.
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		folder.delete();
	}

	/** The offline folder of one downloaded item, named by its key; created when missing. */
	public static File getDownloadFolder(Context context, String key) {
		File folder = new File(new File(context.getFilesDir(), "downloaded"), key);
		folder.mkdirs();
		return folder;
	}

	/** Downloads on a background thread; the callbacks run on the main thread. */
	public static void downloadImage(String url, File dst, Function0<Unit> onDone, Function1<String, Unit> onFail) {
		download(url, dst, null, onDone, onFail);
	}

	/** As downloadImage, with onStart called on the main thread before the transfer begins. */
	public static void downloadAudio(Context context, String url, File dst, String title,
			Function0<Unit> onStart, Function0<Unit> onDone, Function1<String, Unit> onFail) {
		Log.d("Utils", "downloadAudio: " + title + " -> " + dst);
		download(url, dst, onStart, onDone, onFail);
	}

	private static void download(final String url, final File dst, final Function0<Unit> onStart,
			final Function0<Unit> onDone, final Function1<String, Unit> onFail) {
		// onStart and both result callbacks go through this main-looper Handler. onStart is posted
		// before the thread starts, so it is queued ahead of onDone or onFail.
		final Handler main = new Handler(Looper.getMainLooper());
		if (onStart != null) {
			main.post(onStart::invoke);
		}
		new Thread(() -> {
			dst.getParentFile().mkdirs();
			// forced true makes an existing file download again instead of being returned from
			// cache.
			final String path = FileDownloader.downloadToFile(url, dst, true, false, false);
			// Success needs a non-null, non-empty path (empty means HTTP 404) and a non-empty
			// file, so a 200 response with an empty body counts as failure. The file is deleted on
			// failure so that an empty placeholder does not look like a finished download later.
			if (path != null && path.length() > 0 && dst.length() > 0) {
				main.post(onDone::invoke);
			} else {
				dst.delete();
				main.post(() -> onFail.invoke("Download failed: " + url));
			}
		}).start();
	}
}
