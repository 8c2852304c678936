/*
 * Shows a list of album records as full-screen swipeable pages, with a page counter and back,
 * share and delete controls. The launching Intent supplies a start index and a Serializable
 * ArrayList of AlbumRecord. The adapter renders the pages and reports taps back through onClick,
 * which toggles the title and action bars. The field pagerPosition, kept in step by the
 * page-change listener, tells the share and delete handlers which record's file path to use. After
 * a delete the activity finishes and then notifies the static IPictureChangeListener, which must
 * be set before launch to receive the notice.
 */
package com.selnevik.custom.gridimage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltazo.ip116.BaseActivity;
import com.meltazo.ip116plus.R;
import com.selnevik.ip116s.activity.IPictureChangeListener;
import com.selnevik.ip116s.bean.AlbumRecord;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements FilePicFilePlayAdapter.ClickCallback {

    private static final Log LOG = Log.getLog();

    //指示器

    private TextView indicator;

    private ImageButton back;

    //适配器
    private FilePicFilePlayAdapter mAdapter;

    private HackyViewPager mPager;

    /**
     * Intent extra keys. The value under EXTRA_IMAGE_URLS is read back as a Serializable ArrayList
     * of AlbumRecord, and the index defaults to 0 when absent.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * Index of the shown record in dataList. Both the share and delete handlers index dataList
     * with it, so it must stay within 0 to size-1.
     */
    private int pagerPosition;

    public static String SHARE_TYPE_IMG = "image/*";
    public static String SHARE_TYPE_VODE = "video/*";

    private ArrayList<AlbumRecord> dataList = new ArrayList<AlbumRecord>();

    //hide
    private RelativeLayout imge_title_rlt;
    private RelativeLayout shareanddel;

    private int mListSize;

    /**
     * Starts false, so the first tap on a page hides the bars and the second tap shows them again.
     */
    private boolean isCheck = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selnevik_item_imagedetail_pager);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        dataList = (ArrayList<AlbumRecord>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);

        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new FilePicFilePlayAdapter(this, dataList);
        mAdapter.setClickCallback(this);
        mPager.setAdapter(mAdapter);
        // Jumps without animation to the requested index; for example, index 2 of 5 shows the
        // third page.
        mPager.setCurrentItem(pagerPosition,false);
        mPager.setOffscreenPageLimit(0);
        indicator = (TextView) findViewById(R.id.indicator);

        back = (ImageButton) findViewById(R.id.back);

        imge_title_rlt = (RelativeLayout) findViewById(R.id.imge_title_rlt);

        // The indicator is 1-based: pagerPosition 2 with 5 records is formatted with the arguments
        // 3 and 5.
        CharSequence text = getString(R.string.selnevik_viewpager_indicator, pagerPosition + 1, mAdapter.getCount());
        indicator.setText(text);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                CharSequence text = getString(R.string.selnevik_viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                // Keeps the position used by the share and delete buttons in step with swipes.
                pagerPosition = arg0;
            }

        });
        // After recreation the saved page wins over the index from the Intent. This second
        // setCurrentItem runs after the listener is attached, so a changed page also refreshes the
        // indicator through onPageSelected.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView share_btn = (ImageView) findViewById(R.id.playshare_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mUrl = dataList.get(pagerPosition).getFilePath();
                // No chooser is opened for a record with a null or empty path. The MIME type
                // passed is always the image pattern, whatever the record holds.
                if (mUrl == null || mUrl.length() == 0) {
                    return;
                }
                shareSingleImage(mUrl, SHARE_TYPE_IMG);
            }
        });
        shareanddel = (RelativeLayout) findViewById(R.id.shareanddel);
        ImageView delBtn = (ImageView) findViewById(R.id.del_btn);

        delBtn.setColorFilter(getResources().getColor((R.color.textcolot)));

        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delVideo();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pager's own current item, which onCreate restores into pagerPosition.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private int current_position;

    @Override
    public void onClick(int position) {
        // current_position only records the tapped page; the bars' visibility depends solely on
        // isCheck.
        current_position = position;
        if (isCheck) { // 显示标题栏和操作栏
            imge_title_rlt.setVisibility(View.VISIBLE);
            shareanddel.setVisibility(View.VISIBLE);
        } else { // 隐藏标题栏和操作栏
            imge_title_rlt.setVisibility(View.GONE);
            shareanddel.setVisibility(View.GONE);
        }
        isCheck = !isCheck;
    }

    private void delVideo() {
        final Dialog build = new Dialog(this, R.style.dialog);
        // The dialog is shown before its window is sized and given content. setLayout(-1, -2)
        // makes it full width and as tall as its content.
        build.show();
        Window noticeRemindWindow = build.getWindow();
        noticeRemindWindow.setLayout(-1, -2);
        noticeRemindWindow.setContentView(R.layout.pt180_dialog_custom);
        RelativeLayout dialogRL = (RelativeLayout) build.findViewById(R.id.dialog_background);
        TextView title_tv = (TextView) build.findViewById(R.id.remind_text);
        TextView content_tv = (TextView) build.findViewById(R.id.content_text);
        content_tv.setText(R.string.ip116_archive_album_delete1);
        title_tv.setText(R.string.ip116_archive_album_delete3);
        dialogRL.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
        Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel);
        Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                build.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                String mUrl = dataList.get(pagerPosition).getFilePath();
                // Paths of three characters or fewer are not deleted, but the dialog still closes,
                // the activity finishes and the listener is still notified.
                if (mUrl != null && mUrl.length() > 3) {
                    File file = new File(mUrl);
                    deleteFile(file);
                }
                build.dismiss();
                finish();
                if (iPictureChangeListener != null) {
                    iPictureChangeListener.onPictureChange();
                }
            }
        });
    }

    /**
     * Does nothing for a path that does not exist. A path that exists but is not a regular file
     * reaches only the second delete call, which for a directory succeeds only when the directory
     * is empty. The results of delete are not checked.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
            file.delete();
        }
    }

    public void shareSingleImage(String imagePath, String TYPE) {
        // Builds a file-scheme Uri from the path and sends it as EXTRA_STREAM through a system
        // chooser with an empty title.
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType(TYPE);
        startActivity(Intent.createChooser(shareIntent, ""));
    }

    /**
     * Static, so every instance shares one listener, which stays set after they close until it is
     * replaced. It may be null, which the delete handler checks.
     */
    private static IPictureChangeListener iPictureChangeListener;

    public static void setOnPictureChangeListener(IPictureChangeListener listener) {
        iPictureChangeListener = listener;
    }
}
