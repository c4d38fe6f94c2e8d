/*
 * Shows the server's stickers merged with the ones already saved, four to a row, once the server
 * list has loaded. A tap does one of three things, decided by the sticker's state and path: it
 * shows a message while a download runs, starts DownloadStickerService for a sticker whose path is
 * still a URL, or finishes with the saved path as the result. updateAdapter is the one way a row's
 * state changes. It copies new values onto the adapter's own Sticker, matched by id, and redraws
 * that row. Both this screen's tap and outside callers use it.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.StickerAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.model.Sticker;
import com.BeldeRa.SweetSelfie.model.StickerCategory;
import com.BeldeRa.SweetSelfie.services.DownloadStickerService;
import com.BeldeRa.SweetSelfie.utility.ICallbackResult;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * The server's stickers merged with the saved ones. A tap on one still on the server downloads it;
 * a tap on a saved one returns its path under "sticker" to the editor.
 */
public class StickerLibActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private StickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_lib);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.library);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarStyle();
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        getStickers(progressBar, new ICallbackResult() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast unchecked to a list of Sticker, so the request
                // behind getStickers must answer with that type.
                setAdapter((ArrayList<Sticker>) data);
            }

            @Override
            public void onFailure(String message) {
                // ApiActivity has already shown the error.
            }
        });
    }

    private void setAdapter(ArrayList<Sticker> serverStickers) {
        ArrayList<Sticker> stickers = new ArrayList<>();
        // The saved file groups the stickers by category; the grid flattens them in category order
        // into one list.
        for (StickerCategory category : SaveSerializableFile.getInstance().getStickersCategory(this, serverStickers))
            stickers.addAll(category.stickers);

        adapter = new StickerAdapter(this, true, stickers, new ICallBack() {
            @Override
            public void onComplete(Object object) {
                Sticker sticker = (Sticker) object;
                // A second tap during a download only shows a message, so the service is not
                // started twice for the same sticker.
                if (sticker.isDownloading) {
                    appUtilityMethods.showSnakeBar(recyclerView, getString(R.string.downloading_in_progress));
                } else if (sticker.path.startsWith("http")) {
                    // Still on the server: the path is its URL until the download replaces it
                    // with the saved file's path.
                    sticker.isDownloading = true;
                    // Redraws the tapped row at once so it shows as downloading before the service
                    // reports anything.
                    updateAdapter(sticker);
                    Intent intent = new Intent(StickerLibActivity.this, DownloadStickerService.class);
                    // The service receives the whole Sticker under "def".
                    intent.putExtra("def", sticker);
                    startService(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("sticker", sticker.path);
                    // The caller reads the picked sticker's file path from the "sticker" extra of
                    // an OK result.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Download progress from the service, matched on id because the broadcast may carry a copy.
     */
    public void updateAdapter(Sticker data) {
        // Until the server list has loaded there is no adapter, so updates that arrive earlier are
        // dropped.
        if (adapter == null)
            return;
        for (int i = 0; i < adapter.stickers.size(); i++) {
            Sticker sticker = adapter.stickers.get(i);
            // Rows whose sticker has no id never match. The loop stops at the first match, so only
            // one row per id is updated.
            if (sticker.id != null && sticker.id.intValue() == data.id.intValue()) {
                sticker.updateValues(data);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
