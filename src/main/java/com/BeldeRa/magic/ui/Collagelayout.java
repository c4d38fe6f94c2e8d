/*
 * Shows 2 to 6 photos together in one of nine collage layouts, saves the composed result as a JPEG
 * and opens the editor on it. onCreate reads the photo paths and a layout code from the arguments
 * and creates the decode options. onCreateView inflates the screen, derives the photo count and
 * downsampling from the code, and setImage with setimageview binds the photos to that layout's
 * views. onDoneClick snapshots the visible collage for asynsaving, which crops transparent edges
 * and writes the file in the background, then launches ProEdit through the host SubActivity.
 */
package com.BeldeRa.magic.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.BeldeRa.SweetSelfie.ui.ProEdit;
import com.BeldeRa.SweetSelfie.ui.SubActivity;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.basillee.ediatimage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Collagelayout extends Fragment {
    View view;
    /**
     * One container per collage layout, filled in onCreateView from collage1 to collage9;
     * setimageview shows the one at index clickcheck minus 2.
     */
    LinearLayout[] collagelayout;
    /**
     * Source photo files from the "path" argument; stays null without it, and must hold at least
     * as many entries as the chosen layout loads.
     */
    String [] path;
    /**
     * Created by setImage with one slot per photo and filled by setimageview; slot i shows the
     * file at path[i].
     */
    ImageView image[];
    ProgressBar progressBar;
    RelativeLayout mainlayout;
    /**
     * Shared by every decode in setImage; onCreate must create it before onCreateView sets
     * inSampleSize on it.
     */
    BitmapFactory.Options options;
    /**
     * Layout code, 2 unless the arguments give another; the branches in onCreateView and
     * setimageview handle 2 to 10.
     */
    int clickcheck=2;

    public Collagelayout() {
        collagelayout=new LinearLayout[9];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.collagelayout, container,false);

        progressBar = view.findViewById(R.id.progress);
        mainlayout = view.findViewById(R.id.mainlayout);

        collagelayout[0]	= view.findViewById(R.id.collage1);
        collagelayout[1]	= view.findViewById(R.id.collage2);
        collagelayout[2]	= view.findViewById(R.id.collage3);
        collagelayout[3]	= view.findViewById(R.id.collage4);
        collagelayout[4]	= view.findViewById(R.id.collage5);
        collagelayout[5]	 = view.findViewById(R.id.collage6);
        collagelayout[6]	= view.findViewById(R.id.collage7);
        collagelayout[7]	= view.findViewById(R.id.collage8);
        collagelayout[8]	= view.findViewById(R.id.collage9);


        // Photo count per code: 2 and 3 load two, 4, 5, 8 and 9 three, 6 four, 7 six, and the else
        // branch, which 10 reaches, five. The count must equal the views setimageview binds, e.g.
        // code 7 binds six views and reads six paths.
        if(clickcheck==2 ||clickcheck==3){
            setImage(path, 2);
        }else if(clickcheck==4 ||clickcheck==5||clickcheck==8||clickcheck==9){
            options.inSampleSize=1;
            setImage(path, 3);
        }else if(clickcheck==6){
            options.inSampleSize=1;
            setImage(path, 4);
        }else if(clickcheck==7){
            // inSampleSize 2 decodes at half width and half height, so a 4000 by 3000 photo loads
            // as 2000 by 1500; the five- and six-photo layouts use it, codes 4 to 6, 8 and 9
            // decode at full size, and 2 and 3 keep the default.
            options.inSampleSize=2;
            setImage(path, 6);
        }
        else{
            options.inSampleSize=2;
            setImage(path, 5);
        }

        return  view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, which runs before onCreateView, so both fields are set when the view
        // is built.
        if(getArguments()!=null && getArguments().containsKey("path")){
            path=getArguments().getStringArray("path");
        }

        if(getArguments()!=null && getArguments().containsKey("clickcheck")){
            clickcheck=getArguments().getInt("clickcheck", 2);
        }

        // Created after the arguments are read; onCreateView dereferences it for every code except
        // 2 and 3.
        options = new BitmapFactory.Options();
    }
    public void backclick() {
        // Sets the static flag on CameraActivity to 1 before closing the host activity with its
        // exit transition.
        CameraActivity.backcheck=1;
        getActivity().supportFinishAfterTransition();

    }

    /**
     * Needs onCreateView to have run, since it reads mainlayout; the snapshot is whatever
     * mainlayout draws at that moment.
     */
    public void onDoneClick(){
        mainlayout.setDrawingCacheEnabled(true);
        // The drawing cache is on only for this copy; the task receives the copy in photo, so the
        // cache can be switched off right after.
        Bitmap photo = Bitmap.createBitmap(mainlayout.getDrawingCache());
        mainlayout.setDrawingCacheEnabled(false);

        /* execute the background process*/
        new asynsaving(photo, progressBar).execute();
    }

    /**
     * Inner, non-static class so it can call getActivity and getString on the fragment. Its fields
     * carry the bitmap and the result file across the three callbacks; savedFile ends up null when
     * the save fails.
     */
    public class asynsaving extends AsyncTask< Void, Void, Void> {

        /* Define View variables*/
        RelativeLayout mainlayout;
        ProgressBar progress;
        Bitmap photo;
        File savedFile;
        /* Define Constructor*/
        public asynsaving  (Bitmap photo,ProgressBar progress)
        {
            this.photo = photo;
            this.progress=progress;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the spinner only if hidden; onPostExecute hides it again whatever the result.
            if(progress.getVisibility()==View.GONE){
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cropped first so only the area holding visible pixels is written; photo now refers
            // to the cropped bitmap, the one onPostExecute recycles.
            photo = CropBitmapTransparency(photo);
            String root = Environment.getExternalStorageDirectory().toString();
            File newDir = new File(root + "/Tempforcollage");//folder on external storage
            if(!newDir.exists()){
                newDir.mkdir();
            }
            // Fixed name, so each save replaces the Image.jpg left by the previous one.
            savedFile = new File(newDir, "Image.jpg");
            // try-with-resources closes the stream even when compress or flush throws; 90 is the
            // JPEG quality on a 0 to 100 scale.
            try (FileOutputStream out = new FileOutputStream(savedFile))
            {
                // JPEG has no alpha channel, so any remaining transparent pixels are written as
                // opaque. A write that fails leaves no file to open.
                if (!photo.compress(Bitmap.CompressFormat.JPEG, 90, out))
                    savedFile = null;
                out.flush();
            }
            catch(Exception e){
                // No folder, no space, or an all-transparent snapshot (the crop gave null).
                savedFile = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progress.setVisibility(View.GONE);

            // Recycled only after the file is written; the editor receives a path, not this
            // bitmap.
            if(photo != null && !photo.isRecycled()){
                photo.recycle();
            }

            // The fragment can be detached while the save runs. Without this check getActivity()
            // would be null here. The host must be a SubActivity. A failed save opens no editor
            // and says so.
            if(getActivity()!=null && savedFile==null){
                AppUtilityMethods.getInstance().showSnakeBar(view, getString(R.string.something_went_wrong));
            } else if(getActivity()!=null){
                // The saved path goes to the editor as a one-element list under "selected_images",
                // with "Camera" set to true.
                Bundle bundle = new Bundle();
                ArrayList<String> selectedUrls = new ArrayList<String>();
                selectedUrls.add(savedFile.toString());
                bundle.putStringArrayList("selected_images",selectedUrls);
                bundle.putBoolean("Camera" ,true);
                ((SubActivity)getActivity()).launchSubActivity(ProEdit.class.getName(), bundle);
                // Set only on a successful save, after the editor has been launched.
                CameraActivity.backcheck=1;
            }


        }
    }
    /**
     * Fills the first count image views from path, then deletes each source file. Once this
     * has run, the same paths cannot be loaded again to rebuild the view. A file that fails to
     * decode leaves its view empty.
     */
    private void setImage(String [] path,int count) {

        // Sized by count so setimageview fills exactly the slots the chosen layout has; a count
        // above that leaves slots null.
        image=new ImageView[count];
        setimageview(view);
        for (int i=0;i<count;i++){
            image[i].setImageBitmap(BitmapFactory.decodeFile(path[i], options));
            File f = new File(path[i]);
            if (f.exists())
                f.delete();
        }

    }

    /**
     * Shows the container for clickcheck and binds its image views in slot order. The container
     * index is clickcheck minus 2 and the ids are collageimage, then that index plus one, then the
     * slot number: code 4 shows collagelayout[2] and binds collageimage31 to 33. Codes outside 2
     * to 10 show and bind nothing.
     */
    private void setimageview(View view) {
        if(clickcheck==2){
            collagelayout[0].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage11);
            image[1] = view.findViewById(R.id.collageimage12);

        }else if(clickcheck==3){
            collagelayout[1].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage21);
            image[1] = view.findViewById(R.id.collageimage22);

        }
        else if(clickcheck==4){
            collagelayout[2].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage31);
            image[1] = view.findViewById(R.id.collageimage32);
            image[2] = view.findViewById(R.id.collageimage33);

        }
        else if(clickcheck==5){
            collagelayout[3].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage41);
            image[1] = view.findViewById(R.id.collageimage42);
            image[2] = view.findViewById(R.id.collageimage43);

        }
        else if(clickcheck==6){
            collagelayout[4].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage51);
            image[1] = view.findViewById(R.id.collageimage52);
            image[2] = view.findViewById(R.id.collageimage53);
            image[3] = view.findViewById(R.id.collageimage54);
        }
        else if(clickcheck==7){
            collagelayout[5].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage61);
            image[1] = view.findViewById(R.id.collageimage62);
            image[2] = view.findViewById(R.id.collageimage63);
            image[3] = view.findViewById(R.id.collageimage64);
            image[4] = view.findViewById(R.id.collageimage65);
            image[5] = view.findViewById(R.id.collageimage66);
        }
        else if(clickcheck==8){
            collagelayout[6].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage71);
            image[1] = view.findViewById(R.id.collageimage72);
            image[2] = view.findViewById(R.id.collageimage73);

        }
        else if(clickcheck==9){
            collagelayout[7].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage81);
            image[1] = view.findViewById(R.id.collageimage82);
            image[2] = view.findViewById(R.id.collageimage83);

        }
        else if(clickcheck==10){
            collagelayout[8].setVisibility(View.VISIBLE);
            image[0] = view.findViewById(R.id.collageimage91);
            image[1] = view.findViewById(R.id.collageimage92);
            image[2] = view.findViewById(R.id.collageimage93);
            image[3] = view.findViewById(R.id.collageimage94);
            image[4] = view.findViewById(R.id.collageimage95);
        }
    }

    /**
     * Returns a new bitmap trimmed to the smallest rectangle holding every pixel with nonzero
     * alpha, or null if there is none. It reads each pixel with getPixel, so time grows with width
     * times height; here it runs on the background thread.
     */
    public Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        // Minimums start past the far edge and maximums before the first pixel, so the first
        // visible pixel sets all four bounds.
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                // In an ARGB int the top byte is alpha; the shift copies the sign bit, so the mask
                // keeps just those eight bits, giving 0 to 255.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        // With no visible pixel the bounds never move and maxX stays -1, below minX. Otherwise the
        // bounds are inclusive, hence the plus one: in a 100 by 80 bitmap whose visible pixels
        // span x 10 to 89 and y 5 to 74, the crop starts at (10, 5) and is 80 by 70.
        if((maxX < minX) || (maxY < minY))
            return null;    // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }


}
