package com.selnevik.ip116s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.meltazo.host.Phone;
import com.meltazo.ip116plus.R;
import com.selnevik.SystemUtility;
import com.selnevik.custom.fullvideoview.FullVideoView;
import com.selnevik.custom.gridimage.ImagePagerActivity;
import com.selnevik.custom.gridimage.Ip116sAlbumAdapter;
import com.selnevik.ip116s.activity.Ip116sAlbumVideoPlayActivity;
import com.selnevik.ip116s.fragment.IP116sAlbumFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends IP116sTestBase {

	private File clip1, clip2, shot1, shot2;

	/** Two recordings and two snapshots from earlier live views; the album's selection statics start empty. */
	@Before
	public void files() throws IOException {
		clip1 = file(SystemUtility.getIP116sRecordPath(GID, "VID_20240301_101500.png"));
		file(SystemUtility.getIP116sRecordPath(GID, "VID_20240301_101500.mp4"));
		clip2 = file(SystemUtility.getIP116sRecordPath(GID, "VID_20240302_083000.png"));
		file(SystemUtility.getIP116sRecordPath(GID, "VID_20240302_083000.mp4"));
		shot1 = file(SystemUtility.getIP116sSnapshotPath(GID, "IMG_20240301_101600.png"));
		shot2 = file(SystemUtility.getIP116sSnapshotPath(GID, "IMG_20240302_090000.png"));
		ReflectionHelpers.setStaticField(IP116sAlbumFragment.class, "index", 1);
		Ip116sAlbumVideosAdapter.mSelectedImage.clear();
		Ip116sAlbumVideosAdapter.isShowCheck = false;
		Ip116sAlbumAdapter.mSelectedImage.clear();
		Ip116sAlbumAdapter.isShowCheck = false;
	}

	private static File file(String path) throws IOException {
		File f = new File(path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 0, 0, 0, 8, 'f', 'r', 'e', 'e' });
		out.close();
		return f;
	}

	/** The phone's media player having prepared this file. */
	private static MediaPlayer preparedPlayer(String path) {
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(path);
			mp.prepare();
			return mp;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The grid of the album's page: 0 videos, 1 pictures. */
	private static GridView grid(View album, int page) {
		return (GridView) ((ViewGroup) album.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.gridView);
	}

	@Test
	public void videosAreListedSharedAndDeleted() {
		live();
		View album = menu(R.id.ip116_myalbums_Rbtn);
		GridView videos = grid(album, 0);
		until(() -> videos.getCount() == 2);
		assertEquals(main.getString(R.string.ip116_album_videos) + " (2)", text(album, R.id.album_videos_tv));
		click(main, R.id.ip116s_title_right_imgb);
		click(main, R.id.ip116s_title_right_tv);
		click(album, R.id.share_btn);
		Intent share = Phone.others().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		Phone.comeBack();
		click(main, R.id.ip116s_title_right_imgb);
		videos.getChildAt(0).findViewById(R.id.albumpic_item).performClick();
		click(album, R.id.del_btn2);
		click(dialog(), R.id.custom_dialog_ok);
		until(() -> videos.getCount() == 1);
		assertFalse(clip2.exists() || new File(clip2.getPath().replace(".png", ".mp4")).exists());
		assertTrue(clip1.exists());
	}

	@Test
	public void aPictureIsViewedSharedAndDeleted() {
		live();
		View album = menu(R.id.ip116_myalbums_Rbtn);
		click(album, R.id.album_pictures_ly);
		until(() -> text(album, R.id.album_pictures_tv).endsWith("(2)"));
		GridView pictures = grid(album, 1);
		pictures.getChildAt(1).findViewById(R.id.albumpic_item).performClick();
		ImagePagerActivity viewer = until(ImagePagerActivity.class);
		assertEquals("2/2", text(viewer, R.id.indicator));
		click(viewer, R.id.playshare_btn);
		Intent share = Phone.others().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		assertEquals(shot1.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		Phone.comeBack();
		click(viewer, R.id.del_btn);
		click(dialog(), R.id.custom_dialog_ok);
		until(() -> Phone.top() == main && pictures.getCount() == 1);
		assertFalse(shot1.exists());
		assertTrue(shot2.exists());
	}

	@Test
	public void theLocalPlayerPlaysPausesSeeksAndDeletesAVideo() {
		String mp4 = clip1.getPath().replace(".png", ".mp4");
		ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
		ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
		ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
		ShadowMediaMetadataRetriever.addFrame(mp4, 5000000, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
		live();
		View album = menu(R.id.ip116_myalbums_Rbtn);
		GridView videos = grid(album, 0);
		until(() -> videos.getCount() == 2);
		videos.getChildAt(1).findViewById(R.id.albumpic_item).performClick();
		Ip116sAlbumVideoPlayActivity player = until(Ip116sAlbumVideoPlayActivity.class);
		ShadowVideoView video = shadowOf((FullVideoView) player.findViewById(R.id.video_VideoView));
		assertEquals(mp4, video.getVideoPath());
		video.setDuration(10000);
		video.getOnPreparedListener().onPrepared(preparedPlayer(mp4));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("00:10", text(player, R.id.video_txt_max_time));
		click(player, R.id.video_start);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		click(player, R.id.video_start);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		SeekBar seek = (SeekBar) player.findViewById(R.id.seekbar);
		float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 0.6f;
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		run(1);
		assertEquals("00:06", text(player, R.id.video_txt_current_time));
		click(player, R.id.del_btn);
		click(dialog(), R.id.custom_dialog_ok);
		until(() -> Phone.top() == main && videos.getCount() == 1);
		assertFalse(clip1.exists() || new File(mp4).exists());
	}
}
