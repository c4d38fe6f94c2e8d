/*
 * Shows the app's saved images as a three-column grid, newest first. onViewCreated starts a worker
 * thread that lists the image directory into galleryList, then posts updateUi to the main thread,
 * where setAdapter shows either the grid or the empty text. The selection lives in the adapter's
 * selectedPaths: itemClick's onLongClick shows or hides the host's delete item based on it,
 * onBackPressed clears it, and the confirm dialog deletes every selected file. The host activity
 * is cast to both BaseActivity and SubActivity, so it must be both.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.GalleryAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.Gallery;
import com.BeldeRa.SweetSelfie.utility.ICallBackClick;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.txtEmpty)
    TextView txtEmpty;
    /**
     * Created on the first non-empty load and holding galleryList itself, so later refills of that
     * list need only notifyDataSetChanged.
     */
    private GalleryAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_gallery, container, false);
        // Binding must happen before onViewCreated uses recyclerView; the host then shows Up and
        // the title, with Done and Delete hidden until something is selected.
        ButterKnife.bind(this, view);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.myworks);
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuDelete(false);
        ((SubActivity) getActivity()).showAdView();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listing touches the file system, so it runs off the main thread; the grid stays
        // empty until updateUi posts back.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        new Thread(fetchFiles).start();
    }

    public void onBackPressed() {
        // A non-empty selection makes Back clear the selection instead of leaving the screen.
        if (adapter != null && adapter.selectedPaths != null && adapter.selectedPaths.size() != 0) {
            for (Gallery s : adapter.selectedPaths) {
                s.isSelected = false;
            }
            adapter.selectedPaths.clear();
            adapter.notifyDataSetChanged();
            // Passing null hides the delete item now that nothing is selected.
            itemClick.onLongClick(null);
        } else {
            getActivity().supportFinishAfterTransition();
        }
    }

    /**
     * Matches by image path and returns 0 when nothing matches, so the first entry is used in that
     * case.
     */
    private int getPos(Gallery fileImage) {
        for (int i = 0; i < galleryList.size(); i++) {
            if (galleryList.get(i).getImgPath().equals(fileImage.getImgPath())) {
                return i;
            }
        }
        return 0;
    }

    private ArrayList<Gallery> galleryList;
    private File[] files;
    /**
     * Runs on the worker thread and rewrites the shared galleryList in place. listFiles returns
     * null when the directory is missing or unreadable, which leaves the list empty so that the
     * empty text shows. Each Gallery takes its index from the listing order before sorting.
     */
    private Runnable fetchFiles = new Runnable() {
        @Override
        public void run() {
            File[] files = ImageUtility.getInstance().getFileDirectory().listFiles();
            if (galleryList == null) {
                galleryList = new ArrayList<>();
            } else {
                galleryList.clear();
            }


            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String path = files[i].toString();
                    long lastMidified = files[i].lastModified();

                    galleryList.add(new Gallery(i, lastMidified, path));
                    Collections.sort(galleryList, new DateComparator());
                }
            }
            // The fragment may already be detached at this point, so the UI step is skipped when
            // there is no activity.
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(updateUi);
            }
        }
    };

    private Runnable updateUi = new Runnable() {
        @Override
        public void run() {
            // Checked again because the activity can go away between the post and the run.
            if (getActivity() != null) {
                setAdapter();
            }
        }
    };


    private void setAdapter() {
        // An empty or never-loaded list shows the empty text and hides the grid.
        if (galleryList != null && galleryList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new GalleryAdapter(getActivity(), galleryList, itemClick);
            }
            // The adapter is attached only once; later loads just refresh it.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    // Newest files first
    private class DateComparator implements Comparator<Gallery> {
        @Override
        public int compare(Gallery lhs, Gallery rhs) {
            // For example, lhs modified at 2000 and rhs at 1000 give f = 1000, so the method
            // returns -1 and lhs sorts before rhs.
            long f = lhs.getLastModified() - rhs.getLastModified();
            if (f > 0) {
                return -1;
            } else if (f < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    private ICallBackClick itemClick = new ICallBackClick() {
        @Override
        public void onClick(Object object) {
            Gallery fileImage = (Gallery) object;
            Bundle bundle = new Bundle();
            // The path comes from the list entry whose path equals the clicked item's, and
            // DoneFragment receives that path alone.
            String path = galleryList.get(getPos(fileImage)).getImgPath();

            bundle.putParcelableArrayList("list", galleryList);

            if (path != null)
                ((BaseActivity) getActivity()).launchSubActivity(DoneFragment.class.getName(), DoneFragment.getBundle(path));
        }

        @Override
        public void onLongClick(Object object) {
            // The argument is ignored; only the current selection decides whether Delete is
            // visible.
            if (adapter.selectedPaths == null || adapter.selectedPaths.size() == 0) {
                ((SubActivity) getActivity()).showMenuDelete(false);
            } else {
                ((SubActivity) getActivity()).showMenuDelete(true);
            }
        }
    };


    /**
     * Nothing is deleted until the user confirms; Cancel only closes the dialog.
     */
    public void deleteSelectedImages() {
        showDialog();
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.do_you_want_to_delete));
        builder.setMessage(getString(R.string.this_photo_will_deleted_permanently));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every selected file is removed from disk, from the list and from the MediaStore,
                // then the selection is emptied and the list, or the empty text, shown again.
                for (Gallery s : adapter.selectedPaths) {
                    ImageUtility.getInstance().deleteFile(s.getImgPath());
                    galleryList.remove(s);
                    adapter.notifyDataSetChanged();
                    ImageUtility.getInstance().deleteFileFromMediaStore(getActivity().getContentResolver(), new File(s.getImgPath()));
                }
                // Cleared after the loop rather than inside it, because the loop iterates over
                // this same list.
                adapter.selectedPaths.clear();
                itemClick.onLongClick(null);
                // Switches to the empty text if the last image was removed.
                setAdapter();
            }
        });
        builder.show();
    }
}
