package com.dorderix.app.activities.base;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.sylario.android.util.ImageUtils;
import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.callbacks.BitmapCallback;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Image picker activity helper that can be used to select image from camera/gallery.
 */
public abstract class ImagePickerActivity extends ToolbarActivity {

    /**
     * Computed once when the class loads; file names are appended directly after the trailing
     * separator.
     */
    private final static String imageDirectory = DordeRix.getInstance().getStorageDir() + File.separator;

    /**
     * Set by the camera listener before launch, or by the gallery branch from the queried path or
     * the copy destination.
     */
    private String imagePath;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        // The camera branch decodes from imagePath, so the path must outlive a recreation of the
        // activity while the camera app is in front.
        outState.putString("file_uri", imagePath);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePath = savedInstanceState.getString("file_uri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return here without invoking the callback.
        if (resultCode != RESULT_OK) return;

        if (requestCode == 1384) {

            Cursor cursor = null;

            try {
                Uri pickedImage = data.getData();

                // These URIs are copied through a file descriptor instead of being resolved
                // through the DATA column; the callback then fires later from onPostExecute.
                if (pickedImage.toString().startsWith("content://com.google.android")) {
                    imagePath = imageDirectory + createImageFileName();
                    new SaveImageTask(this, imagePath).execute(pickedImage);
                    return;
                }
                //Path
                String[] filePath = {MediaStore.Files.FileColumns.DATA};

                // Queries the DATA column for a filesystem path; a null cursor or missing row
                // throws, which lands in the catch below.
                cursor = getContentResolver().query(pickedImage, filePath, null, null, null);

                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePath[0]);
                imagePath = new File(cursor.getString(columnIndex)).getPath();
                // Closed eagerly here; the finally block closes again only if this line was
                // skipped by an exception.
                cursor.close();

                if (getBitmapCallback() != null) {
                    Bitmap bitmap = decodeSampledBitmap(imagePath);
                    getBitmapCallback().onBitmapLoaded(Uri.parse(imagePath), bitmap);
                }

            } catch (Exception e) {
                // Any failure in this branch, including a null intent, logs and toasts but does
                // not call the callback.
                Logger.error(AppConstants.appClassName, e.getLocalizedMessage());
                Toast.makeText(this, getString(R.string.emb_error_retrieving_photo_gallery), Toast.LENGTH_SHORT).show();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else if (requestCode == 1353) {
            try {
                if (getBitmapCallback() != null) {
                    Bitmap bitmap = decodeSampledBitmap(imagePath);
                    // When the result intent carries no data URI, the pre-chosen imagePath is
                    // reported; otherwise the path part of the returned URI is.
                    getBitmapCallback().onBitmapLoaded(data == null || data.getData() == null ? Uri.parse(imagePath) : Uri.parse(data.getData().getPath()), bitmap);
                }
            } catch (Exception e) {
                // A decode or callback failure is reported to the callback as a pair of nulls.
                if (getBitmapCallback() != null) {
                    getBitmapCallback().onBitmapLoaded(null, null);
                }
            }
        }
    }


    /**
     * Click listeners that open the gallery or the camera to pick an image.
     */
    public class GalleryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Check if there is any application that can handle the intent
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            if (IntentUtils.canResolveIntent(ImagePickerActivity.this, intent)) {
                // The chooser has an empty title; its result comes back under request code 1384.
                startActivityForResult(Intent.createChooser(intent, ""), 1384);
            } else {
                Toast.makeText(ImagePickerActivity.this, getString(R.string.emb_error_no_gallery_applications_description), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class CameraClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is the current time in milliseconds plus .jpg, stored before launch so
            // onActivityResult knows where the camera wrote.
            imagePath = imageDirectory + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
            // EXTRA_OUTPUT points the camera at a FileProvider content URI for that file;
            // getUriForFile throws if the authority or directory is not configured for the
            // provider.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(ImagePickerActivity.this,"com.dorderix.ehealth.fileprovider",new File(imagePath)));
            cameraIntent.putExtra("camera_url", imagePath);
            if (IntentUtils.canResolveIntent(ImagePickerActivity.this, cameraIntent)) {
                startActivityForResult(cameraIntent, 1353);
            } else {
                Toast.makeText(ImagePickerActivity.this, getString(R.string.emb_error_no_camera_applications_description), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hook for subclasses; with the default null, results are neither decoded nor delivered.
     */
    protected BitmapCallback getBitmapCallback() {
        return null;
    }

    protected String getImagePath() {
        return imagePath;
    }

    protected void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Reads only the bounds first, then decodes with a power-of-two sample size. For 3000x2000 the
     * halves are 1500x1000: at size 1 both exceed 500, so it doubles to 2; then 750 and 500 fail
     * the strict test, giving about 1500x1000. A 400x300 image keeps size 1.
     */
    private static Bitmap decodeSampledBitmap(String path) {
        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // The new size we want to scale to
        final int REQUIRED_SIZE = 500;

        // Find the correct scale value. It should be the power of 2.
        int height = options.outHeight, width = options.outWidth;
        int sampleSize = 1;
        if (height > REQUIRED_SIZE || width > REQUIRED_SIZE) {
            int halfHeight = height / 2, halfWidth = width / 2;
            // Stops as soon as either halved dimension divided by the sample size is no longer
            // above 500.
            while (halfHeight / sampleSize > REQUIRED_SIZE && halfWidth / sampleSize > REQUIRED_SIZE) {
                sampleSize *= 2;
            }
        }

        // Decode with inSampleSize
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        ImageUtils.correctOrientation(Uri.parse(path));

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * filePath is a name relative to imageDirectory; returns the full written path, or null after
     * an IOException. The JPEG quality is 70.
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream fos = null;

        try {
            File file = new File(imageDirectory);
            filePath = file + File.separator + filePath;

            fos = new FileOutputStream(filePath);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

            return filePath;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Copies a content URI to destinationPath as a JPEG at quality 70 off the main thread, then
     * decodes and delivers the saved copy on the main thread.
     */
    private class SaveImageTask extends AsyncTask<Uri, Void, File> {

        /**
         * A weak reference keeps the task from holding the activity alive while it runs.
         */
        private WeakReference<ImagePickerActivity> activityRef;
        private String destinationPath;

        public SaveImageTask(ImagePickerActivity activity, String destinationPath) {
            this.destinationPath = destinationPath;
            this.activityRef = new WeakReference<>(activity);
        }

        protected File decodeToFile(Uri... imageUri) {
            Bitmap image = null;
            FileOutputStream destFileOutputStream = null;
            ParcelFileDescriptor parcelFileDescriptor = null;

            try {
                // decodeToFile runs on the background thread, so the loading overlay must be shown
                // through runOnUiThread.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activityRef.get().getContentManager().showLoading();
                    }
                });

                parcelFileDescriptor = activityRef
                        .get()
                        .getContentResolver()
                        .openFileDescriptor(imageUri[0], "r");
                // Decodes the source at full resolution; the bitmap is only re-encoded and then
                // recycled in the finally block.
                image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                parcelFileDescriptor.close();

                destFileOutputStream = new FileOutputStream(destinationPath);
                image.compress(Bitmap.CompressFormat.JPEG, 70, destFileOutputStream);
                // The finally block still closes both streams and recycles the bitmap before this
                // value reaches the caller.
                return new File(destinationPath);
            } catch (Exception e) {
                Logger.error(AppConstants.appClassName, e.getLocalizedMessage());
            } finally {
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        Logger.error(AppConstants.appClassName, e.getLocalizedMessage());
                    }
                }

                if (destFileOutputStream != null) {
                    try {
                        destFileOutputStream.close();
                    } catch (IOException e) {
                        Logger.error(AppConstants.appClassName, e.getLocalizedMessage());
                    }
                }

                if (image != null) {
                    image.recycle();
                }
            }
            // Reached after any exception; onImageSaved then reports nulls to the callback.
            return null;
        }

        @Override
        protected File doInBackground(Uri... imageUri) {
            return decodeToFile(imageUri);
        }

        /**
         * Runs on the main thread via onPostExecute; it hides the overlay shown in decodeToFile
         * before decoding a sampled copy of the saved file.
         */
        protected void onImageSaved(File savedImage) {
            activityRef.get().getContentManager().hideLoading();

            if (getBitmapCallback() != null && savedImage != null) {
                Bitmap bitmap = decodeSampledBitmap(savedImage.getPath());
                getBitmapCallback().onBitmapLoaded(Uri.parse(savedImage.getPath()), bitmap);
            } else if (getBitmapCallback() != null) {
                getBitmapCallback().onBitmapLoaded(null, null);
            }
        }

        @Override
        protected void onPostExecute(File savedImage) {
            onImageSaved(savedImage);
        }
    }

    /**
     * Produces "img_" followed by the current time in milliseconds and ".jpg", so two calls within
     * the same millisecond yield the same name.
     */
    private static String createImageFileName() {
        StringBuilder builder = new StringBuilder();
        builder.append("img_");
        builder.append(System.currentTimeMillis());
        builder.append(".jpg");

        return builder.toString();
    }
}
