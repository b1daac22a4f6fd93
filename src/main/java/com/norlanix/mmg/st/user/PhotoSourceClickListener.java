/*
 * Lets the user choose where a photo comes from. The camera writes to a fixed temp file and
 * returns with request code 4, the gallery chooser returns with request code 3, and the back
 * button closes SelectPhotoSource with RESULT_OK. The temp path is stored on the activity before
 * the camera starts and stays there after this listener returns.
 */
package com.norlanix.mmg.st.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.utils.AppConstants;

import java.io.File;

final class PhotoSourceClickListener
    implements android.view.View.OnClickListener
{
	final SelectPhotoSource activity;

    PhotoSourceClickListener(SelectPhotoSource selectphotosource)
    {
    	activity = selectphotosource;
    }

    public final void onClick(View v)
    {
        if(R.id.btn_takepicture_selectphotosoure == v.getId())
        {
            // The path is photoDir followed by AppConstants.imagesDir and facephoto_temp.jpg;
            // every capture reuses the same file name.
            activity.tempPhotoPath = activity.photoDir.concat(AppConstants.imagesDir).concat(File.separator).concat("facephoto_temp.jpg");
            // Start the camera and let it write the picture to the temporary file
            try
            {
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                // The output extra gives the camera app a file URI to write the picture to.
                intent.putExtra("output", Uri.fromFile(new File(activity.tempPhotoPath)));
                activity.startActivityForResult(intent, 4);
            }
            catch(ActivityNotFoundException e)
            {
                // Only a missing camera app is caught, and tempPhotoPath has already been set when
                // this happens.
                ToastUtil.show(activity, "\u6253\u5F00\u76F8\u673A\u5931\u8D25!!");
            }
        } else
        if(R.id.btn_openpicture_selectphotosoure == v.getId())
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            activity.startActivityForResult(Intent.createChooser(intent, "\u9009\u62E9\u56FE\u50CF"), 3);
        } else
        if(R.id.btn_back_selectphotosoure == v.getId())
        {
        	activity.setResult(Activity.RESULT_OK);
        	activity.finish();
        }
    }
}
