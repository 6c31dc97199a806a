/*
 * Lets the user either pick a gallery image or take a photo, then returns the outcome to its
 * caller as an activity result and finishes. A gallery pick forwards the picker's result code and
 * Intent unchanged. A camera shot is written to a path chosen before the camera starts; that path
 * is kept in the static filePath and in the saved state, and the result carries that file's Uri.
 * Cancelling returns RESULT_CANCELED with no data.
 */
package vos.client.petroleum;

import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Date;

import vos.client.utils.SR;

public class ActivityQchlSelectPhoto extends ActivityGroup {
    /**
     * Request codes that onActivityResult uses to tell the gallery picker from the camera.
     */
    public static final int CODE_SELECT_PHOTO = 80001;    //相册选择
    public static final int CODE_SHOOT = 80002;    //拍照
    public static final String localTempImgDir = "petroleum_bj";    //临时文件目录
    public static final String localTempImgFileName = "petroleum_bj"; //相机拍摄的临时文件名称

    /**
     * Path the camera is told to write to. It is set by startImageCapture and read back in
     * onActivityResult, so it must survive between the two calls.
     */
    private static String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The camera may outlive this process: the photo's path comes back with the saved state.
            if (savedInstanceState != null) {
                filePath = savedInstanceState.getString("filePath");
            }
            this.setContentView(R.layout.activity_chat_photo_select);

            // 使窗体宽度占满屏幕
            WindowManager manager = getWindowManager();
            Display d = manager.getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // Widens the window to the display width so the choice panel spans the screen.
            p.width = d.getWidth();
            getWindow().setAttributes(p);

            SR.setViewTextContent(this, R.id.cancel, getString(R.string.app_cancel));
            SR.setViewTextContent(this, R.id.btn_shoot, getString(R.string.app_shoot));
            SR.setViewTextContent(this, R.id.btn_select_photo, getString(R.string.app_photo_select));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void btnExitClick(View v) {
        this.setResult(RESULT_CANCELED, null);
        this.finish();
    }

    /**
     * 选择相册图片
     *
     * @param v
     */
    public void btnSelectPhotoClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//获取相册图片
            this.startActivityForResult(intent, CODE_SELECT_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 拍照
     *
     * @param v
     */
    public void btnShootClick(View v) {
        try {
            startImageCapture();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // 调用系统 照相机来 拍照
    private void startImageCapture() {
        filePath = getPhotoPath();
        File f = new File(filePath);
        Uri u = Uri.fromFile(f);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the image to this file, which is why the shot's
        // result is rebuilt from filePath rather than taken from the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
        startActivityForResult(intent, CODE_SHOOT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    /**
     * 返回图片保存路径
     */
    public static String getPhotoPath() {
        // Builds <external storage>/petroleum_bj/petroleum_bj_<millis>.png and creates the folder
        // if needed. At 12345 ms the name is petroleum_bj_12345.png, so each call gives a new
        // file.
        String folderPath = Environment.getExternalStorageDirectory() + "/" + localTempImgDir; // 保存路径 (不带文件名)
        File directory = new File(folderPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        long times = new Date().getTime(); // 为当前时间(毫秒数)
        String fileName = localTempImgFileName + "_" + times + ".png"; // 文件名
        return folderPath + "/" + fileName;
    }

    /**
     * 返回图片保存路径
     */
    private static String getPhotoPath(String fileName) {
        String folderPath = Environment.getExternalStorageDirectory() + "/" + localTempImgDir; // 保存路径 (不带文件名)
        File directory = new File(folderPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        return folderPath + "/" + fileName;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.v("wq 1127 selectPhoto requestCode:" + requestCode);
        LogUtils.v("wq 1127 selectPhoto resultCode:" + resultCode);
        LogUtils.v("wq 1127 selectPhoto data:" + data);
        // Results with any other request code are ignored, and the screen stays open.
        if (requestCode == CODE_SELECT_PHOTO) {
            this.setResult(resultCode, data);
            this.finish();
        } else if (requestCode == CODE_SHOOT) {
            LogUtils.v("wq 0902 拍照回来了");


            // On success the caller receives an Intent whose data is the file Uri of filePath. On
            // cancel or failure, the camera's own result code and Intent pass through.
            if (resultCode == RESULT_OK) {
                File file = new File(filePath);
                Uri uri = Uri.fromFile(file);
                LogUtils.v("wq 1127 uri:" + uri);
                Intent intent = new Intent();
                intent.setData(uri);
                setResult(resultCode, intent);
            } else {
                this.setResult(resultCode, data);
            }
            this.finish();
        }
    }

}
