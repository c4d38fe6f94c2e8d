/*
 * Runs a filtered camera screen that can take one photo for an editor screen, take a series of
 * photos to fill the frames of a chosen collage template, or record video. The MagicEngine built
 * in onCreate draws the preview and applies the filter and beauty level picked in the slide-up
 * panels. It writes each shot to Temp<n>.jpg in a shared temp folder. Choosing a template in
 * onClick sets clickcheck, framecheck, paths and collageimage. Each saved shot then passes from
 * takePhoto to nextimage, which records the path, highlights the next frame and, at the last
 * frame, launches the collage screen. The static backcheck flag, read in onResume, lets the screen
 * restart a collage sequence or step back when it returns to the foreground.
 */
package com.BeldeRa.magic.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.BeldeRa.SweetSelfie.ui.ProEdit;
import com.BeldeRa.SweetSelfie.ui.SubActivity;
import com.BeldeRa.magic.adapter.FilterAdapter;
import com.BeldeRa.magic.helper.FilterTypeHelper;
import com.basillee.ediatimage.R;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens for clicks in two ways: the collage template buttons reach onClick on this class, and
 * the camera controls reach the separate btn_listener.
 */
public class CameraActivity extends Activity implements View.OnClickListener{
    /**
     * Owns the camera preview; every capture, recording, filter change and beauty change goes
     * through it.
     */
    private MagicEngine magicEngine;
    private LinearLayout parent;
    private RecyclerView mFilterListView;
    private LinearLayout mFilterLayout,mBeautyLayout,mCollageLayout;
    private ImageView btn_shutter;
    private ImageView btn_mode;
    public static int click = 0;
    RelativeLayout mainlayout;

    SeekBar seekbar;
    /**
     * Flipped by takeVideo after each start or stop, so it tells the next shutter tap which of the
     * two to do.
     */
    private boolean isRecording =false;

    private ObjectAnimator animator;

    /**
     * MODE_PIC sends shutter taps to takePhoto, MODE_VIDEO sends them to takeVideo.
     */
    private final int MODE_PIC =1,MODE_VIDEO =2;

    /**
     * Starts in photo mode. Only switchMode changes it, and onCreate hides the button that calls
     * switchMode.
     */
    private int mode =MODE_PIC;

    private FilterAdapter mAdapter;
    int height,width;
    /**
     * Public and static, so it outlives any one instance. onResume reads it (1 restarts the
     * collage sequence, 2 steps back), and this class itself only ever writes 0 to it.
     */
    public static int backcheck =0;
    /**
     * The same folder that getOutputMediaFiletemp writes to. deletefile empties it whenever a
     * template is chosen or a sequence restarts.
     */
    File tempFolder;
    /**
     * Preview layouts for the nine multi-frame templates: button collage2 shows index 0 and button
     * collage10 shows index 8.
     */
    LinearLayout[] collagelayout = new LinearLayout[9];
    /**
     * Paths of the shots for the current collage, indexed by frame. onClick sizes it for the
     * chosen template, nextimage fills it, and startActivity hands the whole array on.
     */
    String paths[] = new String[1];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new camera screen has no sequence to restart or leave: a flag left by an earlier one is dropped.
        backcheck = 0;
        setContentView(R.layout.activity_camera);


        // The engine is bound to the camera view found in the inflated layout, so setContentView
        // has to run before this.
        MagicEngine.Builder builder = new MagicEngine.Builder();
        magicEngine = builder
                .build((MagicCameraView) findViewById(R.id.glsurfaceview_camera));

        mainlayout =  findViewById(R.id.mainlayout);

        // Made up front so the first capture has a folder. getOutputMediaFiletemp still checks
        // again before each shot.
        tempFolder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Tempforcollage");
        if (!tempFolder.isDirectory()) {
            tempFolder.mkdirs();
        }

        // onClick shows collagelayout[k-2] for template button collage k, so these ids must stay
        // in this order.
        collagelayout[0] = findViewById(R.id.collagelayout1);
        collagelayout[1] = findViewById(R.id.collagelayout2);
        collagelayout[2] = findViewById(R.id.collagelayout3);
        collagelayout[3] = findViewById(R.id.collagelayout4);
        collagelayout[4] = findViewById(R.id.collagelayout5);
        collagelayout[5] = findViewById(R.id.collagelayout6);
        collagelayout[6] = findViewById(R.id.collagelayout7);
        collagelayout[7] = findViewById(R.id.collagelayout8);
        collagelayout[8] = findViewById(R.id.collagelayout9);
        initView();
        // With this button gone, nothing in the screen reaches switchMode, so the shutter stays in
        // photo mode.
        btn_mode.setVisibility(View.GONE);
    }
    /**
     * Frames of the chosen template, in capture order. It is null until onClick picks one of the
     * templates collage2 to collage10; nextimage and onResume index into it.
     */
    RelativeLayout[] collageimage;
    private void initView() {
        // collagebutton is a field with an initializer, so its ten slots already exist when
        // onCreate calls this. Index k-1 holds the button for template k.
        collagebutton[0] = findViewById(R.id.collage1);
        collagebutton[0].setOnClickListener(this);
        collagebutton[1] = findViewById(R.id.collage2);
        collagebutton[1].setOnClickListener(this);
        collagebutton[2] = findViewById(R.id.collage3);
        collagebutton[2].setOnClickListener(this);
        collagebutton[3] = findViewById(R.id.collage4);
        collagebutton[3].setOnClickListener(this);
        collagebutton[4] = findViewById(R.id.collage5);
        collagebutton[4].setOnClickListener(this);
        collagebutton[5] = findViewById(R.id.collage6);
        collagebutton[5].setOnClickListener(this);
        collagebutton[6] = findViewById(R.id.collage7);
        collagebutton[6].setOnClickListener(this);
        collagebutton[7] = findViewById(R.id.collage8);
        collagebutton[7].setOnClickListener(this);
        collagebutton[8] = findViewById(R.id.collage9);
        collagebutton[8].setOnClickListener(this);
        collagebutton[9] = findViewById(R.id.collage10);
        collagebutton[9].setOnClickListener(this);



        mFilterLayout = this.findViewById(R.id.layout_filter);
        mBeautyLayout = this.findViewById(R.id.layout_beauty);
        mCollageLayout = this.findViewById(R.id.layout_collage);
        mFilterListView = this.findViewById(R.id.filter_listView);

        btn_shutter = findViewById(R.id.btn_camera_shutter);
        btn_mode = findViewById(R.id.btn_camera_mode);

        seekbar =findViewById(R.id.seekbar);

        findViewById(R.id.btn_camera_filter).setOnClickListener(btn_listener);
        findViewById(R.id.btn_camera_closefilter).setOnClickListener(btn_listener);
        findViewById(R.id.btn_camera_closefilter1).setOnClickListener(btn_listener);

        findViewById(R.id.btn_camera_shutter).setOnClickListener(btn_listener);
        findViewById(R.id.btn_camera_switch).setOnClickListener(btn_listener);
        findViewById(R.id.btn_camera_mode).setOnClickListener(btn_listener);
        findViewById(R.id.btn_camera_beauty).setOnClickListener(btn_listener);
        findViewById(R.id.btn_camera_collage).setOnClickListener(btn_listener);

        // Any touch on the parent view closes one open panel through hidelayouts. Returning true
        // consumes the touch, so it goes no further.
        findViewById(R.id.parent).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        hidelayouts();
                        return true;
                    }
                });

        // Filters scroll in one horizontal row, and each pick reaches magicEngine.setFilter
        // through onFilterChangeListener.
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterListView.setLayoutManager(linearLayoutManager);
        mAdapter = new FilterAdapter(this, FilterTypeHelper.types);
        mFilterListView.setAdapter(mAdapter);
        mAdapter.setOnFilterChangeListener(onFilterChangeListener);

        // Spins the shutter icon while video records. An INFINITE repeat count repeats without end
        // until takeVideo calls end().
        animator = ObjectAnimator.ofFloat(btn_shutter, "rotation", 0f, 360f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        // Sizes the preview to the full screen width at a 3:4 ratio. On a 1080-pixel-wide display
        // the height is 1080*4/3 = 1440; integer division truncates, so a width of 1081 gives
        // 1441.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        MagicCameraView cameraView =  findViewById(R.id.glsurfaceview_camera);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cameraView.getLayoutParams();
        params.width = point.x;
        params.height = point.x*4/3;
        cameraView.setLayoutParams(params);

        // Each progress step goes straight to the engine as the beauty level, so the seekbar's
        // range is the range of levels the engine receives.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                magicEngine.setBeautyLevel(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    /**
     * Called after the shutter asks for storage access. Only a single denied result stops here. A
     * grant, or a result array of any other length, goes on to capture in the current mode as if
     * the shutter had been tapped again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(grantResults.length==1&&grantResults[0]!=
                PackageManager.PERMISSION_GRANTED) {
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }else if(mode ==MODE_PIC)
            takePhoto();
        else
            takeVideo();
    }
    /**
     * Toggles between VISIBLE and GONE. An INVISIBLE view counts as not visible, so it is shown.
     */
    public void setVisibility(View view) {
        if(view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The icon set here shows the mode a tap would switch to: video mode shows the camera icon,
     * and photo mode shows the video icon.
     */
    private void switchMode(){
        if(mode ==MODE_PIC) {
            mode =MODE_VIDEO;
            btn_mode.setImageResource(R.mipmap.icon_camera);
        } else {
            mode =MODE_PIC;
            btn_mode.setImageResource(R.mipmap.icon_video);
        }
    }
    /**
     * The ten template buttons. setbackbround clears all of them before onClick marks the chosen
     * one black.
     */
    RelativeLayout[] collagebutton =new RelativeLayout[10];
    /**
     * Disables the shutter until the save callback, so another tap cannot begin a second save
     * meanwhile. The file name comes from framecheck, so shot n of a collage goes to Temp<n>.jpg.
     * In single-photo mode framecheck keeps whatever value the last collage left, 0 at start.
     */
    private void takePhoto(){
        findViewById(R.id.btn_camera_shutter).setClickable(false);
        final File photoFile  =  getOutputMediaFiletemp(framecheck);
        // Without the folder there is nowhere to save: the shutter comes back and nothing is taken.
        if (photoFile == null) {
            findViewById(R.id.btn_camera_shutter).setClickable(true);
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
            // The callback decides what the shot is for: clickcheck 1 sends it to the editor, and
            // any other value adds it to the collage.
            magicEngine.savePicture(photoFile, new SavePictureTask.OnPictureSaveListener() {
                @Override
                public void onSaved(String result) {
                    if(clickcheck == 1) {
                        findViewById(R.id.btn_camera_shutter).setClickable(true);
                        // new Handler() binds to the looper of the thread it is created on.
                        // Creating it inside runOnUiThread makes the delayed post run on the main
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The editor receives the single path under selected_images with
                                // Camera set to true. This screen then finishes, so it leaves the
                                // back stack.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bundle bundle = new Bundle();
                                        ArrayList<String> imageUrls = new ArrayList<String>();
                                        imageUrls.add(photoFile.toString());
                                        bundle.putStringArrayList("selected_images", imageUrls);
                                        bundle.putBoolean("Camera",true);
                                        launchSubActivity(ProEdit.class.getName(), bundle);
                                        backcheck = 0;
                                        finish();
                                    }
                                },300);
                            }
                        });
                    }else {
                        // Every template other than 1 goes through nextimage, which also
                        // re-enables the shutter.
                        nextimage(photoFile.toString());
                    }
                }
            });

    }
    /**
     * The target is always SubActivity. fragmentTag travels as the intent action, which is how
     * callers pass the class names of ProEdit and Collagelayout. A null param sends no extras.
     */
    public void launchSubActivity(String fragmentTag, Bundle param) {
        Intent intent = new Intent(CameraActivity.this, SubActivity.class);
        intent.setAction(fragmentTag);

        if (param != null) {
            intent.putExtras(param);
        }
        startActivity(intent);
    }
    /**
     * Static, and builds the folder path anew on each call rather than using tempFolder. It
     * returns null only when the folder is missing and cannot be made. Otherwise it returns a file
     * that need not exist yet: number 2 gives Tempforcollage/Temp2.jpg under the public Pictures
     * directory. Calls with the same number name the same file.
     */
    public static File getOutputMediaFiletemp(int number){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Tempforcollage");
        // Create the storage directory if it does not exist
        if(!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }
        return new File(mediaStorageDir.getPath() + File.separator
                + "Temp" + number + ".jpg");
    }

    /**
     * Records one saved collage shot. The clickcheck branches differ in their last frame index (1
     * for templates 2 and 3; 2 for 4, 5, 8 and 9; 3 for 6; 5 for 7; 4 for 10), one less than the
     * frame count onClick gives collageimage. Below that index the path is stored, framecheck
     * advances and the next frame is highlighted; at it the path is stored and the collage screen
     * launches. For template 4, shots fill paths[0] and paths[1] and raise framecheck to 2, then
     * the third shot fills paths[2] and launches.
     */
    private void nextimage(String path){
        // takePhoto disabled the shutter, and it is released here for every collage shot,
        // including the last.
        findViewById(R.id.btn_camera_shutter).setClickable(true);
        if(clickcheck == 2){
            if(framecheck == 1){
                paths[framecheck] = path;
                    startActivity();
            }else {
                // At the first frame, paths is replaced by a fresh array (three slots in this
                // branch), dropping entries from any earlier sequence.
                if (framecheck == 0) {
                    if(paths.length > 0)
                    paths = new String[3];
                    }
                paths[framecheck] = path;
                framecheck++;
                // Highlight changes touch views, so they are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       collageimage[1].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }
        }else if(clickcheck == 3){
            if(framecheck == 1){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    if(paths.length > 0)
                    paths = new String[3];
                }
                paths[framecheck] = path;
                framecheck++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[1].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }
        }else if(clickcheck == 4){
            if(framecheck == 2){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    if(paths.length > 0)
                    paths = new String[3];
                }
                paths[framecheck] = path;
                framecheck++;
                // The runnable reads framecheck when it runs, after the increment above, so it
                // lights the frame the next shot will fill.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[framecheck].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }
        }else if(clickcheck == 5){
            if(framecheck == 2){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    if(paths.length > 0)
                    paths = new String[3];
                }
                paths[framecheck] = path;
                framecheck++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[framecheck].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }

        }else if(clickcheck == 6){
            if(framecheck == 3){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    // Four-frame template: the array gets four slots and the launch happens at
                    // index 3.
                    if(paths.length > 0)
                    paths = new String[4];
                }
                paths[framecheck] = path;
                framecheck++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[framecheck].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }

        }else if(clickcheck == 7){
            if(framecheck == 5){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    // Six-frame template, the largest: six slots, and the launch happens at index
                    // 5.
                    if(paths.length > 0)
                    paths = new String[6];
                }
                paths[framecheck] = path;
                framecheck++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[framecheck].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }
        }else if(clickcheck == 8){
            if(framecheck == 2){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    if(paths.length > 0)
                    paths = new String[3];
                }
                paths[framecheck] = path;
                framecheck++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[framecheck].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }
        }else if(clickcheck == 9){
            if(framecheck == 2){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    if(paths.length > 0)
                    paths = new String[3];
                }
                paths[framecheck] = path;
                framecheck++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[framecheck].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }
        }else if(clickcheck == 10){
            if(framecheck == 4){
                paths[framecheck] = path;
                    startActivity();
            }else {
                if (framecheck == 0) {
                    // Five-frame template: five slots, and the launch happens at index 4.
                    if(paths.length > 0)
                    paths = new String[5];
                }
                paths[framecheck] = path;
                framecheck++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        collageimage[framecheck].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                });

            }
        }
    }
    /**
     * A private no-argument overload, separate from Activity.startActivity(Intent). After a 300 ms
     * delay on the main thread, it sends the whole paths array under path and the template number
     * under clickcheck to SubActivity with the Collagelayout tag. framecheck is not reset here;
     * onResume with backcheck 1 or a new template choice does that.
     */
    private void startActivity(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("path", paths);
                        bundle.putInt("clickcheck", clickcheck);
                        launchSubActivity(Collagelayout.class.getName(), bundle);
                    }
                },300);
            }
        });
    }
    /**
     * Each call alternates between starting and stopping, keeping the spinning shutter in step
     * with the recording. isRecording flips only after the engine call.
     */
    private void takeVideo(){
        if(isRecording){
            animator.end();
            magicEngine.stopRecord();
        }else {
            animator.start();
            magicEngine.startRecord();
        }
        isRecording =!isRecording;
    }
    /**
     * Forwards each pick in the filter row straight to the engine.
     */
    private FilterAdapter.onFilterChangeListener onFilterChangeListener =new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType) {
            magicEngine.setFilter(filterType);
        }
    };
    /**
     * Slides the panel from one panel height below its place up to its resting position over 200
     * ms. The shutter is disabled and the panel shown when the animation starts, so the panel is
     * visible while it slides. Only hideFilters gives the shutter back.
     */
    private void showFilters(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout,
                "translationY", mFilterLayout.getHeight(), 0).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                findViewById(R.id.btn_camera_shutter).setClickable(false);
                mFilterLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }
    /**
     * Same slide-in as showFilters, for the beauty panel holding the seekbar; hideBeauty gives the
     * shutter back.
     */
    private void showBeauty(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBeautyLayout,
                "translationY", mBeautyLayout.getHeight(), 0).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                findViewById(R.id.btn_camera_shutter).setClickable(false);
                mBeautyLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }
    /**
     * Same slide-in as showFilters, for the panel of collage template buttons; hideCollage gives
     * the shutter back.
     */
    private void showCollage(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCollageLayout,
                "translationY", mCollageLayout.getHeight(), 0).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                findViewById(R.id.btn_camera_shutter).setClickable(false);
                mCollageLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }
    /**
     * Reverse slide, from rest down by the panel's own height. Both ending and cancelling leave
     * the panel INVISIBLE and the shutter clickable, so an interrupted hide does not leave the
     * shutter locked. INVISIBLE rather than GONE keeps the panel laid out, so getHeight still
     * gives the slide distance for the next show.
     */
    private void hideFilters(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout,
                "translationY", 0, mFilterLayout.getHeight()).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                mFilterLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                mFilterLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }
    /**
     * Same slide-out and shutter release as hideFilters, for the beauty panel.
     */
    private void hideBeauty(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(mBeautyLayout,
                "translationY", 0, mBeautyLayout.getHeight()).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                mBeautyLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                mBeautyLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }
    /**
     * Same slide-out and shutter release as hideFilters, for the collage template panel.
     */
    private void hideCollage(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCollageLayout,
                "translationY", 0, mCollageLayout.getHeight()).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }
            @Override
            public void onAnimationEnd(Animator animator) {
                mCollageLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                mCollageLayout.setVisibility(View.INVISIBLE);
                findViewById(R.id.btn_camera_shutter).setClickable(true);
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }
    /**
     * Closes at most one panel per call, checking beauty first, then filters, then collage.
     */
    private void hidelayouts(){
        if (mBeautyLayout.getVisibility() == View.VISIBLE) {
            hideBeauty();
        }else if (mFilterLayout.getVisibility() == View.VISIBLE) {
            hideFilters();
        }else if (mCollageLayout.getVisibility() == View.VISIBLE) {
            hideCollage();
        }
    }
    /**
     * Back closes an open panel in the same order as hidelayouts; only when none is open does the
     * screen go back as usual. onResume also calls this when backcheck is 2.
     */
    @Override
    public void onBackPressed() {
        if (mBeautyLayout.getVisibility() == View.VISIBLE) {
            hideBeauty();
        }else if (mFilterLayout.getVisibility() == View.VISIBLE) {
            hideFilters();
        }else if (mCollageLayout.getVisibility() == View.VISIBLE) {
            hideCollage();
        }else {
            super.onBackPressed();
        }
    }
    /**
     * Clears all ten template buttons, so that only the one onClick then paints black stands out.
     */
    private void setbackbround(){
        collagebutton[0].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[1].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[2].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[3].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[4].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[5].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[6].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[7].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[8].setBackgroundColor(getResources().getColor(R.color.transparent));
        collagebutton[9].setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    /**
     * Paints every frame of the given template white; callers then paint frame 0 in the accent
     * colour to mark it as next.
     */
    private void setback(RelativeLayout[] frames){
        for(int i =0;i<frames.length ;i++){
            frames[i].setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Hides all nine previews, so that only the one onClick then shows is on screen. Single-photo
     * mode leaves them all hidden.
     */
    private void hideCollageLayouts(){
        collagelayout[0].setVisibility(View.GONE);
        collagelayout[1].setVisibility(View.GONE);
        collagelayout[2].setVisibility(View.GONE);
        collagelayout[3].setVisibility(View.GONE);
        collagelayout[4].setVisibility(View.GONE);
        collagelayout[5].setVisibility(View.GONE);
        collagelayout[6].setVisibility(View.GONE);
        collagelayout[7].setVisibility(View.GONE);
        collagelayout[8].setVisibility(View.GONE);

    }
    boolean collagecheck = false;
    /**
     * The chosen template: 1 is single-photo mode, and 2 to 10 match buttons collage2 to
     * collage10. takePhoto and nextimage branch on it, and startActivity passes it on.
     */
    public int clickcheck = 1;
    /**
     * Index of the frame the next shot fills, which is also the number in its temp file name. Each
     * template choice resets it to 0, and so does onResume when backcheck is 1.
     */
    public int framecheck = 0;
    /**
     * Deletes only the plain files directly inside the folder and leaves subfolders. listFiles
     * returns null when the folder is not a directory or cannot be read, which the first check
     * covers.
     */
    private void deletefile(File folder){
        if(folder.listFiles() != null && folder.listFiles().length>0) {
            for (File child : folder.listFiles()) {
                if (!child.isDirectory())
                    child.delete();
            }
        }
    }

    /**
     * Handles the ten template buttons. Every choice clears the temp folder and sizes paths for
     * the template. Choices 2 to 10 also show that template's preview, load its frames into
     * collageimage in capture order, highlight frame 0 and reset framecheck. Template 1 hides the
     * collage area and returns to single-photo capture without touching framecheck or
     * collageimage.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.collage1:
                setbackbround();
                collagebutton[0].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.GONE);
                hideCollageLayouts();
                clickcheck = 1;
                deletefile(tempFolder);
                paths =new String[1];
                break;
            case R.id.collage2:
                setbackbround();
                clickcheck = 2;
                collagebutton[1].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[0].setVisibility(View.VISIBLE);
                // Frame order here is capture order: paths[i] and Temp<i>.jpg belong to
                // collageimage[i].
                collageimage = new RelativeLayout[2];
                collageimage[0] =  findViewById(R.id.collageimage11);
                collageimage[1] =  findViewById(R.id.collageimage12);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[2];
                break;
            case R.id.collage3:
                setbackbround();
                clickcheck = 3;
                collagebutton[2].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[1].setVisibility(View.VISIBLE);
                collageimage = new RelativeLayout[2];
                collageimage[0] =  findViewById(R.id.collageimage21);
                collageimage[1] =  findViewById(R.id.collageimage22);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[2];
                break;
            case R.id.collage4:
                setbackbround();
                clickcheck = 4;
                collagebutton[3].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[2].setVisibility(View.VISIBLE);
                collageimage = new RelativeLayout[3];
                collageimage[0] =  findViewById(R.id.collageimage31);
                collageimage[1] =  findViewById(R.id.collageimage32);
                collageimage[2] =  findViewById(R.id.collageimage33);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[3];
                break;
            case R.id.collage5:
                setbackbround();
                clickcheck = 5;
                collagebutton[4].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[3].setVisibility(View.VISIBLE);
                collageimage = new RelativeLayout[3];
                collageimage[0] =  findViewById(R.id.collageimage41);
                collageimage[1] =  findViewById(R.id.collageimage42);
                collageimage[2] =  findViewById(R.id.collageimage43);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[3];
                break;
            case R.id.collage6:
                setbackbround();
                clickcheck = 6;
                collagebutton[5].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[4].setVisibility(View.VISIBLE);
                collageimage = new RelativeLayout[4];
                collageimage[0] =  findViewById(R.id.collageimage51);
                collageimage[1] =  findViewById(R.id.collageimage52);
                collageimage[2] =  findViewById(R.id.collageimage53);
                collageimage[3] =  findViewById(R.id.collageimage54);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[4];
                break;
            case R.id.collage7:
                setbackbround();
                clickcheck = 7;
                collagebutton[6].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[5].setVisibility(View.VISIBLE);
                // The largest template, with six frames.
                collageimage = new RelativeLayout[6];
                collageimage[0] =  findViewById(R.id.collageimage61);
                collageimage[1] =  findViewById(R.id.collageimage62);
                collageimage[2] =  findViewById(R.id.collageimage63);
                collageimage[3] =  findViewById(R.id.collageimage64);
                collageimage[4] =  findViewById(R.id.collageimage65);
                collageimage[5] =  findViewById(R.id.collageimage66);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[6];
                break;
            case R.id.collage8:
                setbackbround();
                clickcheck = 8;
                collagebutton[7].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[6].setVisibility(View.VISIBLE);
                collageimage = new RelativeLayout[3];
                collageimage[0] =  findViewById(R.id.collageimage71);
                collageimage[1] =  findViewById(R.id.collageimage72);
                collageimage[2] =  findViewById(R.id.collageimage73);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[3];
                break;
            case R.id.collage9:
                setbackbround();
                clickcheck = 9;
                collagebutton[8].setBackgroundColor(getResources().getColor(R.color.black));
                // Here the previews are hidden after mainlayout is shown, the reverse of the other
                // cases. Both calls finish before the screen redraws, so the result is the same.
                hideCollageLayouts();
                mainlayout.setVisibility(View.VISIBLE);
                collagelayout[7].setVisibility(View.VISIBLE);
                collageimage = new RelativeLayout[3];
                collageimage[0] =  findViewById(R.id.collageimage81);
                collageimage[1] =  findViewById(R.id.collageimage82);
                collageimage[2] =  findViewById(R.id.collageimage83);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[3];
                break;
            case R.id.collage10:
                setbackbround();
                clickcheck = 10;
                collagebutton[9].setBackgroundColor(getResources().getColor(R.color.black));
                mainlayout.setVisibility(View.VISIBLE);
                hideCollageLayouts();
                collagelayout[8].setVisibility(View.VISIBLE);
                collageimage = new RelativeLayout[5];
                collageimage[0] =  findViewById(R.id.collageimage91);
                collageimage[1] =  findViewById(R.id.collageimage92);
                collageimage[2] =  findViewById(R.id.collageimage93);
                collageimage[3] =  findViewById(R.id.collageimage94);
                collageimage[4] =  findViewById(R.id.collageimage95);
                setback(collageimage);
                collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
                framecheck = 0;
                deletefile(tempFolder);
                paths =new String[5];
                break;

        }
    }
    /**
     * backcheck picks an action on return. With 1, the current collage restarts from frame 0 with
     * an empty temp folder and a clickable shutter. With 2, the screen acts as if back were
     * pressed. The flag is cleared first, so the action runs once per setting. The restart reads
     * collageimage, which only a choice of collage2 to collage10 assigns.
     */
    @Override
    protected void onResume() {
        if(backcheck == 1){
            backcheck = 0;
            setback(collageimage);
            collageimage[0].setBackgroundColor(getResources().getColor(R.color.colorAccent));
            framecheck = 0;
            deletefile(tempFolder);
            findViewById(R.id.btn_camera_shutter).setClickable(true);
        }else if(backcheck == 2){
            backcheck = 0;
            onBackPressed();
        }
        super.onResume();
    }

    /**
     * Handles the camera controls. The shutter first checks storage permission. If it is denied,
     * the shutter requests it with its own view id as the request code and returns, and
     * onRequestPermissionsResult completes the tap. Otherwise the current mode picks photo or
     * video.
     */
    private View.OnClickListener btn_listener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_camera_filter:
                    showFilters();
                    break;
                case R.id.btn_camera_beauty:
                    showBeauty();
                    break;
                case R.id.btn_camera_collage:
                    showCollage();
                    break;
                case R.id.btn_camera_closefilter:
                    hideFilters();
                    break;
                case R.id.btn_camera_closefilter1:
                    hideBeauty();
                    break;
                case R.id.btn_camera_shutter:
                    if (PermissionChecker.checkSelfPermission(CameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==
                            PackageManager.PERMISSION_DENIED){
                       ActivityCompat.requestPermissions(CameraActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                v.getId());
                        return;
                    }
                    if(mode ==MODE_PIC)
                        takePhoto();
                    else
                        takeVideo();
                    break;
                case R.id.btn_camera_switch:
                    magicEngine.switchCamera();
                    break;
                case R.id.btn_camera_mode:
                    switchMode();
                    break;
            }
        }
    };

}
