/*
 * Fills two parallel lists from one MediaStore image query: buckets holds the folders, and
 * bucketPhotos holds each folder's paths at the same index. A single RecyclerView and
 * GridLayoutManager show both grids, with the adapter and span count swapped between folders and
 * photos. Whether one tap finishes or photos gather in the strip depends on the host
 * GalleryActivity's isMultiSelect and maxSelectionPhotos. onCreateView must store that host before
 * onViewCreated reads it. Picked paths go back through setResult under
 * GalleryActivity.SELECTED_IMAGES, and then the activity finishes.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.CustomImageSelectBucketAdapter;
import com.BeldeRa.SweetSelfie.adapter.CustomImageSelectSelectedAdapter;
import com.BeldeRa.SweetSelfie.model.FileImage;
import com.BeldeRa.SweetSelfie.model.GalleryBucket;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.bumptech.glide.Glide;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Picker hosted by GalleryActivity: the device's photo folders, then a folder's photos, with the
 * picked ones in a strip below. With one photo allowed a tap returns it at once; otherwise photos
 * are added to the strip (a tap there removes one) and Done returns them.
 */
public class PhotosFragment extends Fragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rvSelected)
    RecyclerView rvSelected;

    private GalleryActivity galleryActivity;
    private ArrayList<GalleryBucket> buckets = new ArrayList<>();
    /**
     * Paths of each bucket's photos, newest first, at the bucket's index in buckets.
     */
    private ArrayList<ArrayList<String>> bucketPhotos = new ArrayList<>();
    private ArrayList<FileImage> selectedImages = new ArrayList<>();
    private CustomImageSelectBucketAdapter bucketAdapter;
    private CustomImageSelectSelectedAdapter selectedAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Photos of the open folder, or null while the folders are shown.
     */
    private ArrayList<String> photos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_photo_picker, container, false);
        ButterKnife.bind(this, view);
        // The cast throws a ClassCastException unless the host is a GalleryActivity; every
        // selection check reads the limit through this reference.
        galleryActivity = (GalleryActivity) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs the query before the bucket adapter is built, so the adapter starts over an already
        // filled list.
        loadBuckets();

        // Starts with two columns for folders; showPhotos and onBackPressed switch this same
        // manager between 3 and 2.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        bucketAdapter = new CustomImageSelectBucketAdapter(getActivity(), buckets, new ICallBack() {
            @Override
            public void onComplete(Object object) {
                // The callback hands back the tapped GalleryBucket; its index in buckets is also
                // its index in bucketPhotos, because loadBuckets appends to both together.
                showPhotos(bucketPhotos.get(buckets.indexOf(object)));
            }
        });
        recyclerView.setAdapter(bucketAdapter);

        rvSelected.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new CustomImageSelectSelectedAdapter(getActivity(), selectedImages, new ICallBack() {
            @Override
            public void onComplete(Object object) {
                // remove(Object) drops the first element equal to the passed object; FileImage
                // does not override equals, so only that same instance matches.
                selectedImages.remove(object);
                selectedAdapter.notifyDataSetChanged();
            }
        });
        rvSelected.setAdapter(selectedAdapter);
        // Hidden in single pick, where a tap returns at once and nothing is ever added to the
        // strip.
        rvSelected.setVisibility(isMultiSelect() ? View.VISIBLE : View.GONE);
    }

    /**
     * One query over all photos, newest first, grouped into folders by bucket id; each folder's
     * preview is its newest photo.
     */
    private void loadBuckets() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves both lists empty, so the folder grid shows nothing.
        if (cursor == null)
            return;
        // Finds a row's folder by bucket id; buckets keeps the order in which folders first
        // appear, so the folder holding the newest photo comes first.
        LinkedHashMap<String, GalleryBucket> byId = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            GalleryBucket bucket = byId.get(bucketId);
            if (bucket == null) {
                bucket = new GalleryBucket();
                bucket.bucketId = bucketId;
                bucket.folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Because rows are sorted by DATE_ADDED descending, the first row seen for a
                // bucket is its newest photo.
                bucket.previewPath = path;
                byId.put(bucketId, bucket);
                buckets.add(bucket);
                bucketPhotos.add(new ArrayList<String>());
            }
            // Example: rows from folders A, B, A give buckets [A, B] and bucketPhotos [[a1, a2],
            // [b1]], and A's countItem goes from 1 to 2 on its second row.
            ArrayList<String> paths = bucketPhotos.get(buckets.indexOf(bucket));
            paths.add(path);
            bucket.countItem = paths.size();
        }
        cursor.close();
    }

    private void showPhotos(ArrayList<String> paths) {
        photos = paths;
        // Only the span count and adapter change; a new PhotoAdapter is built each time a folder
        // opens.
        layoutManager.setSpanCount(3);
        recyclerView.setAdapter(new PhotoAdapter());
    }

    /**
     * Single pick unless the caller allows several photos, the same test GalleryActivity uses to
     * show Done.
     */
    private boolean isMultiSelect() {
        // Example: with isMultiSelect true but maxSelectionPhotos 1, this returns false, so the
        // picker still behaves as single pick.
        return galleryActivity.isMultiSelect && galleryActivity.maxSelectionPhotos > 1;
    }

    private void onPhotoClick(String path) {
        if (!isMultiSelect()) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            returnResult(paths);
        } else if (selectedImages.size() < galleryActivity.maxSelectionPhotos) {
            FileImage image = new FileImage();
            image.path = path;
            selectedImages.add(image);
            selectedAdapter.notifyDataSetChanged();
            // Scrolls so that the photo just added, the last item, is visible.
            rvSelected.scrollToPosition(selectedImages.size() - 1);
        } else {
            AppUtilityMethods.getInstance().showSnakeBar(recyclerView,
                    getString(R.string.max_photos_selected, galleryActivity.maxSelectionPhotos));
        }
    }

    /**
     * Returns the strip's photos; nothing happens while it is empty.
     */
    public void onDoneClick() {
        if (selectedImages.size() == 0)
            return;
        ArrayList<String> paths = new ArrayList<>();
        // Paths keep strip order, which is tap order minus removals.
        for (FileImage image : selectedImages)
            paths.add(image.path);
        returnResult(paths);
    }

    private void returnResult(ArrayList<String> paths) {
        Intent data = new Intent();
        // A single pick still sends a one-item list under the same key.
        data.putStringArrayListExtra(GalleryActivity.SELECTED_IMAGES, paths);
        // The result is set before finish so that it is delivered when the activity closes.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * From a folder's photos back to the folders; from the folders the picker closes.
     */
    public void onBackPressed() {
        if (photos != null) {
            // Clearing photos is what the next back press tests to know the folders are showing.
            photos = null;
            layoutManager.setSpanCount(2);
            // Reuses the original bucket adapter, so MediaStore is not queried again.
            recyclerView.setAdapter(bucketAdapter);
        } else {
            // Finishes without setResult, so the caller receives RESULT_CANCELED.
            getActivity().finish();
        }
    }

    /**
     * A folder's photos in the folder grid's cell layout, three per row, without the name bar.
     */
    class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

        // Cell side is a third of the screen width minus the cell's margins in row_image_select.
        private int size = AppUtilityMethods.getInstance().getDisplayMatrics(getActivity()).widthPixels / 3
                - AppUtilityMethods.getInstance().dipToPixels(getActivity(), 5.0F) * 2;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The black placeholder covers the cell while Glide loads the path, so a reused cell
            // does not show its previous photo in the meantime.
            Glide.with(getActivity())
                    .load(photos.get(position))
                    .placeholder(R.color.black)
                    .into(holder.imageView);
            // The path travels on the tag so the click handler knows which photo this reused cell
            // shows now.
            holder.frame.setTag(photos.get(position));
        }

        @Override
        public int getItemCount() {
            // photos is non-null while this adapter is attached, since onBackPressed clears it
            // only when swapping back to bucketAdapter.
            return photos.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.frame)
            View frame;
            @BindView(R.id.image_view_image_select)
            ImageView imageView;
            @BindView(R.id.view_alpha)
            View viewAlpha;
            @BindView(R.id.nameCont)
            View nameCont;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // Forces a square cell; for example, on a 1080-pixel-wide screen where 5 dp is 15
                // pixels, each side is 360 - 2 * 15 = 330 pixels.
                frame.getLayoutParams().width = size;
                frame.getLayoutParams().height = size;
                // The row layout is shared with the folder grid, so its overlay is hidden here as
                // well as the name container.
                viewAlpha.setVisibility(View.GONE);
                nameCont.setVisibility(View.GONE);
            }

            @OnClick(R.id.frame)
            protected void onClick(View v) {
                // Reads the path set at bind time; onPhotoClick then either returns it at once or
                // adds it to the strip.
                onPhotoClick((String) v.getTag());
            }
        }
    }
}
