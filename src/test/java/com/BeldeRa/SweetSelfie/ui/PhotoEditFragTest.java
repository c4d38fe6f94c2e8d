package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.TestHost;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.component.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditFragTest {

    private SubActivity screen;
    private ShadowActivity.IntentForResult started;

    /** The editor's photo rotated right, flipped and cropped square; Done hands it back and the editor shows it. */
    @Test
    public void editorShowsRotatedFlippedCroppedPhoto() throws Exception {
        SubActivity editor = TestHost.openEditor(redOverBluePhoto());
        openEdit(editor, R.id.edit);
        click(R.id.btnRotateRight);
        click(R.id.btnFlipH);
        click(R.id.btnCrop);
        click(R.id.button1_1);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        Bitmap picture = shown((ImageView) editor.findViewById(R.id.mainimageview));
        assertEquals(120, picture.getWidth());
        assertEquals(120, picture.getHeight());
        // rotated right the red top is on the right; flipped it is on the left
        assertEquals(Color.RED, near(picture.getPixel(10, 60)));
        assertEquals(Color.BLUE, near(picture.getPixel(110, 60)));
    }

    /** From a grid collage: the selected photo's edit comes back into its place in the collage. */
    @Test
    public void collageShowsEditedPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(CollageTabFragment.class.getName())
                .putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, new ArrayList<>(Arrays.asList(
                        TestHost.photo("grid1.jpg", Color.RED), TestHost.photo("grid2.jpg", Color.GREEN))));
        SubActivity collage = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        TouchImageView photo = firstPhoto(collage.findViewById(R.id.frame));
        photo.performClick();
        idle();
        openEdit(collage, R.id.bEdit);
        click(R.id.btnRotateRight);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        shadowOf(collage).receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        Bitmap shown = shown(photo);
        assertSame(BaseActivity.selectedFrame.bitmap, shown);
        assertEquals(160, shown.getWidth());
        assertEquals(120, shown.getHeight());
    }

    /** Cancel (and Done with nothing changed) leave the shared frame's bitmap as it was, still usable by the editor. */
    @Test
    public void cancelLeavesSharedFrameUntouched() throws Exception {
        SubActivity editor = TestHost.openEditor(redOverBluePhoto());
        openEdit(editor, R.id.edit);
        Bitmap shared = BaseActivity.selectedFrame.bitmap;
        click(R.id.btnRotateRight);
        click(R.id.btnClose);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        // the editor back at the front
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        idle();

        openEdit(editor, R.id.edit);
        shadowOf(screen).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        assertSame(shared, BaseActivity.selectedFrame.bitmap);
        assertFalse(shared.isRecycled());
        assertEquals(120, shared.getWidth());
        assertSame(shared, shown((ImageView) editor.findViewById(R.id.mainimageview)));
    }

    /** Follows the tap on the caller's edit button into PhotoEditFrag's screen. */
    private void openEdit(SubActivity caller, int button) {
        caller.findViewById(button).performClick();
        idle();
        started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PhotoEditFrag.class.getName(), started.intent.getAction());
        assertEquals(SubActivity.PHOTO_EDIT, started.requestCode);
        screen = Robolectric.buildActivity(SubActivity.class, started.intent).setup().get();
        idle();
    }

    /** A tap on the edit screen's button; ButterKnife takes the next tap only after the main looper has run. */
    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static TouchImageView firstPhoto(View view) {
        if (view instanceof TouchImageView)
            return (TouchImageView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TouchImageView found = firstPhoto(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** The nearer of pure red and pure blue (JPEG shifts the colours a little). */
    private static int near(int color) {
        return Color.red(color) > Color.blue(color) ? Color.RED : Color.BLUE;
    }

    /** A 120 x 160 photo, red in its top half and blue in the bottom one. */
    private static String redOverBluePhoto() throws Exception {
        String path = TestHost.photo("halves.jpg", Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 120, 80, red);
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return path;
    }
}
