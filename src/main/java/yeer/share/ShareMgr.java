/*
 * Turns image data into a Bitmap, writes it to a file and opens the system share chooser on it; it
 * also saves bitmaps to external storage and adds files to the gallery. Image data arrives either
 * as base64-encoded image bytes or as comma-separated base-36 pixel colours. Both share paths run
 * decode, pick a compression format, saveTempBitmap, showSystemShare, then recycle. Every method
 * that touches files, assets or intents uses the Activity and provider authority stored by init,
 * so init has to be called first.
 */
package yeer.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
* 分享管理,分享图片等到其他平台
* 请在主activity onCreate中调用init方法 然后再调用需要的方法
* 可以调用 showSystemShareImageBase64 直接将图片字符串分享到系统
* */
public class ShareMgr {
    /**
     * Shared instance; all callers see the one context and providerName.
     */
    public static ShareMgr ins = new ShareMgr();
    public Activity context;
    //内容提供者名字
    public String providerName;
    /**
     * Set by init and read only by showSystemShare, which returns false while it is unset.
     */
    private  boolean _isinit=false;

    /*
   * 主 activity 在 onCreate中调用
   * */
    public void init(Activity c,String providerName) {
        context = c;
        this.providerName=providerName;
        _isinit=true;
    }

    /**
     * Shares as JPEG and leaves the chooser open to any target, since packageName and className
     * are null.
     */
    public void showSystemShareImageBase64(String imgBase64, String content, String title, String dialogTitle) {
        showSystemShareImageBase64(imgBase64, content, title, dialogTitle, "jpg", null, null);
    }

    /*
    分享base64图片字符串到外部系统分享
     picEcode 保存图片的编码 jpg png webp
     packageName 系统指定分享的包名
     className 系统指定分享的类名 需与packageName一起指定
     * */
    public void showSystemShareImageBase64(String imgBase64, String content, String title, String dialogTitle, String picEcode, String packageName, String className) {
        // Input must be the base64 text of an encoded image file (JPEG, PNG and so on), not raw
        // pixels; BitmapFactory does the image decoding.
        byte[] input = Base64.decode(imgBase64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(input,0, input.length);
        Bitmap.CompressFormat fomat= Bitmap.CompressFormat.JPEG;
        // Null, empty or unknown codes keep the JPEG default, so "gif" saves as JPEG.
        if(!TextUtils.isEmpty(picEcode)){
            if(picEcode.equals("jpg")){
                fomat=Bitmap.CompressFormat.JPEG;
            }else if(picEcode.equals("png")){
                fomat=Bitmap.CompressFormat.PNG;
            }else if(picEcode.equals("webp")){
                fomat=Bitmap.CompressFormat.WEBP;
            }
        }
        // The name is fixed, so each share overwrites the same file, and it keeps the .jpg suffix
        // even when PNG or WEBP is chosen.
        Uri data = saveTempBitmap(bitmap, "share_temp_img.jpg",fomat);
        if (data == null) {
            Toast.makeText(context, "分享失败 [1000]", Toast.LENGTH_LONG).show();
        } else {
            showSystemShare(data, content, title, dialogTitle, packageName, className);
        }
        // Recycling here is possible because the pixels have already been written to the file the
        // chooser reads.
        bitmap.recycle();
    }

    /*
    字符串形式的bitmap 转换为各个点的colors 字符串形式以 逗号分割
    * */
    public  int[] bitmapStringToColors(String imgBase64){
        // Each token is one pixel as an ARGB int in base 36, so "-1" parses to -1, that is
        // 0xFFFFFFFF, opaque white. An empty token, such as one left by a trailing comma, throws
        // NumberFormatException.
        String[] colorlist = imgBase64.split(",");
        int[] colors = new int[colorlist.length];
        for (int i = 0; i < colorlist.length; i++) {
            colors[i] = Integer.valueOf(colorlist[i], 36);
        }
        return colors;
    }


    /*
   分享颜色字符串形式的图片到外部系统分享
    imgBase64 以逗号分割的36进制颜色值
    picEcode 保存图片的编码 jpg png webp
    packageName 系统指定分享的包名
    className 系统指定分享的类名 需与packageName一起指定
    * */
    public void showSystemShareImageBitmap(String imgBase64,int width,int height, String picEcode, String content, String title, String dialogTitle, String packageName, String className) {
        //转为彩色
        int[] colors=bitmapStringToColors(imgBase64);
        //联合平铺成bitmap
        Bitmap bitmap =Bitmap.createBitmap(colors,width, height,Bitmap.Config.ARGB_8888);
        // Bitmap.createBitmap above throws IllegalArgumentException when there are fewer colours
        // than width times height.
        Bitmap.CompressFormat fomat= Bitmap.CompressFormat.JPEG;
        if(!TextUtils.isEmpty(picEcode)){
            if(picEcode.equals("jpg")){
                fomat=Bitmap.CompressFormat.JPEG;
            }else if(picEcode.equals("png")){
                fomat=Bitmap.CompressFormat.PNG;
            }else if(picEcode.equals("webp")){
                fomat=Bitmap.CompressFormat.WEBP;
            }
        }
        // Uses the same temp file name as the base64 path, so the two overwrite each other.
        Uri data = saveTempBitmap(bitmap, "share_temp_img.jpg",fomat);
        if (data == null) {
            Toast.makeText(context, "分享失败 [1000]", Toast.LENGTH_LONG).show();
        } else {
            showSystemShare(data, content, title, dialogTitle, packageName, className);
        }
        bitmap.recycle();
    }

    /**
     * True only for a non-null, non-empty string.
     */
    public static boolean stringCheck(String str){
        return str!=null&&!TextUtils.isEmpty(str);
    }

    //data 为null时只分享文本
    //dialogTitle对话框title
    //packageName 系统指定分享的包名
    //className 系统指定分享的类名 需与packageName一起指定
    public boolean showSystemShare(Uri data, String content, String title, String dialogTitle, String packageName, String className) {
        // Without init there is no Activity to start the chooser from.
        if(!_isinit)
            return false;
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        if(data!=null){
            share_intent.setType("image/*");
            // On 7.0 and later the Uri is a FileProvider content Uri, and the receiving app can
            // open it only with these grants.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){//授予接收方读写该uri的权限
                share_intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            //添加图片
            share_intent.putExtra(Intent.EXTRA_STREAM, data);
        }else{
            // A null Uri makes this a text-only share.
            share_intent.setType("text/plain");
        }

        //指定分享目标
        if (stringCheck(packageName) && stringCheck(className)) {
            share_intent.setComponent(new ComponentName(packageName, className));
        } else if (stringCheck(packageName)) {
            share_intent.setPackage(packageName);
        }
        //添加文本信息
        if (!TextUtils.isEmpty(content)) {
            // The same text goes under several keys because different receiving apps read
            // different extras.
            share_intent.putExtra("sms_body", content);
            share_intent.putExtra("Kdescription", content);
            share_intent.putExtra(Intent.EXTRA_SUBJECT, content);
            share_intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        if(!TextUtils.isEmpty(title)){
            share_intent.putExtra(Intent.EXTRA_TITLE,title);
        }
        //自定义选择框的标题
        share_intent = Intent.createChooser(share_intent, TextUtils.isEmpty(dialogTitle) ? "分享到" : dialogTitle);
        context.startActivity(share_intent);
        return true;
    }

    public interface CheckPermisionCallBack {
        void callback(boolean success);
    }

    /*
    * 保存bitmap到临时文件夹
    * */
    public  Uri saveTempBitmap(Bitmap bm, String picName,Bitmap.CompressFormat pic_format) {
        try {
            // Writes into the app's private files dir, which other apps can't read directly. This
            // is why 7.0 and later need the provider Uri.
            String dir = context.getFilesDir().getAbsolutePath() + "/share_file/" + picName;
            File f = new File(dir);
            // An existing file is not deleted; FileOutputStream truncates and overwrites it.
            if (!f.exists()) {
                f.getParentFile().mkdirs();
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                // Quality 90 matters for JPEG and WEBP; PNG is lossless and ignores it.
                bm.compress(pic_format, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//7.0以下直接使用文件uri
                return Uri.fromFile(f);
            } else {
                // getUriForFile throws IllegalArgumentException if providerName's provider does
                // not cover this path, and that exception is not caught here.
                return ShareFileProvider.getUriForFile(context, providerName, f);
            }
        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, which callers show as the "[1000]" toast.
        return null;
    }

    /**
     * fileName is a path relative to the assets root; an open failure is logged and null is
     * returned.
     */
    public  Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            // Returns null when the asset is missing or cannot be decoded.
            try {
                image = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /*
   * 保存图片到GALLERY
   * file 要保存的图片file
   * newName 图片名称
   * desc 图片详情
   * */
    public boolean saveImageFileToGallery(File file, String newName, String desc) {
        try {
            // insertImage copies the file into MediaStore's images; its returned Uri is discarded,
            // and only FileNotFoundException counts as failure.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), newName, desc);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // 最后通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{file.getAbsolutePath()},
                    null,
                    null);
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        return true;
    }
    /*
    * 保存字符串为文件
    * */
    public File saveBitmapStringToFile(String imgBase64,int width,int height  ,String dirName/*文件夹*/, String fileName/*保存文件名*/, String picEncode /*编码类型*/) {
        //转为彩色
        int[] colors=bitmapStringToColors(imgBase64);
        //联合平铺成bitmap
        Bitmap bitmap =Bitmap.createBitmap(colors,width, height,Bitmap.Config.ARGB_8888);
        // Same pixel format as showSystemShareImageBitmap, but written to external storage under
        // the caller's name instead of the temp file.
        return  saveBitmapToFile(bitmap,dirName,fileName,picEncode);
    }
    /*
    * 保存bitmap为文件
    * */
    public File saveBitmapToFile(Bitmap bitmap,String dirName  ,String fileName /*文件名*/,String picEncode) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), dirName);
        // mkdirs' result is unchecked; if the directory can't be made, opening the stream fails
        // and the catch below returns null.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        //fileName 包含文件后缀
        File file = new File(appDir, fileName);
        //默认保存为PNG，picEncode为jpg时保存为JPEG
        Bitmap.CompressFormat compressFormat= Bitmap.CompressFormat.PNG;
        // Only "jpg" selects JPEG; "png", "webp" or any other value saves as PNG.
        if(picEncode.equals("jpg")){
            compressFormat= Bitmap.CompressFormat.JPEG;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(compressFormat, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while writing returns null.
            return null;
        }
        return file;
    }
}
