/*
 * Adds toolbar menu handling, fragment navigation and download-progress updates on top of
 * ApiActivity's loaders. Screens are swapped into R.id.content_main by replaceFragment, which tags
 * each fragment with its class name. The menu handlers find the visible screen by those same tags
 * and forward Done, Text, Reset and Delete to it. Only StickerLibActivity and SubActivity register
 * ProgressBroadcastReceiver, from onCreate until onDestroy, and it routes each broadcast item
 * either to the frames list fragment or to the sticker cache and adapter. Menu items exist only
 * after onCreateOptionsMenu, so the show helpers ignore calls made earlier.
 */
package com.BeldeRa.SweetSelfie.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.model.Frame;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.Sticker;
import com.BeldeRa.SweetSelfie.ui.FramesListFromServerFrag;
import com.BeldeRa.SweetSelfie.ui.GalleryFragment;
import com.BeldeRa.SweetSelfie.ui.PhotoEditFrag;
import com.BeldeRa.SweetSelfie.ui.PhotoFreeCollageFrag;
import com.BeldeRa.SweetSelfie.ui.PhotoGridFrag;
import com.BeldeRa.SweetSelfie.ui.PhotoMagezineFrag;
import com.BeldeRa.SweetSelfie.ui.ProEdit;
import com.BeldeRa.SweetSelfie.ui.StickerLibActivity;
import com.BeldeRa.SweetSelfie.ui.SubActivity;
import com.BeldeRa.SweetSelfie.ui.TextFrag;
import com.BeldeRa.magic.ui.Collagelayout;

import java.lang.reflect.Field;

public class BaseActivity extends ApiActivity {

    /**
     * Null until onCreateOptionsMenu runs; the showMenu helpers check for that.
     */
    protected MenuItem menuDelete;
    protected MenuItem menuText;
    protected MenuItem menuReset;
    protected MenuItem menuDone;

    /**
     * Static, so this value and selectedFrame are shared by every activity instance in the
     * process.
     */
    public static int adViewHeight = 0;

    public static Frame selectedFrame;

    private LocalBroadcastManager localBroadcastManager;

    private ProgressBroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration depends on the concrete subclass type, and onDestroy checks the same two
        // types, so each registration is paired with an unregistration.
        if (this instanceof StickerLibActivity || this instanceof SubActivity) {
            broadcastReceiver = new ProgressBroadcastReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("PROGRESS_BROADCAST_ACTION"));
        }
    }

    @Override
    protected void onDestroy() {
        if (this instanceof StickerLibActivity || this instanceof SubActivity) {
            if (broadcastReceiver != null) {
                localBroadcastManager.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }
        super.onDestroy();
    }

    protected TextView setActionBarStyle() {
        TextView mTitleTextView = null;
        try {
            // Toolbar keeps its title view in a private field, which is read here by reflection.
            // Any failure, such as a missing field, a failed cast or a null view, is caught and
            // logged, so the method returns null whenever the view cannot be obtained.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            mTitleTextView = (TextView) f.get(toolbar);
            mTitleTextView.setTypeface(Typeface.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTitleTextView;
    }

    public void replaceFragment(String fragName, String backStackName, Bundle data) {

        // Any fragment already under this tag is removed in its own commit first, so the replace
        // below always installs a fresh instance built from the new arguments.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragName);

        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();

        // fragName must be a full Fragment class name: it is both the class instantiated and the
        // tag that onOptionsItemSelected and the receiver look up through Class.getName().
        fragment = Fragment.instantiate(this, fragName, data);

        // A null backStackName leaves the replacement off the back stack, so Back will not return
        // to the previous screen. commitAllowingStateLoss lets the swap go through even after the
        // activity state has been saved.
        if (backStackName != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, fragName).addToBackStack(backStackName).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, fragName).commitAllowingStateLoss();
        }
    }

    public void launchSubActivity(String actionName, Bundle bundle) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(actionName);
        // If a SubActivity already exists in the task, CLEAR_TOP brings it back to the top by
        // finishing the activities above it; the result variant below does not set this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public void launchSubActivityForResult(String actionName, Bundle bundle, int id) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(actionName);
        if (bundle != null)
            intent.putExtras(bundle);
        // The id comes back as the requestCode in this activity's onActivityResult.
        startActivityForResult(intent, id);
    }

    public void showMenuDelete(boolean show) {
        if (menuDelete != null)
            menuDelete.setVisible(show);
    }

    public void showMenuReset(boolean show) {
        if (menuReset != null)
            menuReset.setVisible(show);
    }

    public void showMenuDone(boolean show) {
        if (menuDone != null)
            menuDone.setVisible(show);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // These lookups bind the menu fields that every show helper and handler depends on.
        menuDone = menu.findItem(R.id.action_done);
        menuReset = menu.findItem(R.id.action_reset);
        menuText = menu.findItem(R.id.action_text);
        menuDelete = menu.findItem(R.id.action_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            case R.id.action_done:
                // ImageActivity handles Done itself; every other activity forwards it to a
                // fragment.
                if (this instanceof com.BeldeRa.magic.ui.ImageActivity) {
                    ((com.BeldeRa.magic.ui.ImageActivity) this).onDoneClick();
                } else {

                    PhotoFreeCollageFrag photosCollageFrag = (PhotoFreeCollageFrag) getSupportFragmentManager().findFragmentByTag
                            (PhotoFreeCollageFrag.class.getName());

                    PhotoGridFrag photoGridFrag = (PhotoGridFrag) getSupportFragmentManager().findFragmentByTag
                            (PhotoGridFrag.class.getName());

                    PhotoEditFrag photoEditFrag = (PhotoEditFrag) getSupportFragmentManager().findFragmentByTag
                            (PhotoEditFrag.class.getName());

                    PhotoMagezineFrag photoMagezineFrag = (PhotoMagezineFrag) getSupportFragmentManager().findFragmentByTag
                            (PhotoMagezineFrag.class.getName());

                    ProEdit edit=(ProEdit)getSupportFragmentManager().findFragmentByTag(ProEdit.class.getName());

                    TextFrag textFrag = (TextFrag) getSupportFragmentManager().findFragmentByTag
                            (TextFrag.class.getName());

                    Collagelayout coll=(Collagelayout) getSupportFragmentManager().findFragmentByTag
                            (Collagelayout.class.getName());
                    // The chain is ordered, and only the first fragment that is attached under its
                    // class-name tag and visible receives the click. E.g. with a hidden
                    // PhotoGridFrag and a visible TextFrag, TextFrag gets it. If none matches, the
                    // click is still consumed and nothing happens.
                    if (photosCollageFrag != null && photosCollageFrag.isVisible()) {
                        photosCollageFrag.onDoneClick();
                    } else if (photoGridFrag != null && photoGridFrag.isVisible()) {
                        photoGridFrag.onDoneClick();
                    } else if (photoEditFrag != null && photoEditFrag.isVisible()) {
                        photoEditFrag.onDoneClick();
                    } else if (photoMagezineFrag != null && photoMagezineFrag.isVisible()) {
                        photoMagezineFrag.onDoneClick();
                    }
                    else if (edit != null && edit.isVisible()) {
                        edit.onDoneClick();
                    }else if (coll != null && coll.isVisible()) {
                        coll.onDoneClick();
                    }
                    else if (textFrag != null && textFrag.isVisible()) {
                        textFrag.onDoneClick();
                    }

                }
                handled = true;
                break;

            // Text and Reset act only on a visible ProEdit, and Delete only on a visible
            // GalleryFragment; otherwise the item is still reported as handled.
            case R.id.action_text:
                ProEdit proEdit = (ProEdit) getSupportFragmentManager().findFragmentByTag(ProEdit.class.getName());
                if (proEdit != null && proEdit.isVisible())
                    proEdit.addTextView();
                handled = true;
                break;

            case R.id.action_reset:
                ProEdit prEdit = (ProEdit) getSupportFragmentManager().findFragmentByTag(ProEdit.class.getName());
                if (prEdit != null && prEdit.isVisible())
                    prEdit.onReset();
                handled = true;
                break;

            case R.id.action_delete:
                GalleryFragment galleryFragment = (GalleryFragment) getSupportFragmentManager().findFragmentByTag(GalleryFragment.class.getName());
                if (galleryFragment != null && galleryFragment.isVisible())
                    galleryFragment.deleteSelectedImages();
                handled = true;
                break;

            default:
                // Ids not handled above go to the framework, so other handlers can process them.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Finds the first cached sticker with the same numeric id and copies the new values into it in
     * place, so adapters that hold the same objects see the change. E.g. an update with id 7
     * patches the first cached entry whose id is 7 and stops; with no match or no cached list,
     * nothing changes.
     */
    public void updateList(Sticker sticker) {

        if (stickersAll != null) {
            for (int i = 0; i < stickersAll.size(); i++) {

                Sticker cachedSticker = stickersAll.get(i);
                // A null id on the incoming sticker throws inside the try for every element with a
                // non-null id; each exception is logged and the loop runs to the end.
                try {
                    if (cachedSticker.id != null && sticker.id.intValue() == cachedSticker.id.intValue()) {
                        cachedSticker.updateValues(sticker);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only mobile and Wi-Fi are checked, each by its CONNECTED state, so any other network type
     * counts as offline. The initial true value is always overwritten.
     */
    public boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // ARE WE CONNECTED TO THE NET
        boolean ret = true;

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Inner rather than static, so it can reach this activity's fragment manager and the sticker
     * list.
     */
    public class ProgressBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The serializable extra under "def" decides the route: a LayoutDefinition goes to the
            // frames list fragment and a Sticker to the sticker library, while anything else is
            // ignored.
            if (intent.getSerializableExtra("def") instanceof LayoutDefinition) {
                LayoutDefinition definition = (LayoutDefinition) intent.getSerializableExtra("def");

                FramesListFromServerFrag framesListFromServerFrag = (FramesListFromServerFrag) getSupportFragmentManager().
                        findFragmentByTag(FramesListFromServerFrag.class.getName());
                // The update is dropped when the frames list is not showing.
                if (framesListFromServerFrag != null && framesListFromServerFrag.isVisible()) {
                    framesListFromServerFrag.updateAdapter(definition);
                }

            } else if (intent.getSerializableExtra("def") instanceof Sticker) {
                Sticker definition = (Sticker) intent.getSerializableExtra("def");
                // The cached entry is patched first, then the adapter is told about the same item.
                if (BaseActivity.this instanceof StickerLibActivity) {
                    updateList(definition);
                    ((StickerLibActivity) BaseActivity.this).updateAdapter(definition);

                }

            }
        }
    }
}
