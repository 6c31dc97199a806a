/*
 * Builds file paths under an external-storage base folder (the external storage root plus
 * Config.PATH) and does common file chores: reading and writing bytes, unzipping, recursive
 * deletion, appending text and copying a bundled asset. The base folder and its seven subfolders
 * are created by init. Save methods do not create missing parents, so init must succeed before
 * they can write there. Several I/O methods print and swallow exceptions, so callers see a failure
 * only as a null result or a file that is missing.
 */
package vos.client.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class Files {

	 /**
	  * Subfolder names, each appended to getBase(); init creates exactly these seven.
	  */
	 private static final String FACESDIR = "/faces";
	 private static final String AUDIODIR = "/audio";
	 private static final String PHOTODIR = "/photo";
	 private static final String APKDIR = "/apk";
	 private static final String APPDIR = "/app";
	 private static final String TEMPDIR = "/tmp";
	 private static final String DYNAMICDIR = "/dynamic";
	
	/**
	 * 根据userID 的md5值,获取该用户对应的头像文件名(完整路径)
	 * 
	 * @param UserIDMd5
	 * @return
	 */
	public static String getFaceFileByMd5(String UserIDMd5) {
		// The MD5 string is used as the file name as is, with no extension. saveFaceFile builds
		// the same form of path from its own argument.
		return Files.getBase() + FACESDIR + "/" + UserIDMd5;
	}

	/**
	 * 获取头像文件夹路径
	 * 
	 * @return
	 */
	public static String getFaceDir() {
		return Files.getBase() + FACESDIR + "/";
	}
	
	/**
	 * 获取圈子动态文件夹路径
	 * 
	 * @return
	 */
	public static String getDynamcDir() {
		return Files.getBase() + DYNAMICDIR + "/";
	}

	/**
	 * 获取文件字节流
	 * 
	 * @param filePath
	 *            文件的绝对路径
	 * @return
	 */
	public static byte[] getFileBytes(String filePath) {
		// Returns null when the file is missing or a read fails; the stack trace is printed and
		// nothing is thrown.
		File file = null;
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		byte[] content = null;

		try {
			file = new File(filePath);
			fis = new FileInputStream(file);
			// The file length only presizes the buffer; the loop below still reads until end of
			// stream.
			bos = new ByteArrayOutputStream((int) file.length());
			int n;
			byte[] b = new byte[1024];

			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			bos.close();
			content = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * 获取一个新的音频文件名
	 * 
	 * @return
	 */
	public static String getNewAudioFileName() {
		// A random UUID keeps names distinct without checking the folder; the path has no
		// extension, and no file is created.
		String filePath = Files.getBase() + AUDIODIR + "/"
				+ UUID.randomUUID();

		return filePath;
	}
	
	/**
	 * 获取本地音频文件名
	 * 
	 * @return
	 */
	public static String getNewAudioFileName(String audioFileName) {
		String filePath = Files.getBase() + AUDIODIR + "/"
				+ audioFileName;

		return filePath;
	}

	/**
	 * 获取本地音频文件名
	 * 
	 * @return
	 */
	public static String getLocalAudioFileName(String filePath) {
		// Keeps only the last name segment of filePath and moves it into the audio folder, so
		// /x/y/a.amr becomes base/audio/a.amr.
		String fileName = Files.getBase() + AUDIODIR + "/"
				+ getFileNameWithoutPath(filePath);
		return fileName;
	}

	/**
	 * 获取一个新的图片文件名
	 * 
	 * @return
	 */
	public static Uri getNewPhotoFileName() {
		String filePath = Files.getBase() + PHOTODIR + "/"
				+ UUID.randomUUID();
		return Uri.fromFile(new File(filePath));
	}

	public static File getNewPhotoFile() {
		String filePath = Files.getBase() + PHOTODIR + "/"
				+ UUID.randomUUID();
		File file = new File(filePath);
		return file;

	}

	/**
	 * 获取一个新的临时文件名
	 * 
	 * @return
	 */
	public static String getNewTempFileName(String fileName) {
		String filePath = Files.getBase() + TEMPDIR + "/"
				+ fileName;
		return filePath;
	}

	public static boolean renameTo(String from, String to) {
		// Returns File.renameTo's boolean, which is false on failure; no exception is raised.
		boolean result = new File(from).renameTo(new File(to));
		return result;
	}

	/**
	 * 获取一个新的临时文件名
	 * 
	 * @return
	 */
	public static String getNewTempFileName() {
		String filePath = Files.getBase() + TEMPDIR + "/"
				+ UUID.randomUUID();
		return filePath;
	}

	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static final boolean hasSdCard() {
		String status = Environment.getExternalStorageState();
		// Only the fully mounted state counts, so a read-only mount returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化文件系统目录，返回是否全部创建成功
	 * 
	 * @return
	 */
	public static final boolean init() {
		boolean bZero = false;
		// The base is made first because isFolderExists creates just one level with mkdir. Each
		// subfolder is then checked or created in order, and the loop stops at the first failure,
		// returning false.
		bZero = isFolderExists(Files.getBase());
		if (bZero) {
			String[] dirs = { FACESDIR, AUDIODIR, PHOTODIR, APKDIR, APPDIR,
					TEMPDIR, DYNAMICDIR };
			for (String dir : dirs) {
				String strPath = Files.getBase() + dir;
				bZero = isFolderExists(strPath);
				if (!bZero)
					break;
			}
		}
		return bZero;
	}

	/**
	 * 取得系统的开发文件夹路径
	 * 
	 * @return
	 */
	public static final String getBase() {
		// Every other path in this class is built from this value, which is read again from
		// Environment on each call.
		return Environment.getExternalStorageDirectory().getPath()
				+ Config.PATH;
	}

	public static String getTempPath() {
		return Files.getBase() + TEMPDIR + "/";
	}

	/**
	 * 取得SD卡路径
	 * 
	 * @return
	 */
	public static final String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param strFolder
	 * @return
	 */
	public static final boolean isFileExists(String strFolder) {
		boolean bZero = false;

		// A null or empty path counts as missing; a directory also returns true, since only
		// exists() is checked.
		if (TextUtils.isEmpty(strFolder)) {
			bZero = false;
		} else {
			File file = new File(strFolder);
			if (file.exists()) {
				bZero = true;
			} else {
				bZero = false;
			}
		}

		return bZero;
	}

	/**
	 * 判断文件夹是否存在
	 * 
	 * @param strFolder
	 * @return
	 */
	public static final boolean isFolderExists(String strFolder) {
		boolean bZero = false;

		if (TextUtils.isEmpty(strFolder)) {
			bZero = false;
		} else {
			// Despite its name, this method creates the folder when it is absent. It uses mkdir,
			// which fails if the parent is missing, and a plain file already at this path also
			// returns true.
			File file = new File(strFolder);
			if (!file.exists()) {
				// 如果文件夹不存在，则创建新的的文件夹
				if (file.mkdir()) {
					bZero = true;
				} else {
					bZero = false;
				}
			} else {
				bZero = true;
			}
		}

		return bZero;
	}

	/**
	 * 把头像内容写入文件
	 * 
	 * @param userID
	 * @param fileContent
	 * @return
	 * @throws Exception
	 */
	public static String saveFaceFile(String userID, byte[] fileContent)
			throws Exception {
		String fileName = Files.getBase() + FACESDIR + "/" + userID;
		// saveFile swallows write errors, so the path is returned even when nothing was written.
		saveFile(fileName, fileContent);
		return fileName;
	}

	/**
	 * 保存文件
	 * 
	 * @param filePath
	 * @param fileContent
	 */
	public static void saveFile(String filePath, byte[] fileContent) {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		File file = null;

		try {
			// Opening truncates an existing file, and a missing parent folder makes the open fail,
			// which is only logged.
			file = new File(filePath);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(fileContent);
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {

			if (bos != null) {
				try {
					// Closing bos first flushes its buffered bytes into fos, so this order must
					// stay; the later fos close then has nothing left to write.
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gets the apk file path.
	 * 
	 * @param vercode
	 *            the vercode
	 * @return the apk file path
	 */
	public static String getApkFilePath(int vercode) {
		// For example, vercode 12 gives base/apk/vos_12.apk; the temp variant below has the same
		// stem and differs only in extension.
		return Files.getBase() + APKDIR + "/"
				+ "vos_" + vercode + ".apk";
	}

	public static String getApkFileTempPath(int vercode) {
		return Files.getBase() + APKDIR + "/"
				+ "vos_" + vercode + ".temp";
	}

	/**
	 * Gets the apk file path.
	 * 
	 * @param apkName
	 *            the apk name
	 * @return the apk file path
	 */
	public static String getApkFilePath(String apkName) {
		return Files.getBase() + APKDIR + "/" + apkName;
	}

	/**
	 * 获取文件的名字
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileNameWithoutPath(String filePath) {
		File file = new File(filePath);
		return file.getName();
	}

	/**
	 * 通过URI获取绝对路径
	 * 
	 * @param uri
	 * @return
	 */
	public static String parseImageUri(Uri uri, Context context) {
		String[] proj = { Media.DATA };
		// Only the DATA column is asked for, and the path comes from the first row; the cursor is
		// closed in finally even if reading throws.
		Cursor actualimagecursor = context.getContentResolver().query(uri, proj,
				null, null, null);
		try {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			return img_path;
		} finally {
			actualimagecursor.close();
		}

	}

	/**
	 * 解压缩一个文件
	 * 
	 * @param zipFile
	 *            压缩文件
	 * @param folderPath
	 *            解压缩的目标目录
	 * @throws ZipException
	 *             压缩格式有误时抛出
	 * @throws IOException
	 *             IO错误时抛出
	 */
	@SuppressWarnings("rawtypes")
	public static void upZipFile(File zipFile, String folderPath)
			throws ZipException, IOException {
		// mkdirs also creates any missing parents of the destination.
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// Closing the ZipFile also closes the entry streams it handed out.
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				InputStream in = zf.getInputStream(entry);

				// ZipFile has already decoded the entry name.
				String desFilePath = folderPath + File.separator + entry.getName();
				File desFile = new File(desFilePath);

				// 跳过解压后位于目标目录之外的条目
				if (!desFile.getCanonicalPath().startsWith(
						desDir.getCanonicalPath() + File.separator)) {
					// Canonical paths resolve .. segments and links. The added separator stops a
					// sibling such as dest2 from passing a prefix test for dest. The skipped
					// entry's stream is closed here.
					in.close();
					continue;
				}

				// A folder entry is made as a folder, not as an empty file.
				if (entry.isDirectory()) {
					desFile.mkdirs();
					in.close();
					continue;
				}

				// An existing file is overwritten by the stream opened below.
				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}
					desFile.createNewFile();
				}
				OutputStream out = new FileOutputStream(desFile);
				try {
					byte buffer[] = new byte[1204];
					int realLength;
					// Each entry's in and out streams are closed even if the copy throws.
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * @Title: deleteFile
	 * @Description: 删除文件
	 * @param fileName
	 * @return: 删除时发生的异常，成功时为null
	 */

	public static Exception deleteFile(String fileName) {
		// Returns null even when delete only returns false; only a thrown exception, such as the
		// one from a null name, is returned.
		try {
			File f = new File(fileName);
			f.delete();
			return null;
		} catch (Exception ex) {
			return ex;
		}
	}

	/**
	 * @Description: 删除缓存文件
	 */
	public static void deleteCacheFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// Directories other than ones named safevalue are emptied recursively but kept
			// themselves. A safevalue directory goes to delete, which removes it only when it is
			// empty, so its contents survive.
			if (file.isDirectory()
					&& !"safevalue".equals(file.getName())) {
				File[] files = file.listFiles();
				// listFiles returns null on an I/O error or when listing is not permitted.
				if (files != null) {
					for (File fil : files) {
						deleteCacheFile(fil.getPath());
					}
				}
			} else {
				file.delete();
			}
		}
	}

	/**
	 * Append to file.
	 * 
	 * @param fileName
	 *            the file name
	 * @param content
	 *            the content
	 * @throws IOException
	 */
	public static void appendToFile(String fileName, String content)
			throws IOException {
		// true opens the file in append mode and creates it if absent; the content is written as
		// given, with no newline added.
		FileWriter fw = new FileWriter(fileName, true);
		PrintWriter out = new PrintWriter(fw);
		out.append(content);
		// Closing out also closes fw, so the second close does nothing more.
		out.close();
		fw.close();
	}

	/**
	 * 文件夹保存路径
	 * 
	 * 
	 * @return
	 */
	public static String getAppPath() {
		return Files.getBase() + APPDIR + "/";
	}

	public static void copyDatabase(Context ctx, String dbPath, String dbName) {
		String fullPath = dbPath + "/" + dbName;
		// The folder is created with its parents when missing. The asset named dbName is then
		// copied over any existing file at dbPath/dbName on every call.
		boolean dbExist = (new File(dbPath)).exists(); // 判断数据库目录是否存在
		if (!dbExist) { // 不存在就创建目录
			File db_file = new File(dbPath);
			if (!db_file.exists())
				db_file.mkdirs();
		}
		// 把dataBase文件从asset中copy至这个位置
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = ctx.getAssets().open(dbName);
			os = new FileOutputStream(fullPath);
			byte buffer[] = new byte[1024];
			int length;
			// The copy stops when read returns zero or end of stream.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
