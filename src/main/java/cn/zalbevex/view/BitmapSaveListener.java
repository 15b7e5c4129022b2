/*
 * Writes a freshly loaded image to a JPEG file at quality 10, then shows it in the owning
 * MyImageView, splitting wide images into two halves when the view asks for it. The view's fields
 * act as shared state. released gates the display steps and splitLandscape turns splitting on.
 * This listener writes landscape, leftBitmap, rightBitmap, currentBitmap, pageIndex, leftFile and
 * rightFile back into the view. When a split page's file base name is all digits, both halves are
 * saved under the view's cacheDir and passed to pageLoader.loadAgain.
 */
package cn.zalbevex.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.zalbevex.bitmap.BitmapUtils;

final class BitmapSaveListener extends SimpleImageLoadingListener {
    /**
     * Chooses the half that becomes current for a landscape image: 10 picks the left half and 11
     * the right, while any other value leaves currentBitmap as it was.
     */
    private final int side;
    /**
     * Receives the compressed image, and its base name decides whether the halves get cached.
     */
    private final File file;
    final MyImageView view;

    BitmapSaveListener(final MyImageView view, final File file, final int side) {
        this.view = view;
        this.file = file;
        this.side = side;
    }

    @Override
    public final void onLoadingComplete(final String uri, final View view,
                                        final Bitmap loadedImage) {
        // FileOutputStream below also creates a missing file, so a failure here is only logged.
        if (!this.file.exists()) {
            try {
                this.file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(this.file);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The image is compressed into memory first at quality 10 on the 0–100 scale, then
            // written to the file in one call.
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 10, baos);
            os.write(baos.toByteArray());
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An OutOfMemoryError while splitting or displaying is caught below instead of ending the
        // callback.
        try {
            if (!this.view.released && loadedImage != null) {
                if (this.view.splitLandscape) {
                    // Recomputed on every load: 1200x800 gives true, 800x1200 gives false, and a
                    // square image counts as not landscape.
                    this.view.landscape = loadedImage.getWidth() > loadedImage
                            .getHeight();
                    // Landscape images are split into a left and a right half
                    if (this.view.landscape) {
                        this.view.leftBitmap = BitmapUtils.leftHalf(loadedImage);
                        this.view.rightBitmap = BitmapUtils
                                .rightHalf(loadedImage);
                        switch (this.side) {
                            case 10:
                                this.view.currentBitmap = this.view.leftBitmap;
                                break;
                            case 11:
                                this.view.currentBitmap = this.view.rightBitmap;
                                break;
                        }
                        // The halves are only stored and reloaded when the base name of the file
                        // path is all digits. That string becomes pageIndex.
                        if (MyImageView.getBaseName(this.file.toString()).matches("[0-9]+")) {
                            // Example: a base name of "12" gives pageIndex 12, cache files
                            // 12_left.view and 12_right.view in cacheDir, and loadAgain receives
                            // index 11.
                            this.view.pageIndex = Integer.valueOf(MyImageView.getBaseName(this.file
                                    .toString()));
                            this.view.leftFile = new File(this.view.cacheDir,
                                    this.view.pageIndex + "_left.view");
                            this.view.rightFile = new File(this.view.cacheDir,
                                    this.view.pageIndex + "_right.view");
                            // A half that already exists on disk is not written again, so the
                            // first cached copy is kept.
                            if (this.view.leftFile != null && !this.view.leftFile.exists()
                                    && this.view.leftBitmap != null) {
                                this.view.bitmapSaver.saveBitmap(this.view.leftFile.toString(),
                                        BitmapUtils.prepareForSave(this.view.leftBitmap));
                            }
                            if (this.view.rightFile != null && !this.view.rightFile.exists()
                                    && this.view.rightBitmap != null) {
                                this.view.bitmapSaver.saveBitmap(this.view.rightFile.toString(),
                                        BitmapUtils.prepareForSave(this.view.rightBitmap));
                            }
                            this.view.pageLoader.loadAgain(new String[]{
                                    this.view.leftFile.toString(), this.view.rightFile.toString()},
                                    this.view.pageIndex - 1);
                        }
                    } else {
                        this.view.currentBitmap = loadedImage;
                    }
                } else {
                    this.view.currentBitmap = loadedImage;
                }
                if (!this.view.released) {
                    this.view.setImageBitmap(this.view.currentBitmap);
                }
            }
        } catch (final OutOfMemoryError e) {
            // currentBitmap is cleared so nothing later reuses it after the failure; System.gc
            // only requests a collection.
            System.gc();
            this.view.currentBitmap = null;
        }
    }

    /**
     * Defers to the library's default handling only, so no file is written and the view is left
     * unchanged.
     */
    @Override
    public final void onLoadingFailed(final String imageUri, final View view,
                                      final FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
    }
}
