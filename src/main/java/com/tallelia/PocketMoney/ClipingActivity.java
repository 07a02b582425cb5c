/*
 * Displays an image that the user can move and scale in a ClipImageView. It then writes the
 * clipped area back over the file named by the "filepath" extra and returns RESULT_OK. The image
 * comes from that file or from the "content" byte array extra, and bm holds the loaded bitmap
 * until onDestroy recycles it.
 */
package com.tallelia.PocketMoney;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.view.ClipImageView;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/***
 * 剪切图片
 * 
 */
@EActivity(R.layout.activity_cliping)
public class ClipingActivity extends BaseActivity {

    @ViewById(R.id.src_pic)
    ClipImageView imageView;

    @ViewById
    TextView        tv_head;
    @ViewById
    ImageView    iv_left;
    @ViewById
    Button    iv_right;

    @AfterViews
    void init() {
        tv_head.setText("移动与缩放");

        String filepath = getIntent().getStringExtra("filepath");
        if (filepath != null) {
            bm = CommonUtils.getDrawable(filepath, null);
            if (bm != null) {
                imageView.setImageBitmap(bm);
            }
        }

        // When both extras are supplied, the decoded bytes replace the file image on screen.
        byte[] bis = getIntent().getByteArrayExtra("content");
        if (bis != null) {

            bm = BitmapFactory.decodeByteArray(bis, 0, bis.length);
            if (bm != null) {
                imageView.setImageBitmap(bm);
            }

        }
    }

    @Click
    void iv_left() {
        finish();
    }

    @Click
    void iv_right() {

        // The clipped bitmap is recycled right after it is written out, because nothing else uses
        // it.
        Bitmap bitmap = imageView.clip();
        CommonUtils.OutPutImage(new File(getIntent().getStringExtra("filepath")), bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }

        // Only RESULT_OK is returned, with no data, so the caller reads the saved file itself.
        setResult(RESULT_OK);
        finish();

    }


    private Bitmap bm;
    @Override
    protected void onDestroy() {
        // Frees the loaded bitmap's memory and clears the reference so it is not recycled twice.
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
        super.onDestroy();
    }

}
