/*
 * Lets the user take or pick a photo, crops it, and writes the crop as a JPEG to a fixed
 * facephoto.jpg under the storage directory and imagesDir. The activity returns that path as the
 * "photo_path" extra with RESULT_FIRST_USER. Request 4 (camera) and request 3 (gallery) both lead
 * to the cropper, and request 5 carries the crop back to be saved. On failure the activity stays
 * open.
 */
package com.norlanix.mmg.st.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.norlanix.activity.BaseActivity;
import com.norlanix.util.FileUtils;
import com.norlanix.util.ImageUtils;
import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelectPhotoSource extends BaseActivity {

    Button takePictureButton;
    Button openPictureButton;
    Button backButton;
    String photoPath = "";
    /**
     * The file the camera writes to; request 4 reads it, so it must be set before the camera is
     * launched.
     */
    String tempPhotoPath = "";
    String photoDir;

    @Override
    public final void initData() {

    }

    @Override
    public final void initView() {

	this.setContentView(R.layout.activity_selectphotosoure);

	mAllowFullScreen = true;

	takePictureButton = (Button) findViewById(R.id.btn_takepicture_selectphotosoure);
	openPictureButton = (Button) findViewById(R.id.btn_openpicture_selectphotosoure);
	backButton = (Button) findViewById(R.id.btn_back_selectphotosoure);

	backButton.setOnClickListener(new PhotoSourceClickListener(this));
	takePictureButton.setOnClickListener(new PhotoSourceClickListener(this));
	openPictureButton.setOnClickListener(new PhotoSourceClickListener(this));

	// If this is null, request 5 saves nothing and the activity stays open.
	photoDir = FileUtils.getStoragePath(this, null);

    }

    @Override
    public final void onBackAction() {
	setResult(RESULT_OK);
	finish();

    }

    @Override
    public final void onReload() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Handled outside the data check because the camera result is read from tempPhotoPath, not
	// from data.
	if (requestCode == 4 && resultCode == RESULT_OK) {

	    ImageUtils.cropPhoto(Uri.fromFile(new File(tempPhotoPath)), this);
	}

	// Requests 3 and 5 both need the returned Intent.
	if (data != null) {
	    if (3 == requestCode) {
		/* 裁剪 */
		ImageUtils.cropPhoto(data.getData(), this);
	    } else if (5 == requestCode) {
		/* 获取裁剪结果并保存 */
		Bundle bundle = data.getExtras();

		if (bundle != null) {
		    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // Quality 100 keeps the whole crop before it is written as-is.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    if (photoDir != null) {
			try {
			    byte[] buffer = baos.toByteArray();
			    // For example, photoDir "/x/" and imagesDir "img" give "/x/img/".
			    String dir = photoDir.concat(imagesDir).concat(File.separator);
			    File pathdir = new File(dir);
			    // If mkdirs fails, one mkdir is tried after a GC; an existing but unwritable
			    // directory is deleted and created again.
			    if (!pathdir.exists()) {
				if (!pathdir.mkdirs()) {
				    System.gc();
				    pathdir = new File(dir);
				    pathdir.mkdir();
				}
			    } else if (!pathdir.canWrite()) {
				pathdir.delete();
				pathdir = new File(dir);
				pathdir.mkdirs();
			    }
			    File photoFile = new File(dir + "facephoto.jpg");
			    // Removing the old file means each crop replaces facephoto.jpg rather than adding
			    // a new file.
			    if (photoFile.exists() || photoFile.isFile()) {
				photoFile.delete();
			    }
			    try {
				photoFile.createNewFile();
			    } catch (IOException e) {
				e.printStackTrace();
			    }

			    FileOutputStream out = new FileOutputStream(new File(dir + "facephoto.jpg"));
			    out.write(buffer);
			    out.close();

			    String path = dir + "facephoto.jpg";

			    // The same path as dir + "facephoto.jpg".
			    photoPath = photoDir.concat(imagesDir).concat(File.separator).concat("facephoto.jpg");

			    BitmapFactory.Options opt = new BitmapFactory.Options();
			    opt.inJustDecodeBounds = false;
			    opt.inDither = false; // Disable Dithering mode
			    opt.inPurgeable = true; // Tell to gc that whether it needs free memory, the Bitmap can be cleared
			    opt.inInputShareable = true; // Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
			    opt.inTempStorage = new byte[32 * 1024];
			    opt.inSampleSize = 4;

			    Intent intent = this.getIntent();
			    Bundle b = new Bundle();
			    b.putString("photo_path", photoPath);
			    intent.putExtras(b);
			    // The launching intent is reused to carry the path back to the caller.
			    this.setResult(RESULT_FIRST_USER, intent);
			    this.finish();

			} catch (IOException e) {
			    e.printStackTrace();
			    photoPath = "";
			    ToastUtil.show(this, "保存头像出错! ");
			}
		    }

		}
	    }
	}
    }

}
