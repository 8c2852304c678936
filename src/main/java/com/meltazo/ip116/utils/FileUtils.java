/*
 * Stores and reads app media on the device. getSaveDir and getLocalFile pick a root, external
 * storage when mounted and otherwise the app's files folder, and create the folder. The save
 * methods write bitmaps there as full-quality JPEGs. Snapshots and recordings are named
 * "<id>(yyyyMMddHHmmss)", and savePhotoToLocal and saveRecodeToLocal rely on that stamp when they
 * copy items into DCIM. Decoding goes through a bounds-only pass and computeSampleSize to keep
 * bitmaps within a pixel budget. The camera list is persisted in SharedPreferences as Base64 text
 * of a Java-serialized List.
 */
package com.meltazo.ip116.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.bean.Camera;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Top folder under the storage root for every getSaveDir path.
     */
    public static final String Account = "IP116_Vendor";
    /**
     * Prefix for QR image names written to DCIM.
     */
    private static final String IPSIX = "IP116_";
    /**
     * Key inside the preferences file named by IPSIX_DEVICE_LIST_PREFER under which the serialized
     * camera list is stored.
     */
    private static final String IPSIX_DEVICE_LIST = "IP_Device_list";
    private static final String IPSIX_DEVICE_LIST_PREFER = "IP_Device_list_prefer";

    /**
     * Subfolder names under the Account folder, e.g. ThumbDir resolves to
     * <root>/IP116_Vendor/ThumbDir.
     */
    private static final String ThumbDir = "ThumbDir";
    private static final String RecodeDir = "Recode";
    private static final String SnapshotDir = "Snap";
    private static final String CacheDir = ".Cache";


    public static File getSnapshotDir() {
        return getSaveDir(SnapshotDir);
    }

    /**
     * mkdirs also creates missing parents. Its result is ignored, so the returned File names the
     * folder whether or not it was created; the thumbnail methods check exists() themselves.
     */
    public static File getSaveDir(String filePath) {

        String saveDir;
        // Mounted external storage wins; otherwise the same relative layout is built under the
        // app's private files folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Account + File.separator + filePath;
        } else {
            saveDir = Meltazo.getInstance().getFilesDir().getAbsolutePath() + File.separator + Account + File.separator + filePath;
        }

        File saveFile = new File(saveDir);

        if (!saveFile.exists() || !saveFile.isDirectory()) {
            saveFile.mkdirs();
        }

        return saveFile;
    }

    /**
     * DCIM sits directly under the root, not inside the IP116_Vendor folder, so files saved here
     * sit apart from the app's own folders.
     */
    public static File getLocalFile() {
        String saveDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM";
        } else {
            saveDir = Meltazo.getInstance().getFilesDir().getAbsolutePath() + File.separator + "DCIM";
        }

        File saveFile = new File(saveDir);

        if (!saveFile.exists() || !saveFile.isDirectory()) {
            saveFile.mkdirs();
        }
        return saveFile;
    }

    /**
     * With deviceId "ABC" this writes DCIM/IP116_ABC_QR.jpg. A null bitmap writes nothing.
     */
    public static void saveQRToLocal(Context context, Bitmap bitmap, String deviceId) {
        File file = getLocalFile();
        String saveName = IPSIX + deviceId + "_QR";
        File xxfile = new File(file, saveName);

        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            File photofile = new File(xxfile.getAbsolutePath() + ".jpg");
            LogUtil.d("iii", "qr--path-->  " + photofile.getAbsolutePath());
            try {
                FileOutputStream fos = new FileOutputStream(photofile);
                // Target size equals the source size, so this only re-encodes at quality 100
                // without resizing.
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                scale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                // Asks the media scanner to index the new file so gallery apps can list it.
                Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(photofile);
                System.out.println(photofile + "uriuri:::" + uri);
                scanMedia.setData(uri);
                context.sendBroadcast(scanMedia);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only bitmapfile's name is used: the 14 characters after its first "(" are taken as the
     * yyyyMMddHHmmss stamp that saveSnapDir writes, giving DCIM/IP116_(<stamp>).jpg.
     */
    public static void savePhotoToLocal(Bitmap bitmap, File bitmapfile) {
        File file = getLocalFile();
        String pathName = bitmapfile.getAbsolutePath();
        // With no "(" this is -1, so the substring covers the path's first 14 characters. A
        // shorter path throws StringIndexOutOfBoundsException, which is raised outside the try and
        // reaches the caller.
        int sSix = pathName.indexOf("(");
        String timeSix = pathName.substring(sSix + 1, sSix + 15);
        String saveName = "IP116_(" + timeSix + ")";
        File xxfile = new File(file, saveName);
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            File photofile = new File(xxfile.getAbsolutePath() + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(photofile);
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                scale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the recording byte for byte into DCIM/IP116_(<stamp>).mp4. The stamp is found the
     * same way as in savePhotoToLocal, so the source name must keep the "<id>(yyyyMMddHHmmss)"
     * form from saveRecodeDir.
     */
    public static void saveRecodeToLocal(File recodefile) {
        File file = getLocalFile();
        String pathName = recodefile.getAbsolutePath();
        int sSix = pathName.indexOf("(");
        String timeSix = pathName.substring(sSix + 1, sSix + 15);
        String saveName = "IP116_(" + timeSix + ").mp4";
        File xxfile = new File(file, saveName);
        LogUtil.i("iii", "pptthh-->" + pathName);
        LogUtil.i("iii", "xxfile-->" + xxfile.getAbsolutePath());
        FileInputStream fins;
        try {
            fins = new FileInputStream(pathName);
            FileOutputStream fous = new FileOutputStream(xxfile);
            byte[] temps = new byte[16];
            int temp = 0;
            // Reads at most 16 bytes per pass and writes exactly the count read until read returns
            // -1 at end of file.
            while ((temp = fins.read(temps, 0, 16)) != -1) {
                if (temp > 0) {
                    fous.write(temps, 0, temp);
                }
            }
            fins.close();
            fous.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to ThumbDir/<deviceId> with no extension, the path that getDeviceThumb and
     * getDeviceThumbPath read.
     */
    public static boolean saveDeviceThumb(String filePath, Camera device, Bitmap bitmap) {
        boolean isFileCreated = false;
        if (bitmap != null) {
            File saveDir = getSaveDir(ThumbDir);
            if (saveDir != null && saveDir.exists()) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                File photofile = new File(saveDir, device.getDeviceId());
                try {
                    FileOutputStream fos = new FileOutputStream(photofile);
                    Bitmap scale = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                    scale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after the try, so true is returned whenever the bitmap is non-null and the
                // folder exists, even if writing threw.
                isFileCreated = true;
                LogUtil.d("iii","Thumb-------save---------->" + photofile.getAbsolutePath());
            }
        }
        return isFileCreated;
    }

    /**
     * Decodes through getSnapshotThumb, so the result is subsampled toward a 480*480 pixel budget.
     * Returns null when no thumbnail file exists or decoding fails.
     */
    public static Bitmap getDeviceThumb(String filePath, Camera device) {
        Bitmap bitmap = null;
        File saveDir = getSaveDir(ThumbDir);
        if (saveDir != null && saveDir.exists()) {
            File photofile = new File(saveDir, device.getDeviceId());
            if (photofile.exists() && photofile.isFile()) {
                bitmap = getSnapshotThumb(photofile.getAbsolutePath());
            }
        }
        return bitmap;
    }

    /**
     * Returns the thumbnail File only if it exists as a regular file, else null.
     */
    public static File getDeviceThumbPath(String filePath, Camera device) {
        File saveDir = getSaveDir(ThumbDir);
        File photofile = null;
        if (saveDir != null && saveDir.exists()) {
            photofile = new File(saveDir, device.getDeviceId());
            if (!photofile.exists() || !photofile.isFile()) {
                photofile = null;
            }
        }
        return photofile;
    }

    public static void saveSnapDir(Bitmap bitmap, Camera device) {
        if (bitmap != null) {
            File snodir = getSnapshotDir();
            String name = device.getDeviceId();
            // Removes "/" so the device id can't add extra path levels inside Snap.
            if (name.contains("/")) {
                name = name.replace("/", "");
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestamp = sdf.format(new Date());
            // Produces "<id>(yyyyMMddHHmmss).jpg", the form savePhotoToLocal parses.
            String fileName = name + '(' + timestamp + ')' + ".jpg";

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            File photofile = new File(snodir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(photofile);
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                scale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static File getRecodeDir() {
        return getSaveDir(RecodeDir);
    }

    /**
     * Builds the base path Recode/<id>(yyyyMMddHHmmss), writes a scaled preview JPEG there when a
     * bitmap is given, and always returns the base path plus ".mp4", so the recording and its
     * preview share one name.
     */
    @SuppressLint("SimpleDateFormat")
    public static String saveRecodeDir(Bitmap bitmap, Camera device) {
        File recdir = getRecodeDir();
        String name = device.getDeviceId();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = sdf.format(new Date());
        String fileName = name + '(' + timestamp + ')';
        File xxfile = new File(recdir, fileName);
        if (bitmap != null) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Halves at most twice, by up to a factor of 4. For example 1280x720 gives 640x360,
            // still at least 480 wide, so 320x180. 640x480 stops at 320x240, and 400x300 stays as
            // it is.
            if (bitmapWidth >= 480 || bitmapHeight >= 480) {
                bitmapWidth = bitmapWidth >> 1;
                bitmapHeight = bitmapHeight >> 1;

                if (bitmapWidth >= 480 || bitmapHeight >= 480) {
                    bitmapWidth = bitmapWidth >> 1;
                    bitmapHeight = bitmapHeight >> 1;
                }
            }

            File photofile = new File(xxfile.getAbsolutePath() + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(photofile);
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                scale.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return xxfile.getAbsolutePath() + ".mp4";
    }

    /**
     * Returns null for a missing path or a failed decode, including OutOfMemoryError, which is
     * caught.
     */
    public static Bitmap getSnapshot(String recodePath) {
        Bitmap bitmap = null;
        File path = new File(recodePath);
        if (path.exists() && path.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight, without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path.getAbsolutePath(), options);
            // Budget is 1920*1080 = 2073600 pixels. A 3840x2160 image has 8294400 pixels, the
            // square root of the ratio 4 is 2, so inSampleSize 2 decodes it at 1920x1080.
            if (options.outWidth > 1920 || options.outHeight > 1080) {
                options.inSampleSize = computeSampleSize(options, -1, 1920 * 1080);
            }
            options.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                System.gc();
            }
        }
        return bitmap;
    }


    /**
     * Same two-pass decode as getSnapshot with a 480*480 = 230400 pixel budget. A 1280x720 file
     * has 921600 pixels, ratio 4, so sample size 2 gives 640x360.
     */
    public static Bitmap getSnapshotThumb(String recodePath) {
        Bitmap bitmap = null;
        File path = new File(recodePath);
        if (path.exists() && path.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path.getAbsolutePath(), options);
            if (options.outWidth > 480 || options.outHeight > 480) {
                options.inSampleSize = computeSampleSize(options, -1, 480 * 480);
            }
            options.inJustDecodeBounds = false;
            try {
                bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                System.gc();
            }
        }
        return bitmap;
    }

    /**
     * lowerBound is the smallest factor that fits maxNumOfPixels, and upperBound comes from
     * minSideLength; -1 disables either limit. Both calls here pass minSideLength -1, so
     * upperBound is 128 and lowerBound is always returned.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / (double) minSideLength), Math.floor(h / (double) minSideLength));

        if (upperBound < lowerBound)
            return lowerBound;

        return (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : (minSideLength != -1 ? upperBound : lowerBound);
    }

    /**
     * Rounds the factor up to a power of two when it is at most 8 (3 gives 4, 5 gives 8). Above 8
     * it rounds up to a multiple of 8 (9 gives 16, 17 gives 24).
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Java serialization requires the List and every Camera in it to be Serializable. Otherwise
     * writeObject throws an IOException, which is printed, and nothing is stored.
     */
    @SuppressLint("NewApi")
    public static void saveCameraList(List<Camera> deviceList) {
        SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(IPSIX_DEVICE_LIST_PREFER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(deviceList);
            String cameraListString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(IPSIX_DEVICE_LIST, cameraListString);
            // commit writes synchronously, so the new string is on disk when this returns.
            editor.commit();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reverses saveCameraList. If nothing was stored, or the text can't be read back as an object,
     * the exception is printed and null is returned, so callers must handle null.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    public static List<Camera> getCameraList() {
        List<Camera> deviceList = null;
        SharedPreferences sp = Meltazo.getInstance().getSharedPreferences(IPSIX_DEVICE_LIST_PREFER, Context.MODE_PRIVATE);
        String cameraListString = sp.getString(IPSIX_DEVICE_LIST, "");
        byte[] base64ByteArray = Base64.decode(cameraListString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64ByteArray);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The unchecked cast checks only that the object is a List; the element types are not
            // checked here.
            deviceList = (List<Camera>) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return deviceList;
    }

}
