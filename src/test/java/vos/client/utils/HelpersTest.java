package vos.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vos.client.DB.Db;
import vos.client.MediaProvider;
import vos.client.petroleum.R;

/** The database, file, image and Base64 helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private static final String COUNT = "select count(*) from general";

	private static ContentValues row(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		return values;
	}

	private static String read(String path) {
		return new String(Files.getFileBytes(path), StandardCharsets.UTF_8);
	}

	private static File png(int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(Files.getTempPath(), width + "x" + height + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Each test is a new process: the database the last one opened is closed. */
	@After
	public void closeDatabase() {
		Db.close();
	}

	@Test
	public void databaseWritesAndReads() {
		SQLiteDatabase opened = Db.getInstance().getSqLiteDatabase();
		assertNull(Db.execWrite("insert into general(name,value) values(?,?)", "a", "1"));
		assertTrue(Db.insert(row("b", "2"), "general") > 0);
		assertTrue(Db.insert("general", null, row("c", "3")) > 0);
		assertEquals(1, Db.update("general", row("b", "20"), "name=?", "b"));
		assertEquals(3, Db.getCount(COUNT));
		assertEquals("20", Db.getString("select value from general where name=?", "b"));
		List<String> names = new ArrayList<>();
		assertNull(Db.execReader("select name from general order by id", cursor -> {
			while (cursor.moveToNext()) {
				names.add(cursor.getString(0));
			}
		}));
		assertEquals(Arrays.asList("a", "b", "c"), names);
		Cursor cursor = Db.query("general", new String[] { "value" }, "name=?", new String[] { "c" }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("3", cursor.getString(0));
		cursor.close();
		assertNotNull(Db.execWrite("insert into missing values(1)"));
		Db.close();
		assertFalse(opened.isOpen());
	}

	@Test
	public void aBatchIsOneTransaction() {
		assertNull(Db.batchWrite("insert into general(name) values('x')", "insert into general(name) values('y')"));
		assertEquals(2, Db.getCount(COUNT));
		assertNotNull(Db.batchWrite(Arrays.asList("insert into general(name) values('z')", "insert into missing values(1)")));
		assertNotNull(Db.batchWrite("insert into general(name) values('z')", "insert into missing values(1)"));
		assertNotNull(Db.batchWrite("insert into general(id,name) values(?,?)", Arrays.asList(new Object[] { 50, "p" }, new Object[] { 50, "q" })));
		assertEquals(2, Db.getCount(COUNT));
		assertNull(Db.batchWrite("insert into general(name,value) values(?,?)", Arrays.asList(new Object[] { "p", "1" }, new Object[] { "q", "2" })));
		assertNull(Db.batchInsert("general", new ArrayList<>(Arrays.asList(row("r", "3"), row("s", "4")))));
		assertEquals(6, Db.getCount(COUNT));
		assertNull(Db.batchUpdate("general", new ArrayList<>(Arrays.asList(row("p", "5"), row("p", "6"))), "name=?", new String[] { "p" }));
		assertEquals("6", Db.getString("select value from general where name='p'"));

		Db db = Db.getInstance();
		db.beginTransaction();
		assertNull(Db.execWrite("delete from general"));
		db.endTransaction();
		assertEquals(6, Db.getCount(COUNT));
		db = Db.getInstance();
		db.beginTransaction();
		db.getSqLiteDatabase().execSQL("delete from general");
		db.setTransactionSuccessful();
		db.endTransaction();
		assertEquals(0, Db.getCount(COUNT));
	}

	@Test
	public void filesUnderPetroleum() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(Files.hasSdCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Files.hasSdCard());
		assertTrue(Files.init());
		for (String folder : new String[] { Files.getFaceDir(), Files.getDynamcDir(), Files.getTempPath(), Files.getAppPath() }) {
			assertTrue(folder, new File(folder).isDirectory());
		}
		String path = Files.getNewTempFileName("note.txt");
		Files.saveFile(path, "加油".getBytes(StandardCharsets.UTF_8));
		Files.appendToFile(path, " 站");
		assertEquals("加油 站", read(path));
		String face = Files.saveFaceFile("u1", new byte[] { 1, 2 });
		assertEquals(Files.getFaceFileByMd5("u1"), face);
		assertArrayEquals(new byte[] { 1, 2 }, Files.getFileBytes(face));
		String moved = Files.getNewTempFileName();
		assertTrue(Files.renameTo(path, moved));
		assertNull(Files.deleteFile(moved));
		assertFalse(new File(moved).exists());
		assertNull(Files.getFileBytes(moved));

		String copy = Files.getAppPath() + "db";
		Files.copyDatabase(RuntimeEnvironment.getApplication(), copy, "test.java");
		assertTrue(read(copy + "/test.java").contains("web_go_back_callback"));
		MediaProvider media = MediaProvider.install();
		assertEquals("/sdcard/DCIM/1.jpg", Files.parseImageUri(media.add("/sdcard/DCIM/1.jpg"), RuntimeEnvironment.getApplication()));
	}

	@Test
	public void unzipSkipsEntriesThatLeaveTheTarget() throws Exception {
		Files.init();
		File zip = new File(Files.getTempPath(), "app.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "www/", "www/js/", "www/js/app.js", "www/图片/说明.txt", "../escaped.js" }) {
				out.putNextEntry(new ZipEntry(name));
				if (!name.endsWith("/")) {
					out.write(name.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		Files.upZipFile(zip, Files.getAppPath() + "应用");
		assertEquals("www/js/app.js", read(Files.getAppPath() + "应用/www/js/app.js"));
		assertEquals("www/图片/说明.txt", read(Files.getAppPath() + "应用/www/图片/说明.txt"));
		assertFalse(new File(Files.getAppPath() + "escaped.js").exists());
	}

	@Test
	public void cacheDeletionEmptiesFoldersAndSparesSafevalue() throws Exception {
		Files.init();
		File cache = new File(Files.getAppPath(), "cache");
		new File(cache, "sub").mkdirs();
		new File(cache, "safevalue").mkdirs();
		Files.saveFile(cache + "/sub/a.tmp", new byte[] { 1 });
		Files.saveFile(cache + "/safevalue/key", new byte[] { 2 });
		Files.deleteCacheFile(cache.getPath());
		assertTrue(new File(cache, "sub").isDirectory());
		assertFalse(new File(cache, "sub/a.tmp").exists());
		assertTrue(new File(cache, "safevalue/key").exists());
	}

	@Test
	public void imagesAreScaledSavedAndFramed() throws Exception {
		Files.init();
		File big = png(200, 100, Color.RED);
		BitmapUtil.Size size = BitmapUtil.getBitMapSize(big);
		assertEquals(200, size.getWidth());
		assertEquals(100, size.getHeight());
		assertEquals(50, BitmapUtil.createBitmap(big, 50, 50).getWidth());
		String saved = BitmapUtil.saveBitmap(big.getPath(), 100, 100);
		assertNotEquals(big.getPath(), saved);
		assertTrue(saved.startsWith(Files.getTempPath()));
		assertEquals(100, BitmapUtil.getBitMapSize(new File(saved)).getWidth());
		assertEquals(big.getPath(), BitmapUtil.saveBitmap(big.getPath(), 200, 100));

		Bitmap framed = BitmapUtil.addBigFrame(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888), R.drawable.icon);
		assertEquals(32, framed.getWidth());
		assertEquals(0xff1e6fc8, framed.getPixel(24, 24));
	}

	@Test
	public void base64RoundTrips() {
		byte[] data = "中国石油 demo123 ".repeat(5).getBytes(StandardCharsets.UTF_8);
		String text = CryptoUtil.encryptBASE64(data);
		assertEquals(Base64.getEncoder().encodeToString(data), text.replace("\n", ""));
		assertArrayEquals(data, CryptoUtil.decryptBASE64(text));
		assertNull(CryptoUtil.decryptBASE64("not*base64"));
	}
}
