/*
 * Shows a three-column grid of frame layouts for one image count, leaving out those already
 * downloaded and, when a category is given, those not in it. The list comes from the activity's
 * cached layoutDefinitionsForImageCount, or from getFrames when that cache is null. setAdapter
 * applies both filters and either builds the adapter or gives its existing instance the new list.
 * Tapping an item starts DownloadService for it, unless it is already downloaded or downloading.
 * In that case the item is marked as downloading and its row is refreshed through updateAdapter.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.FramesListFromServerAdapter;
import com.BeldeRa.SweetSelfie.baseclass.ApiActivity;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.LayoutDefMain;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.services.DownloadService;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class FramesListFromServerFrag extends Fragment {
    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @BindView(R.id.txtNoItems)
    protected TextView txtNoItems;
    protected FramesListFromServerAdapter adapter;
    private ArrayList<LayoutDefinition> layoutDefinitions;
    private LayoutDefMain layoutDefMain;
    private int frameCount;
    protected AppUtilityMethods appUtilityMethods;
    protected ImageUtility imageUtility;
    protected SaveSerializableFile saveSerializableFile;
    private String selectedCategory;

    /**
     * The category key is added only when a category is given, and onCreate reads it only if
     * present, so no category means no category filter.
     */
    public static Bundle getBundle(int frameCount, String selectedCategory) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", frameCount);
        if (selectedCategory != null) {
            bundle.putString(PhotoMagezineFrag.LAYOUT_CATEGORY, selectedCategory);
        }
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
        saveSerializableFile = SaveSerializableFile.getInstance();
        // Requires arguments built by getBundle. A missing count reads as 0.
        frameCount = getArguments().getInt("count");
        if (getArguments().containsKey(PhotoMagezineFrag.LAYOUT_CATEGORY)) {
            selectedCategory = getArguments().getString(PhotoMagezineFrag.LAYOUT_CATEGORY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.library);
        View view = inflater.inflate(R.layout.frag_photos, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));


        layoutDefinitions = ((ApiActivity) getActivity()).layoutDefinitionsForImageCount;
        if (layoutDefinitions == null) {
            ((ApiActivity) getActivity()).getFrames(frameCount, progressBar, new ICallBack() {
                @Override
                public void onComplete(Object data) {
                    // The fetch can return after this fragment has left its activity, and then the
                    // result is dropped rather than bound to a view that is gone.
                    if (getActivity() != null) {
                        layoutDefinitions = (ArrayList<LayoutDefinition>) data;
                        setAdapter();
                    }

                }
            });
        } else {
            setAdapter();
        }
    }


    /**
     * Returns with no change if no list has arrived yet.
     */
    private void setAdapter() {
        if (layoutDefinitions != null) {
            ArrayList<LayoutDefinition> layoutDefFiltered = new ArrayList<LayoutDefinition>();

            if (selectedCategory != null) {
                for (int i = 0; i < layoutDefinitions.size(); i++) {
                    LayoutDefinition definition = layoutDefinitions.get(i);
                    // A definition matches if any of its category names equals the selected one.
                    // The break stops it from being added again when it lists the category twice.
                    for (int j = 0; j < definition.categoryName.size(); j++) {
                        String category = layoutDefinitions.get(i).categoryName.get(j);
                        if (category != null && category.equals(selectedCategory)) {
                            layoutDefFiltered.add(definition);
                            break;
                        }
                    }
                }
                // Filtering makes a copy, so the activity's shared list keeps every category for
                // later views.
                layoutDefinitions = new ArrayList<LayoutDefinition>(layoutDefFiltered);
                // The scratch list is emptied here so the second pass can refill it with only the
                // undownloaded layouts.
                layoutDefFiltered.clear();
            }

            layoutDefMain = saveSerializableFile.getFrameList(getActivity().getApplicationContext());
            for (int i = 0; i < layoutDefinitions.size(); i++) {
                LayoutDefinition definition = layoutDefinitions.get(i);
                // Second pass: keeps only the layouts not found among the downloaded categories.
                // For example, with 5 definitions of which 2 are in the category and 1 of those is
                // downloaded, the grid shows 1 item.
                if (!saveSerializableFile.isDownloaded(definition.layoutID.intValue(), layoutDefMain.categories)) {
                    layoutDefFiltered.add(definition);
                }
            }
            if (layoutDefFiltered.size() > 0) {
                txtNoItems.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is built once. A recreated view gets it on its new list, with the
                // new filter results.
                if (adapter == null) {
                    adapter = new FramesListFromServerAdapter(getActivity(), layoutDefFiltered, new ICallBack() {
                        @Override
                        public void onComplete(Object data) {
                            LayoutDefinition layoutDefinition = (LayoutDefinition) data;
                            String msg = null;
                            // isDownloading stops a second tap from starting another download of
                            // the same layout while the first is running. Either refusal is
                            // reported in a snackbar instead.
                            if (!layoutDefinition.isDownloading) {
                                if (!saveSerializableFile.isDownloaded(getActivity(), layoutDefinition.layoutID.intValue())) {
                                    // The flag is set and the row refreshed before the service
                                    // starts, so the item shows as downloading at once.
                                    layoutDefinition.isDownloading = true;
                                    updateAdapter(layoutDefinition);
                                    downloadImage(getActivity(), layoutDefinition);
                                } else {
                                    msg = getString(R.string.you_have_already_downloaded_this_frame);
                                }
                            } else {
                                msg = getString(R.string.downloading_in_progress);
                            }

                            if (msg != null) {
                                appUtilityMethods.showSnakeBar(recyclerView, msg);
                            }
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.layoutDefinitions = layoutDefFiltered;
                    recyclerView.setAdapter(adapter);
                }
            } else {
                // An empty result, whether nothing matched or everything is downloaded, shows the
                // no-items text in place of the grid.
                txtNoItems.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the adapter row with the same layoutID, copies the new values into it, and redraws
     * only that row, stopping at the first match. Needs the adapter to exist, and an unknown ID
     * changes nothing.
     */
    public void updateAdapter(LayoutDefinition data) {
        for (int i = 0; i < adapter.layoutDefinitions.size(); i++) {
            if (data.layoutID.intValue() == adapter.layoutDefinitions.get(i).layoutID.intValue()) {
                adapter.layoutDefinitions.get(i).updateValues(data);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void downloadImage(Context context, LayoutDefinition definition) {
        Intent msgIntent = new Intent(context, DownloadService.class);
        // The whole definition travels as the "def" extra, so LayoutDefinition has to be
        // Parcelable or Serializable for putExtra to accept it.
        msgIntent.putExtra("def", definition);
        context.startService(msgIntent);
    }
}
