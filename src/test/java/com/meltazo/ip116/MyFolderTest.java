package com.meltazo.ip116;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.meltazo.host.Phone;
import com.meltazo.ip116.activity.MainActivity;
import com.meltazo.ip116.activity.PhotoViewActivity;
import com.meltazo.ip116.bean.RecodeFile;
import com.meltazo.ip116.recodePlay.MovieActivity;
import com.meltazo.ip116.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My Folder lists the snapshots and recordings newest first, saves them to the phone, deletes them and shows them. */
public class MyFolderTest extends Ip116TestBase {

	@Test
	public void photosNewestFirstSavedDeletedAndViewed() throws IOException {
		File older = picture(FileUtils.getSnapshotDir(), UID + "(20240102100001).jpg", 320);
		File newer = picture(FileUtils.getSnapshotDir(), UID + "(20240102100005).jpg", 640);
		MainActivity main = open();
		menu(main, R.id.in_myfolder);
		GridView grid = main.findViewById(R.id.myGridView);
		until(() -> grid.getChildCount() == 2);
		assertArrayEquals(new File[] {newer, older}, files(grid));

		Activity viewer = click(grid.getChildAt(0).findViewById(R.id.bitmap));
		assertTrue(viewer instanceof PhotoViewActivity);
		ViewPager pages = viewer.findViewById(R.id.vp_file_pic_file_play);
		assertEquals(640, shown(pages).getWidth());
		pages.setCurrentItem(1);
		until(() -> shown(pages).getWidth() == 320);
		Phone.back();

		click(main, R.id.btn_folder_choose);
		click(grid.getChildAt(0).findViewById(R.id.bitmap));
		click(grid.getChildAt(1).findViewById(R.id.bitmap));
		click(main, R.id.btn_save_local);
		awaitToast(R.string.save_local);
		assertArrayEquals(new String[] {"IP116_(20240102100001).jpg", "IP116_(20240102100005).jpg"}, sorted(FileUtils.getLocalFile().list()));

		click(main, R.id.btn_folder_choose);
		click(grid.getChildAt(1).findViewById(R.id.bitmap));
		click(main, R.id.btn_delete);
		clickInDialog(R.id.btn_left_button);
		assertTrue(newer.exists() && !older.exists());
		until(() -> grid.getChildCount() == 1);

		// the viewer deletes the photo it shows, and the folder no longer shows it
		viewer = click(grid.getChildAt(0).findViewById(R.id.bitmap));
		Phone.tap(viewer.findViewById(R.id.delete_text));
		Phone.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		Phone.back();
		assertFalse(newer.exists());
		until(() -> grid.getChildCount() == 0);
	}

	@Test
	public void videosNewestFirstPlayedAndSaved() throws IOException {
		File older = video(UID + "(20240101100000)");
		File newer = video(UID + "(20240103100000)");
		MainActivity main = open();
		menu(main, R.id.in_myfolder);
		click(main, R.id.btn_myvideo);
		GridView grid = main.findViewById(R.id.myGridView);
		until(() -> grid.getChildCount() == 2);
		assertArrayEquals(new File[] {newer, older}, files(grid));

		Activity player = click(grid.getChildAt(0).findViewById(R.id.bitmap));
		assertTrue(player instanceof MovieActivity);
		android.widget.VideoView movie = player.findViewById(R.id.movie_video);
		assertEquals(newer.getPath(), shadowOf(movie).getVideoPath());
		assertTrue(movie.isPlaying());
		Phone.back();

		click(main, R.id.btn_folder_choose);
		click(grid.getChildAt(1).findViewById(R.id.bitmap));
		click(main, R.id.btn_save_local);
		awaitToast(R.string.save_local);
		assertEquals(older.length(), new File(FileUtils.getLocalFile(), "IP116_(20240101100000).mp4").length());
	}

	@Test
	public void aSaveKeepsItsSelectionWhileTheUserMovesOn() throws IOException {
		picture(FileUtils.getSnapshotDir(), UID + "(20240102100001).jpg", 320);
		video(UID + "(20240101100000)");
		MainActivity main = open();
		menu(main, R.id.in_myfolder);
		GridView grid = main.findViewById(R.id.myGridView);
		until(() -> grid.getChildCount() == 1);
		click(main, R.id.btn_folder_choose);
		click(grid.getChildAt(0).findViewById(R.id.bitmap));

		// the save runs only once the user has turned to the videos and left My Folder
		List<Runnable> save = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(save::add);
		click(main, R.id.btn_save_local);
		ShadowPausedAsyncTask.overrideExecutor(null);
		click(main, R.id.btn_myvideo);
		until(() -> grid.getChildCount() == 1);
		menu(main, R.id.in_more);
		save.forEach(Runnable::run);
		awaitToast(R.string.save_local);
		assertArrayEquals(new String[] {"IP116_(20240102100001).jpg"}, FileUtils.getLocalFile().list());
	}

	private static File[] files(GridView grid) {
		File[] files = new File[grid.getCount()];
		for (int i = 0; i < files.length; i++) {
			files[i] = ((RecodeFile) grid.getItemAtPosition(i)).getFile();
		}
		return files;
	}

	private static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	private static Bitmap shown(ViewPager pages) {
		return ((BitmapDrawable) ((ImageView) pages.getChildAt(pages.getCurrentItem())).getDrawable()).getBitmap();
	}

	// a recording as the app makes it: the mp4 and its thumbnail beside it
	private static File video(String name) throws IOException {
		picture(FileUtils.getRecodeDir(), name + ".jpg", 320);
		File mp4 = new File(FileUtils.getRecodeDir(), name + ".mp4");
		FileOutputStream out = new FileOutputStream(mp4);
		out.write(name.getBytes());
		out.close();
		return mp4;
	}

	private static File picture(File dir, String name, int width) throws IOException {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
