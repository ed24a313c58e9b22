/*
 * Lets the user supply an image from the camera or the gallery, optionally crops it to a square,
 * and hands the result to an ImagePickerListener. Each flow first prepares a temporary file in
 * photoFile. It then starts another activity with request code 1 or 2 for the camera, or 3 or 4
 * for the gallery; the higher code of each pair means no crop, and cropping itself runs under code
 * 5. The host activity must forward its onActivityResult and onRequestPermissionsResult calls
 * here, since the results arrive there and are routed by these codes. Camera permission is
 * requested with code 23, and capture resumes once it is granted.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welberia.iag18.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Random;

public class ImagePicker {

    /**
     * Package-visible so CameraPermissionListener can request permission on it.
     */
    Activity activity;

    private ImagePickerListener callback;
    private ConfirmDialog dialog;
    /**
     * Shared between the start methods and onActivityResult. It is created by createTempFile,
     * filled by the camera or a gallery copy, and moved to the cache directory by
     * copyPhotoToCache.
     */
    private File photoFile;

    private boolean cropEnabled = false;
    private String fileBaseName = "tempfile";
    /**
     * When set, each createTempFile call appends another suffix to fileBaseName, so names grow:
     * tempfile, then e.g. tempfile482, then tempfile482190770.
     */
    private boolean randomizeFileName = false;
    private boolean copyToCache = true;

    private int cropWidth = 350;
    private int cropHeight = 350;

    private String dialogTitle = "Upload Image";
    private String dialogMessage = "Would you like to select and existing image from your gallery or take a new photo?";

    public ImagePicker(Activity activity, ImagePickerListener callback) {

        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Asks for a 1:1 crop of photoFile scaled to cropWidth by cropHeight; the answer arrives as
     * request code 5.
     */
    private void startCrop() {

        Intent intent = new Intent(this.activity, CropImage.class);

        intent.putExtra("image-path", this.photoFile.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);

        this.activity.startActivityForResult(intent, 5);
    }

    private static final int BUFFER_SIZE = 1024;

    /**
     * Copies in 1024-byte chunks until read reports end of stream; neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[BUFFER_SIZE];

        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1) {

            output.write(buffer, 0, bytesRead);
        }
    }

    public void startCameraCapture() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens when no installed app handles image capture, or when the temporary file
        // cannot be made.
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {

            try {

                this.createTempFile();

            } catch (IOException ex) {

                ex.printStackTrace();
                return;

            }

            // The camera app writes into photoFile through a FileProvider content Uri, whose
            // authority must match a provider declared for the app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this.activity, "au.com.welberia.iag18",this.photoFile));
            this.activity.startActivityForResult(intent, this.cropEnabled ? 1 : 2);
        }

    }

    public void setCropSize(int width, int height) {

        this.cropWidth = width;
        this.cropHeight = height;
    }

    /**
     * Routes a finished activity by request code; other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // Camera photo, to be cropped
            case 1:

                // The photo moves to the cache directory first, so the crop works on the cached
                // copy.
                if(this.copyToCache) {

                    this.copyPhotoToCache();
                }

                this.startCrop();

                break;

            // Camera photo, used as is
            case 2:

                if(this.copyToCache) {

                    this.copyPhotoToCache();
                }

                try {

                    this.callback.onUriSelected(Uri.fromFile(this.photoFile));

                } catch(Exception ex) {

                    Log.e("EVENTAPP", "Error while processing Image Uri", ex);
                }

                break;

            // Gallery image, to be cropped
            case 3:

                InputStream in = null;

                // A null data intent or an unreadable Uri throws inside this try, so the error is
                // only logged and nothing is delivered.
                try {

                    in = this.activity.getContentResolver().openInputStream(data.getData());

                    // The picked content is copied into photoFile because the crop screen reads
                    // that file path.
                    FileOutputStream out = new FileOutputStream(this.photoFile);

                    copyStream(in, out);

                    out.close();
                    in.close();

                    this.startCrop();

                } catch (Exception e) {

                    Log.e("EVENTAPP", "Error while creating temp file", e);

                    return;
                }

                break;

            // Gallery image, used as is
            case 4:

                InputStream input = null;

                try {

                    input = this.activity.getContentResolver().openInputStream(data.getData());

                    FileOutputStream output = new FileOutputStream(this.photoFile);

                    copyStream(input, output);

                    output.close();
                    input.close();

                    this.callback.onUriSelected(Uri.fromFile(this.photoFile));

                } catch (Exception e) {

                    Log.e("EVENTAPP", "Error while creating temp file", e);
                    return;
                }

                break;

            // Result of the crop screen
            case 5:

                if (data != null) {

                    String path = data.getStringExtra("image-path");

                    // A result without an image-path extra delivers nothing.
                    if (path == null) {

                        break;
                    }

                    // Decodes photoFile, the path handed to startCrop, not the returned path;
                    // listeners get the Bitmap before the Uri.
                    Bitmap bitmap = BitmapFactory.decodeFile(this.photoFile.getPath());

                    this.callback.onBitmapSelected(bitmap);
                    this.callback.onUriSelected(Uri.fromFile(this.photoFile));
                }

                break;

        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode) {

            case 23:

                // An empty grantResults array, as from an interrupted request, counts as denied.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i("PERMISSIONS", "Camera permission granted");

                    this.startCameraCapture();

                } else {

                    Log.i("PERMISSIONS", "Camera permission denied");
                }

                break;
        }
    }

    public void setCallback(ImagePickerListener callback) {

        this.callback = callback;
    }

    public void setDialogTitle(String title) {

        this.dialogTitle = title;
    }

    public void setCropEnabled(boolean enabled) {

        this.cropEnabled = enabled;
    }

    public void startGalleryPick() {

        try {

            this.createTempFile();

        } catch (IOException ex) {

            ex.printStackTrace();

            return;
        }

        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        this.activity.startActivityForResult(intent, this.cropEnabled ? 3 : 4);

    }

    public void setRandomizeFileName(boolean randomizeFileName) {

        this.randomizeFileName = randomizeFileName;
    }

    /**
     * setDialogTitle only affects chooser dialogs shown after it.
     */
    public void showChooser() {

        this.dialog = new ConfirmDialog(this.activity);
        this.dialog.setTitle(this.dialogTitle);
        this.dialog.setMessage(this.dialogMessage);
        this.dialog.setPositiveButton("Take Photo", new TakePhotoClickListener(this));
        // "Open Gallery" goes through openGallery(), which dismisses this dialog and opens the gallery.
        this.dialog.setNegativeButton("Open Gallery", new GalleryClickListener(this));
        this.dialog.show();
    }

    public void setCopyToCache(boolean copyToCache) {

        this.copyToCache = copyToCache;
    }

    public void openGallery() {

        if (this.dialog != null) {

            this.dialog.dismiss();
            this.dialog = null;
        }

        this.startGalleryPick();
    }

    /**
     * Closes the chooser, then captures at once if camera permission is held. Otherwise it asks,
     * showing an explanatory dialog first when the system advises one, and capture continues in
     * onRequestPermissionsResult.
     */
    public void requestCameraPermission() {

        if (this.dialog != null) {

            this.dialog.dismiss();
            this.dialog = null;
        }

        int hasPermission = ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.CAMERA);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.CAMERA)) {

                new AlertDialog.Builder(this.activity)
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_camera)
                        .setPositiveButton(R.string.permission_yes, new CameraPermissionListener(this))
                        .setNegativeButton(R.string.permission_no, null)
                        .create()
                        .show();

            } else {

                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CAMERA}, 23);
            }

            return;
        }

        this.startCameraCapture();
    }

    public void appendRandomSuffix() {

        Random random = new Random();
        this.fileBaseName += String.valueOf(random.nextInt(1000000));
    }

    /**
     * Deletes any leftover file of that name in the app's private files directory and creates an
     * empty one, so every pick starts from an empty file.
     */
    public void createTempFile() throws IOException {

        if(this.randomizeFileName) {

            this.appendRandomSuffix();
        }

        File dir = this.activity.getFilesDir();

        this.photoFile = new File(dir, this.fileBaseName + ".jpg");
        this.photoFile.delete();

        this.activity.openFileOutput(this.fileBaseName + ".jpg", Context.MODE_PRIVATE).close();

        this.photoFile = new File(dir, this.fileBaseName + ".jpg");
    }

    /**
     * Copies photoFile to the cache directory under the same name, deletes the original and
     * repoints photoFile at the copy. On an I/O error the stack trace is printed and photoFile
     * keeps its old location.
     */
    public void copyPhotoToCache() {

        try {

            File newFile = new File(this.activity.getCacheDir(), this.fileBaseName + ".jpg");
            FileChannel src = new FileInputStream(this.photoFile).getChannel();
            FileChannel dst = new FileOutputStream(newFile).getChannel();

            src.position();
            src.transferTo(0, src.size(), dst);

            if(src != null) {
                src.close();
            }

            if(dst != null) {
                dst.close();
            }

            this.photoFile.delete();

            this.photoFile = new File(this.activity.getCacheDir(), this.fileBaseName + ".jpg");

        } catch(FileNotFoundException fileNotFound) {

            fileNotFound.printStackTrace();

        } catch(IOException io) {

            io.printStackTrace();
        }
    }

    /**
     * Restores the 350 by 350 default from the field initialisers.
     */
    public void resetCropSize() {

        this.cropWidth = 350;
        this.cropHeight = 350;
    }
}
